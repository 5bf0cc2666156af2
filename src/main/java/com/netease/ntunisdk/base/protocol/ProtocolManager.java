package com.netease.ntunisdk.base.protocol;

import android.app.Activity;

/**
 * Shows the user agreement. Holds no inner classes: ProtocolManager$2 and ProtocolManager$2$1 are
 * top-level classes whose names javac would give to them.
 */
public class ProtocolManager {
    private final Activity mActivity;

    public ProtocolManager(Activity activity) {
        mActivity = activity;
    }

    static Activity access$000(ProtocolManager manager) {
        return manager.mActivity;
    }

    /**
     * Loads the agreement on a new thread and shows it, unless force is false and uid accepted it.
     */
    public void showProtocol(String uid, boolean force) {
        new Thread(new ProtocolManager$2(this, uid, force)).start();
    }
}
