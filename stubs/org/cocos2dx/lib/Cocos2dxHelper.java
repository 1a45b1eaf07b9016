// Stand-in for the cocos2d-x engine's helper. The engine's restart of Lua is not rebuilt: it only logs.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {
    public static void callRestartGame() {
        Log.i("Cocos2dxHelper", "restart game");
    }
}
