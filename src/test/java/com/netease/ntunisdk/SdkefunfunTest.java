/*
 * Robolectric tests of the Sdkefunfun channel, run through the instance that sdkHelper creates
 * when AppActivityTest.start launches the app. notices() lists the JSON sent to the script side.
 * platformCall() returns the latest message logged under the VelritoBasePlatform tag, which the
 * tests match against the expected call and its arguments. usePlatform swaps in an anonymous
 * platform subclass that answers as a test needs.
 */
package com.netease.ntunisdk;

import static com.netease.stzb.AppActivityTest.notices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.stzb.AppActivityTest;
import com.netease.stzb.sdkHelper;
import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.listener.VelritoBindListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoLoginListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoPaySuccessListener;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkefunfunTest {
    private Sdkefunfun sdk;

    @Before
    public void start() throws Exception {
        AppActivityTest.start();
        sdk = sdkHelper.getSdk();
        // Clearing the logs after startup drops the finishInit notice, so notices().get(0) is the
        // test's own first notice.
        ShadowLog.reset();
    }

    private static String platformCall() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("VelritoBasePlatform");
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    /** The paid billing and the failed login that the platform stand-in never gives. */
    private void usePlatform(VelritoBasePlatform platform) throws Exception {
        // Sets the private mPlatform field by reflection, which affects only this test's channel
        // instance.
        Field field = Sdkefunfun.class.getDeclaredField("mPlatform");
        field.setAccessible(true);
        field.set(sdk, platform);
    }

    @Test
    public void loginBindAndAuthType() {
        // Before login the uid is "", the session is not_login and the auth type is 0. Login
        // succeeds with code 0 and gives a guest- uid with auth type 1, and guestBind raises the
        // auth type to 2.
        assertEquals("", sdk.getLoginUid());
        assertEquals("not_login", sdk.getLoginSession());
        assertEquals(0, sdk.getAuthType());
        sdk.login();
        assertEquals("{\"loginDone\":0}", notices().get(0));
        assertTrue(sdk.getLoginUid().startsWith("guest-"));
        assertNotEquals("not_login", sdk.getLoginSession());
        assertEquals(1, sdk.getAuthType());
        sdk.guestBind();
        assertEquals(2, sdk.getAuthType());
    }

    @Test
    public void failedLoginResetsTheProps() throws Exception {
        sdk.login();
        usePlatform(new VelritoBasePlatform() {
            @Override
            public void velritoLogin(Context context, VelritoLoginListener listener) {
                // Two null arguments stand for a failed login. The channel answers loginDone 10
                // and clears the uid and UIN left by the first login.
                listener.onLoginResult(null, null);
            }
        });
        sdk.login();
        assertEquals("{\"loginDone\":10}", notices().get(1));
        assertEquals("", sdk.getLoginUid());
        assertEquals("", sdk.getPropStr("UIN"));
    }

    @Test
    public void payIsDoneOnlyWhenPaid() throws Exception {
        sdk.login();
        sdk.checkOrder(new OrderInfo("gold60"));
        // Without a paid answer the order yields no notice, so the single entry is still the
        // loginDone.
        assertEquals(1, notices().size());
        usePlatform(new VelritoBasePlatform() {
            @Override
            public void velritoPay(Context context, VelritoUser user, VelritoServerInfo serverInfo, String roleName, String roleId,
                                   VelritoBindListener bindListener, VelritoPaySuccessListener payListener) {
                payListener.onPaySuccess("60");
            }
        });
        OrderInfo order = new OrderInfo("gold60");
        sdk.checkOrder(order);
        // onPaySuccess marks the order with status 2 and sends the notice, which lands at index 1
        // after the loginDone.
        assertEquals(2, order.getOrderStatus());
        assertEquals("{\"checkOrderDone\":2,\"productId\":\"gold60\"}", notices().get(1));
    }

    @Test
    public void serviceCentreFollowsServerChanges() {
        sdk.login();
        sdk.setPropStr("USERINFO_NAME", "Hero");
        sdk.openManager();
        // The user part carries the logged-in uid with state 0. Only the server number changes
        // below, from 1 to 2 to 7, and Hero comes from the USERINFO_NAME prop.
        String user = "VelritoUser " + sdk.getLoginUid() + " state 0";
        assertEquals("velritoCSCenter " + user + ", VelritoServerInfo 1, Hero", platformCall());
        sdk.velritoChangeService();
        sdk.openManager();
        assertEquals("velritoCSCenter " + user + ", VelritoServerInfo 2, Hero", platformCall());
        sdk.setPropStr("SERVER_ID", "7");
        sdk.ntGameLoginSuccess();
        // With a user logged in, SERVER_ID 7 gives loginDone 20, and the service centre then uses
        // server 7.
        assertEquals("{\"loginDone\":20}", notices().get(1));
        sdk.openManager();
        assertEquals("velritoCSCenter " + user + ", VelritoServerInfo 7, Hero", platformCall());
    }

    @Test
    public void gameServerLoginNeedsServerIdAndUser() {
        sdk.ntGameLoginSuccess();
        assertEquals(0, notices().size());
        sdk.velritoChangeService();
        sdk.setPropStr("SERVER_ID", "7");
        sdk.ntGameLoginSuccess();
        // With no user the code is 21 instead of 20, and the server stays at 2 rather than taking
        // SERVER_ID 7. The user then shows as null and the name as empty.
        assertEquals("[{\"loginDone\":21}]", notices().toString());
        sdk.openManager();
        assertEquals("velritoCSCenter null, VelritoServerInfo 2, ", platformCall());
    }

    @Test
    public void switchAccountAndShare() {
        sdk.switchAccount();
        assertEquals("velritoSwitchAccount", platformCall());
        sdk.share(new ShareInfo(108, "title", "text", "desc", "link", "image"));
        // Channel 108 passes the title, an empty text, desc, link and image, while channel 1
        // passes only the text.
        assertEquals("velritoFbShare title, , desc, link, image", platformCall());
        sdk.share(new ShareInfo(1, "title", "text", "desc", "link", "image"));
        assertEquals("velritoLineShare text", platformCall());
        sdk.share(null);
        // Three calls were logged (the switch and two shares), so size minus one equals 2 only if
        // share(null) logged no call.
        assertEquals(2, ShadowLog.getLogsForTag("VelritoBasePlatform").size() - 1);
    }

    @Test
    public void actionReportsBackTheCallersJson() {
        // Only the first call reports; malformed JSON, a missing actionId and another methodId
        // send nothing. The reply is the caller's JSON plus a result: 200 here, and -1 after init
        // reruns with an empty APP_KEY.
        sdk.extendFunc("{\"methodId\":\"action\",\"actionId\":\"a1\"}");
        sdk.extendFunc("{\"methodId\":\"action\"");
        sdk.extendFunc("{\"methodId\":\"action\"}");
        sdk.extendFunc("{\"methodId\":\"other\",\"actionId\":\"a1\"}");
        sdk.setPropStr("APP_KEY", "");
        sdk.init(code -> { });
        sdk.extendFunc("{\"methodId\":\"action\",\"actionId\":\"a2\"}");
        assertEquals(Arrays.asList("{\"methodId\":\"action\",\"actionId\":\"a1\",\"result\":200}",
                "{\"methodId\":\"action\",\"actionId\":\"a2\",\"result\":-1}"), notices());
    }
}
