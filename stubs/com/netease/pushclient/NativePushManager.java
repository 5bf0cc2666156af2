// A small working replacement for the local-push client: alarms kept by id, set with AlarmManager,
// each delivered as a broadcast to the app's PushClientReceiver.
package com.netease.pushclient;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class NativePushManager {
    static final String ACTION = "com.netease.pushclient.NOTIFY";
    static final String EXTRA_ID = "id";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_TEXT = "text";
    // Request code slots of one alarm: 0-6 the weekdays from Sunday, 7 the one-off alarm.
    private static final int ONCE = 7;
    private static final Map<String, Alarm> sAlarms = new HashMap<String, Alarm>();
    private static Context sContext;

    private static class Alarm {
        String title;
        String text;
        int hour;
        int minute;
        String zone;
        int dayMask;
        int onceSeconds = -1;
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static boolean newAlarm(String id, String title, String text, String params) {
        Alarm alarm = new Alarm();
        alarm.title = title;
        alarm.text = text;
        sAlarms.put(id, alarm);
        return true;
    }

    public static boolean setAlarmTime(String id, int hour, int minute, String zone) {
        Alarm alarm = sAlarms.get(id);
        if (alarm == null) {
            return false;
        }
        alarm.hour = hour;
        alarm.minute = minute;
        alarm.zone = zone;
        return true;
    }

    /** dayMask: bit 0 is Sunday, bit 6 Saturday. */
    public static boolean setWeekRepeat(String id, int dayMask) {
        Alarm alarm = sAlarms.get(id);
        if (alarm == null) {
            return false;
        }
        alarm.dayMask = dayMask;
        return true;
    }

    public static boolean setOnceLater(String id, int seconds) {
        Alarm alarm = sAlarms.get(id);
        if (alarm == null) {
            return false;
        }
        alarm.onceSeconds = seconds;
        return true;
    }

    /** A one-off alarm fires once; otherwise the next hour:minute in the zone, weekly on each masked day. */
    public static boolean startAlarm(String id) {
        Alarm alarm = sAlarms.get(id);
        if (alarm == null) {
            return false;
        }
        AlarmManager manager = (AlarmManager) sContext.getSystemService(Context.ALARM_SERVICE);
        long now = System.currentTimeMillis();
        if (alarm.onceSeconds >= 0) {
            manager.set(AlarmManager.RTC_WAKEUP, now + alarm.onceSeconds * 1000L, intent(id, ONCE, alarm));
            return true;
        }
        Calendar at = Calendar.getInstance(TimeZone.getTimeZone(alarm.zone));
        at.setTimeInMillis(now);
        at.set(Calendar.HOUR_OF_DAY, alarm.hour);
        at.set(Calendar.MINUTE, alarm.minute);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < 7; i++, at.add(Calendar.DAY_OF_MONTH, 1)) {
            int day = at.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            if ((alarm.dayMask & (1 << day)) != 0) {
                long trigger = at.getTimeInMillis() > now ? at.getTimeInMillis() : at.getTimeInMillis() + 7 * AlarmManager.INTERVAL_DAY;
                manager.setRepeating(AlarmManager.RTC_WAKEUP, trigger, 7 * AlarmManager.INTERVAL_DAY, intent(id, day, alarm));
            }
        }
        return true;
    }

    public static boolean stopPush(String id) {
        AlarmManager manager = (AlarmManager) sContext.getSystemService(Context.ALARM_SERVICE);
        for (int slot = 0; slot <= ONCE; slot++) {
            manager.cancel(intent(id, slot, sAlarms.get(id)));
        }
        return sAlarms.containsKey(id);
    }

    public static boolean removeAlarm(String id) {
        return sAlarms.remove(id) != null;
    }

    private static PendingIntent intent(String id, int slot, Alarm alarm) {
        Intent intent = new Intent(ACTION).setPackage(sContext.getPackageName()).putExtra(EXTRA_ID, id);
        if (alarm != null) {
            intent.putExtra(EXTRA_TITLE, alarm.title).putExtra(EXTRA_TEXT, alarm.text);
        }
        return PendingIntent.getBroadcast(sContext, id.hashCode() * 8 + slot, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
