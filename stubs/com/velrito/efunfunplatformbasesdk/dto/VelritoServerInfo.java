// Stand-in for the velrito platform SDK (sign-in, billing, service and share; not rebuilt here).
package com.velrito.efunfunplatformbasesdk.dto;

public class VelritoServerInfo {
    private final String serverId;

    public VelritoServerInfo(String serverId) {
        this.serverId = serverId;
    }

    @Override
    public String toString() {
        return "VelritoServerInfo " + serverId;
    }
}
