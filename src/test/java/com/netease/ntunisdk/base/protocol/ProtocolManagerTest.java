/*
 * Checks that a successful login shows the agreement for its uid until it is accepted, and that
 * force shows it again. shown() bridges the loading thread and the UI looper.
 */
package com.netease.ntunisdk.base.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.netease.stzb.AppActivity;
import com.netease.stzb.AppActivityTest;
import com.netease.stzb.sdkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProtocolManagerTest {
    /** The dialog that the loading thread has shown by now, if any. */
    private static AlertDialog shown() throws InterruptedException {
        // Polls up to 40 times at 50 ms intervals, about 2 seconds, idling the main looper so that
        // the posted dialog task can run. The reset lets the next call see only newer dialogs.
        for (int i = 0; i < 40 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        return dialog;
    }

    @Test
    public void agreementShowsUntilAcceptedUnlessForced() throws Exception {
        AppActivity activity = AppActivityTest.start().get();
        sdkHelper.getSdk().login();
        AlertDialog dialog = shown();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("User Agreement"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Relies on the second login reporting the same uid, now recorded as accepted, so no
        // dialog appears within the wait.
        sdkHelper.getSdk().login();
        assertNull(shown());

        new ProtocolManager(activity).showProtocol(sdkHelper.getSdk().getLoginUid(), true);
        assertEquals(shadowOf(dialog).getMessage(), shadowOf(shown()).getMessage());
    }
}
