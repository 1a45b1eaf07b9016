// Stand-in for the cocos2d-x engine's Cocos2dxActivity. There is no GL renderer here, so work for the
// GL thread is queued on the UI thread's looper instead.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
