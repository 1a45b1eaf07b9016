// Stand-in for the cocos2d-x engine's Lua bridge. It stands in for the Lua side: it logs the function
// handle and the string that Lua receives.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i("Cocos2dxLuaJavaBridge", "lua function " + luaFunctionId + " <- " + value);
        return 0;
    }
}
