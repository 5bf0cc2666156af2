package com.netease.ntunisdk.base.protocol;

import com.netease.ntunisdk.base.protocol.data.GlobalInfo;
import com.netease.ntunisdk.base.protocol.data.ProtocolGlobalManager;
import com.netease.ntunisdk.base.protocol.data.ProtocolProvider;

class ProtocolManager$2 implements Runnable {
    final ProtocolManager this$0;
    final String uid;
    final boolean force;

    ProtocolManager$2(ProtocolManager manager, String uid, boolean force) {
        this.this$0 = manager;
        this.uid = uid;
        this.force = force;
    }

    /**
     * The protocol text and global info are loaded on the calling thread. Both are then handed to
     * a task posted to the UI thread.
     */
    public void run() {
        final String text = ProtocolProvider.getProtocolText(ProtocolManager.access$000(this.this$0));
        final GlobalInfo info = ProtocolGlobalManager.initGlobalInfo(ProtocolManager.access$000(this.this$0));
        ProtocolManager.access$000(this.this$0).runOnUiThread(new ProtocolManager$2$1(this, info, text));
    }
}
