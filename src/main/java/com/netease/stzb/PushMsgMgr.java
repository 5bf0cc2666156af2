/*
 * Schedules and cancels local notifications through NativePushManager, with each alarm keyed by
 * its ID. Both scheduling methods first stop and remove any alarm with the same ID, so scheduling
 * again replaces an alarm rather than adding a second one. They then create the alarm, set its
 * timing and start it. The chain stops at the first step that returns false, and failures are not
 * reported to the caller.
 */
package com.netease.stzb;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.netease.pushclient.NativePushManager;

import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PushMsgMgr {
    /**
     * Only hour (HOUR_OF_DAY, 0 to 23) and minute are read from the calendar, so a calendar at
     * 20:30 leads to setAlarmTime(alarmID, 20, 30, "GMT+8") whatever its date is.
     */
    public static void nativePushSample( Calendar calendar, String alarmID, String title, String text ) {
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        int min=calendar.get(Calendar.MINUTE);

        NativePushManager.stopPush(alarmID);
        NativePushManager.removeAlarm(alarmID);

        String mTitle = title;

        // The title must not be null; an empty title is replaced by the app's label, and it stays
        // empty if the package lookup fails.
        if( mTitle.length() == 0 ) {
            String apkname = Cocos2dxActivity.getContext().getPackageName();
            PackageManager pm = Cocos2dxActivity.getContext().getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(apkname, 0);
                ApplicationInfo info = pi.applicationInfo;
                mTitle = info.loadLabel(pm).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if(!NativePushManager.newAlarm(alarmID, mTitle, text, "")){
        }
        else {
            if(!NativePushManager.setAlarmTime(alarmID, hour, min, "GMT+8")){
            }
            else {
                // The short-circuiting || means startAlarm runs only after setWeekRepeat, called
                // with the mask 127, succeeds.
                if (!NativePushManager.setWeekRepeat(alarmID, 127) || !NativePushManager.startAlarm(alarmID)) {
                }
            }
        }
    }

    /**
     * Same replace-then-create flow as nativePushSample, but the alarm fires once, sec seconds
     * from now, through setOnceLater.
     */
    public static void nativePushSampleOnce(int sec, String alarmID, String title, String text) {
        NativePushManager.stopPush(alarmID);
        NativePushManager.removeAlarm(alarmID);

        String mTitle = title;

        if( mTitle.length() == 0 ) {
            String apkname = Cocos2dxActivity.getContext().getPackageName();
            PackageManager pm = Cocos2dxActivity.getContext().getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(apkname, 0);
                ApplicationInfo info = pi.applicationInfo;
                mTitle = info.loadLabel(pm).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if(!NativePushManager.newAlarm(alarmID, mTitle, text, "")){
        }
        else {
            if(!NativePushManager.setOnceLater(alarmID,sec)){
            }
            else if(NativePushManager.startAlarm(alarmID)){
            }
        }
    }

    /**
     * Cancels an alarm with the same stop-and-remove pair the scheduling methods use before
     * creating one.
     */
    public static void removeLocalPush(String alarmID) {
        NativePushManager.stopPush(alarmID);
        NativePushManager.removeAlarm(alarmID);
    }
}
