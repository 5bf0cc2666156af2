/*
 * Reads the agreement text and the acceptance record on a background thread, then moves to the
 * activity's UI thread to show a dialog that the user cannot dismiss. LoadProtocolTask does the
 * reading and passes both results to ShowProtocolTask through runOnUiThread, so the dialog is
 * built only on the UI thread. A uid whose acceptance is already recorded gets no dialog unless
 * force is true.
 */
package com.netease.ntunisdk.base.protocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.gamedreamer.tw.newstzbtw.R;
import com.netease.ntunisdk.base.protocol.data.GlobalInfo;
import com.netease.ntunisdk.base.protocol.data.ProtocolGlobalManager;
import com.netease.ntunisdk.base.protocol.data.ProtocolProvider;

/**
 * Shows the user agreement.
 */
public class ProtocolManager {
    private final Activity mActivity;

    public ProtocolManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * Loads the agreement on a new thread and shows it, unless force is false and uid accepted it.
     */
    public void showProtocol(String uid, boolean force) {
        new Thread(new LoadProtocolTask(uid, force)).start();
    }

    private class LoadProtocolTask implements Runnable {
        final String uid;
        final boolean force;

        LoadProtocolTask(String uid, boolean force) {
            this.uid = uid;
            this.force = force;
        }

        public void run() {
            // Both calls run on the worker thread that showProtocol starts, never on the UI
            // thread.
            final String text = ProtocolProvider.getProtocolText(mActivity);
            final GlobalInfo info = ProtocolGlobalManager.initGlobalInfo(mActivity);
            mActivity.runOnUiThread(new ShowProtocolTask(info, text));
        }

        private class ShowProtocolTask implements Runnable {
            final GlobalInfo info;
            final String text;

            ShowProtocolTask(GlobalInfo info, String text) {
                this.info = info;
                this.text = text;
            }

            /**
             * Runs on the UI thread. The accept button records the uid's acceptance.
             */
            public void run() {
                // The acceptance check runs only after loading finishes; with force true, the
                // dialog appears even for a uid already recorded.
                if (!force && info.hasAccepted(uid)) {
                    return;
                }
                // Since it is not cancelable, neither back nor an outside tap closes the dialog;
                // only the accept button dismisses it.
                new AlertDialog.Builder(mActivity)
                        .setMessage(text)
                        .setCancelable(false)
                        .setPositiveButton(R.string.protocol_accept, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                info.accept(uid);
                            }
                        })
                        .show();
            }
        }
    }
}
