// Stand-in for the QuickSDK channel SDK's settings: it holds the notifiers that the other stand-ins
// answer through. It has no exit dialog of its own.
package com.quicksdk;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

/**
 * Holds the landscape flag and the notifiers that Sdk, User and Payment call when they answer;
 * each setter only stores, and isShowExitDialog always returns false.
 */
public class QuickSDK {
    static final String TAG = "QuickSDK";
    private static final QuickSDK instance = new QuickSDK();

    boolean landScape;
    public InitNotifier initNotifier;
    public LoginNotifier loginNotifier;
    public LogoutNotifier logoutNotifier;
    public PayNotifier payNotifier;
    public ExitNotifier exitNotifier;
    public SwitchAccountNotifier switchAccountNotifier;

    public static QuickSDK getInstance() {
        return instance;
    }

    public void setIsLandScape(boolean landScape) { this.landScape = landScape; }
    public void setInitNotifier(InitNotifier notifier) { initNotifier = notifier; }
    public void setLoginNotifier(LoginNotifier notifier) { loginNotifier = notifier; }
    public void setLogoutNotifier(LogoutNotifier notifier) { logoutNotifier = notifier; }
    public void setPayNotifier(PayNotifier notifier) { payNotifier = notifier; }
    public void setExitNotifier(ExitNotifier notifier) { exitNotifier = notifier; }
    public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) { switchAccountNotifier = notifier; }

    public boolean isShowExitDialog() {
        return false;
    }
}
