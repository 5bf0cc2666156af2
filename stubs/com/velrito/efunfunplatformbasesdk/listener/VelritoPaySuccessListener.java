// Stand-in for the velrito platform SDK (sign-in, billing, service and share; not rebuilt here).
package com.velrito.efunfunplatformbasesdk.listener;

public interface VelritoPaySuccessListener {
    void onPaySuccess(String coin);
}
