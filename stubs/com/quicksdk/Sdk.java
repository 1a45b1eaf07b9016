// Stand-in for the QuickSDK channel SDK's core: init answers through the InitNotifier, the lifecycle
// calls are logged, and exit answers through the ExitNotifier. Notifiers are called on the caller's
// thread, which is the UI thread.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public class Sdk {
    private static final Sdk instance = new Sdk();

    public static Sdk getInstance() {
        return instance;
    }

    public void init(Activity activity, String productCode, String productKey) {
        Log.i(QuickSDK.TAG, "init, landscape " + QuickSDK.getInstance().landScape);
        if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(productKey)) {
            QuickSDK.getInstance().initNotifier.onFailed("product code or key is empty", "");
        } else {
            QuickSDK.getInstance().initNotifier.onSuccess();
        }
    }

    public void onCreate(Activity activity) { Log.i(QuickSDK.TAG, "onCreate"); }
    public void onStart(Activity activity) { Log.i(QuickSDK.TAG, "onStart"); }
    public void onRestart(Activity activity) { Log.i(QuickSDK.TAG, "onRestart"); }
    public void onResume(Activity activity) { Log.i(QuickSDK.TAG, "onResume"); }
    public void onPause(Activity activity) { Log.i(QuickSDK.TAG, "onPause"); }
    public void onStop(Activity activity) { Log.i(QuickSDK.TAG, "onStop"); }
    public void onDestroy(Activity activity) { Log.i(QuickSDK.TAG, "onDestroy"); }
    public void onNewIntent(Intent intent) { Log.i(QuickSDK.TAG, "onNewIntent " + intent); }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(QuickSDK.TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void exit(Activity activity) {
        Log.i(QuickSDK.TAG, "exit");
        QuickSDK.getInstance().exitNotifier.onSuccess();
    }
}
