/*
 * Checks under Robolectric that PushMsgMgr turns push calls into AlarmManager alarms and that a
 * fired alarm posts a notification. Each test starts an activity, calls PushMsgMgr's static
 * methods, then reads the alarms back from the shadow AlarmManager, sorted by trigger time.
 */
package com.netease.stzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.gamedreamer.tw.newstzbtw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PushMsgMgrTest {
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        activity = AppActivityTest.start().get();
    }

    private List<ScheduledAlarm> alarms() {
        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Sorting by trigger time means index day in the daily test is the alarm that fires day
        // days after the first one.
        Collections.sort(alarms);
        return alarms;
    }

    @Test
    public void dailyPushIsAtTheNextTimeInGmt8() {
        // The reading is in New York time, but the expected alarms are at 20:30 in GMT+8. This
        // holds PushMsgMgr to taking only the hour and minute and placing them in GMT+8.
        Calendar reading = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));
        reading.set(Calendar.HOUR_OF_DAY, 20);
        reading.set(Calendar.MINUTE, 30);
        PushMsgMgr.nativePushSample(reading, "daily", "title", "Come back");
        // A second identical call must still leave seven alarms, not fourteen.
        PushMsgMgr.nativePushSample(reading, "daily", "title", "Come back");

        Calendar next = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        next.set(Calendar.HOUR_OF_DAY, 20);
        next.set(Calendar.MINUTE, 30);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // A time today that is not after now moves to tomorrow: at 21:00 GMT+8 the first alarm is
        // expected at 20:30 the next day.
        if (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        List<ScheduledAlarm> alarms = alarms();
        assertEquals(7, alarms.size());
        for (int day = 0; day < 7; day++) {
            assertEquals(next.getTimeInMillis() + day * AlarmManager.INTERVAL_DAY, alarms.get(day).triggerAtTime);
            // Each alarm repeats every seven days, so together the seven fire once a day.
            assertEquals(7 * AlarmManager.INTERVAL_DAY, alarms.get(day).interval);
        }
        PushMsgMgr.removeLocalPush("daily");
        assertEquals(0, alarms().size());
    }

    @Test
    public void oncePushFiresANotification() throws Exception {
        PushMsgMgr.nativePushSampleOnce(30, "once", "", "Energy is full");
        long before = System.currentTimeMillis();
        // The second one-off push under the same id replaces the 30-second one. The clock is read
        // on both sides of the call because the delay is counted from a moment inside it.
        PushMsgMgr.nativePushSampleOnce(60, "once", "", "Energy is full");
        long after = System.currentTimeMillis();
        List<ScheduledAlarm> alarms = alarms();
        assertEquals(1, alarms.size());
        assertTrue(alarms.get(0).triggerAtTime >= before + 60000 && alarms.get(0).triggerAtTime <= after + 60000);
        // An empty title is expected to come out as the app name.
        assertEquals(activity.getString(R.string.app_name),
                shadowOf(alarms.get(0).operation).getSavedIntent().getStringExtra("title"));

        alarms.get(0).operation.send();
        // Sending only queues the broadcast; idling the main looper delivers it, so the
        // notification is posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(activity.getString(R.string.app_name), shadowOf(posted.get(0)).getContentTitle());
        assertEquals("Energy is full", shadowOf(posted.get(0)).getContentText());
        assertEquals(R.drawable.icon_push, posted.get(0).getSmallIcon().getResId());
    }
}
