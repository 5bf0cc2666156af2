// Part of a small working replacement for the local-push client: receives the alarms that
// NativePushManager sets and posts each as a notification.
package com.netease.pushclient;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.netease.push.utils.NotifyMessage;

public abstract class PushClientReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "local_push";

    @Override
    public void onReceive(Context context, Intent intent) {
        onReceiveNotifyMessage(context, new NotifyMessage(intent.getStringExtra(NativePushManager.EXTRA_ID),
                intent.getStringExtra(NativePushManager.EXTRA_TITLE), intent.getStringExtra(NativePushManager.EXTRA_TEXT)));
    }

    public abstract void onGetNewDevId(Context context, String newDevId);

    public void onReceiveNotifyMessage(Context context, NotifyMessage notifyMessage) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        builder.setSmallIcon(notifyMessage.mIcon)
                .setContentTitle(notifyMessage.mTitle)
                .setContentText(notifyMessage.mText)
                .setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true);
        manager.notify(String.valueOf(notifyMessage.mAlarmId).hashCode(), builder.build());
    }
}
