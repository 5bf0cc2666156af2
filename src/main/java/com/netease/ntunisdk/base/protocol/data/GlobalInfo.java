package com.netease.ntunisdk.base.protocol.data;

import android.content.SharedPreferences;

/**
 * Which uids have accepted the user agreement, kept in the app's SharedPreferences.
 */
public class GlobalInfo {
    private final SharedPreferences accepted;

    GlobalInfo(SharedPreferences accepted) {
        this.accepted = accepted;
    }

    public boolean hasAccepted(String uid) {
        return accepted.getBoolean(uid, false);
    }

    public void accept(String uid) {
        accepted.edit().putBoolean(uid, true).apply();
    }
}
