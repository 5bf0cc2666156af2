// Stand-in for the velrito platform SDK (sign-in, billing, service and share; not rebuilt here).
package com.velrito.efunfunplatformbasesdk.listener;

import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;

public interface VelritoChangeServiceListener {
    void changeSuccess(VelritoServerInfo serverInfo);
}
