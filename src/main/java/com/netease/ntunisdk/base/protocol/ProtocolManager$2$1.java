package com.netease.ntunisdk.base.protocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.gamedreamer.tw.newstzbtw.R;
import com.netease.ntunisdk.base.protocol.data.GlobalInfo;

class ProtocolManager$2$1 implements Runnable {
    final ProtocolManager$2 this$1;
    final GlobalInfo info;
    final String text;

    ProtocolManager$2$1(ProtocolManager$2 loader, GlobalInfo info, String text) {
        this.this$1 = loader;
        this.info = info;
        this.text = text;
    }

    /**
     * Runs on the UI thread. The accept button records the uid's acceptance.
     */
    public void run() {
        if (!this$1.force && info.hasAccepted(this$1.uid)) {
            return;
        }
        Activity activity = ProtocolManager.access$000(this$1.this$0);
        new AlertDialog.Builder(activity)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton(R.string.protocol_accept, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        info.accept(this$1.uid);
                    }
                })
                .show();
    }
}
