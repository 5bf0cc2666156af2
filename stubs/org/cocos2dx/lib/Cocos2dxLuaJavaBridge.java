// Stand-in for the Cocos2d-x engine's Java-to-Lua bridge (not the engine: there is no Lua here).
// It logs what the game's script side would be handed.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i("Cocos2dxLuaJavaBridge", luaFunctionName + " " + value);
        return 0;
    }
}
