/*
 * Handles push events from the push client: it ignores new device ids and brands each incoming
 * notification with the app's name and push icon before default handling.
 */
package com.netease.stzb;

import android.content.Context;
import android.text.TextUtils;

import com.gamedreamer.tw.newstzbtw.R;
import com.netease.push.utils.NotifyMessage;
import com.netease.pushclient.PushClientReceiver;

public class MyPushClientReceiver extends PushClientReceiver {
    @Override
    public void onGetNewDevId(Context context, String newDevId) {
        if (TextUtils.isEmpty(newDevId)) {
            return;
        }
    }

    @Override
    public void onReceiveNotifyMessage(Context context, NotifyMessage notifyMessage) {
        // Use the app name as title and the push icon
        notifyMessage.mTitle = context.getResources().getString(R.string.app_name);
        // getIdentifier returns 0 when no drawable named icon_push exists in the package.
        notifyMessage.mIcon = context.getResources().getIdentifier("icon_push", "drawable", context.getPackageName());
        super.onReceiveNotifyMessage(context, notifyMessage);
    }
}
