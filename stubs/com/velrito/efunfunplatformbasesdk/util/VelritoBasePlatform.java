// Stand-in for the velrito platform SDK (sign-in, billing, service and share; not rebuilt here).
// It signs in one guest account on server 1 without any UI, and its billing always answers unpaid.
package com.velrito.efunfunplatformbasesdk.util;

import android.content.Context;
import android.util.Log;

import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.listener.VelritoBindListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoChangeServiceListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoCheckVersionListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoLoginListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoPaySuccessListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoUserServiceListener;

import java.util.UUID;

public class VelritoBasePlatform {
    private static final String TAG = "VelritoBasePlatform";
    private static VelritoBasePlatform sInstance;
    private final VelritoUser mGuest = new VelritoUser("guest-" + UUID.randomUUID(), UUID.randomUUID().toString(), "0");

    public static void initPlatform(Context context, VelritoCheckVersionListener listener) {
        sInstance = new VelritoBasePlatform();
        listener.onCheckVersionResult(200, true);
    }

    public static VelritoBasePlatform getInstance() {
        return sInstance;
    }

    public void velritoLogin(Context context, VelritoLoginListener listener) {
        listener.onLoginResult(mGuest, new VelritoServerInfo("1"));
    }

    public void velritoBindGuestUser(Context context, VelritoBindListener listener, VelritoUser user) {
        listener.onBindResult(user == null ? null : new VelritoUser(user.getLoginId(), user.getValue(), "1"));
    }

    public void velritoPay(Context context, VelritoUser user, VelritoServerInfo serverInfo, String roleName, String roleId,
                           VelritoBindListener bindListener, VelritoPaySuccessListener payListener) {
        Log.i(TAG, "velritoPay " + user + ", " + serverInfo + ", " + roleName + ", " + roleId + ": unpaid");
    }

    public void velritoCSCenter(Context context, VelritoUser user, VelritoServerInfo serverInfo, String role, VelritoBindListener listener) {
        Log.i(TAG, "velritoCSCenter " + user + ", " + serverInfo + ", " + role);
    }

    public void velritoChangeService(Context context, VelritoUser user, VelritoChangeServiceListener listener) {
        listener.changeSuccess(new VelritoServerInfo("2"));
    }

    public void velritoUserServiceLogin(Context context, VelritoUser user, String serverId, VelritoUserServiceListener listener) {
        if (user == null) {
            listener.onUserServiceResult(1, "no user", null);
        } else {
            listener.onUserServiceResult(0, "ok", new VelritoServerInfo(serverId));
        }
    }

    public void velritoSwitchAccount(Context context) {
        Log.i(TAG, "velritoSwitchAccount");
    }

    public void velritoFbShare(Context context, String title, String caption, String description, String link, String pictureUrl) {
        Log.i(TAG, "velritoFbShare " + title + ", " + caption + ", " + description + ", " + link + ", " + pictureUrl);
    }

    public void velritoLineShare(Context context, String message) {
        Log.i(TAG, "velritoLineShare " + message);
    }
}
