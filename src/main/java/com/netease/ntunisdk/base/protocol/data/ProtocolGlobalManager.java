/*
 * Opens the app-private protocol_accepted preferences and wraps them in a new GlobalInfo on each
 * call.
 */
package com.netease.ntunisdk.base.protocol.data;

import android.content.Context;

public class ProtocolGlobalManager {
    public static GlobalInfo initGlobalInfo(Context context) {
        return new GlobalInfo(context.getSharedPreferences("protocol_accepted", Context.MODE_PRIVATE));
    }
}
