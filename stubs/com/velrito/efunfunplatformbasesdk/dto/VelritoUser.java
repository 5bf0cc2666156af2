// Stand-in for the velrito platform SDK (sign-in, billing, service and share; not rebuilt here).
package com.velrito.efunfunplatformbasesdk.dto;

public class VelritoUser {
    private final String loginId;
    private final String value;
    private final String state;

    public VelritoUser(String loginId, String value, String state) {
        this.loginId = loginId;
        this.value = value;
        this.state = state;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getValue() {
        return value;
    }

    public String getState() {
        return state;
    }

    @Override
    public String toString() {
        return "VelritoUser " + loginId + " state " + state;
    }
}
