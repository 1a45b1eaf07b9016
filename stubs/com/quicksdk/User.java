// Stand-in for the QuickSDK channel SDK's sign-in. Sign-in is not rebuilt: login signs in a guest with
// no screen of its own, under a uid made once and kept, with a new token each time.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User instance = new User();
    private final String uid = "guest-" + UUID.randomUUID();
    private boolean signedIn;

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        signedIn = true;
        QuickSDK.getInstance().loginNotifier.onSuccess(new UserInfo(uid, UUID.randomUUID().toString()));
    }

    public void logout(Activity activity) {
        if (signedIn) {
            signedIn = false;
            QuickSDK.getInstance().logoutNotifier.onSuccess();
        } else {
            QuickSDK.getInstance().logoutNotifier.onFailed("not signed in", "");
        }
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreate) {
        Log.i(QuickSDK.TAG, "setGameRoleInfo " + role + " create " + isCreate);
    }
}
