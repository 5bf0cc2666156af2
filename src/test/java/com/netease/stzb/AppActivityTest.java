/*
 * Robolectric tests of app startup, plus helpers that other tests share. start() launches a fresh
 * AppActivity, and notices() reads from the log the JSON that reached the script side.
 * screenshots() makes the watched folder exist before each start.
 */
package com.netease.stzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /** The JSON notices that reached the script side. */
    public static List<String> notices() {
        List<String> notices = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            // Keeps the text after the first space of each entry; with no space, indexOf gives -1
            // and the whole message is kept.
            notices.add(item.msg.substring(item.msg.indexOf(' ') + 1));
        }
        return notices;
    }

    /** Robolectric's FileObserver, unlike Android's, fails on a folder that isn't there. */
    private static File screenshots() throws Exception {
        // PATH is a private static field, so get(null) reads it without an instance.
        Field path = SysFileObserver.class.getDeclaredField("PATH");
        path.setAccessible(true);
        File dir = new File((String) path.get(null));
        dir.mkdirs();
        return dir;
    }

    private static ActivityController<AppActivity> running;

    /** Starts the app as Android does, after closing the one an earlier test started. */
    public static ActivityController<AppActivity> start() throws Exception {
        // Destroying the earlier activity runs its onDestroy, which stops its file observer before
        // a new activity starts.
        if (running != null && !running.get().isDestroyed()) {
            running.destroy();
        }
        screenshots();
        return running = Robolectric.buildActivity(AppActivity.class).setup();
    }

    @Test
    public void startJoinsTheParts() throws Exception {
        AppActivity activity = start().get();
        assertSame(activity, Cocos2dxActivity.getContext());
        // Startup sends exactly one notice: init success as code 0.
        assertEquals("[{\"finishInit\":0}]", notices().toString());
        assertTrue(sdkHelper.getSdk().hasFeature("FEATURE_HAS_SWITCH_ACCOUNT"));
        assertTrue(sdkHelper.getSdk().hasFeature("FEATURE_HAS_SHARE"));
        assertTrue(sdkHelper.getSdk().hasFeature("FEATURE_HAS_MANAGER"));
    }

    @Test
    public void screenshotSendsOneNoticePerFile() throws Exception {
        File dir = screenshots();
        ActivityController<AppActivity> app = start();
        // a.png written twice still counts as 1, b.png brings the count to 2, and c.png after
        // destroy leaves it at 2 because the observer has stopped.
        write(new File(dir, "a.png"), 1);
        write(new File(dir, "a.png"), 1);
        write(new File(dir, "b.png"), 2);
        app.destroy();
        write(new File(dir, "c.png"), 2);
    }

    private static void write(File file, int expected) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        int count = 0;
        // Polls every 100 ms for at least 5 rounds and at most 30, stopping early once the count
        // reaches the expected value. The half-second minimum gives extra notices time to arrive,
        // so an overcount fails.
        for (int i = 0; i < 30 && (i < 5 || count < expected); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            count = Collections.frequency(notices(), "{\"screenShot\":\"1\"}");
        }
        assertEquals(expected, count);
    }
}
