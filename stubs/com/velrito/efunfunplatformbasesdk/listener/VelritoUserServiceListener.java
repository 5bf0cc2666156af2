// Stand-in for the velrito platform SDK (sign-in, billing, service and share; not rebuilt here).
package com.velrito.efunfunplatformbasesdk.listener;

import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;

public interface VelritoUserServiceListener {
    void onUserServiceResult(int resultCode, String message, VelritoServerInfo serverInfo);
}
