// Stand-in for the velrito platform SDK (sign-in, billing, service and share; not rebuilt here).
package com.velrito.efunfunplatformbasesdk.listener;

public interface VelritoCheckVersionListener {
    void onCheckVersionResult(int resultCode, boolean is_success);
}
