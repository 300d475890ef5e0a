// Stand-in for the NetEase IM SDK's StatusCode: the client's online status.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN(1, "not logged in"), NET_BROKEN(2, "network broken"), CONNECTING(3, "connecting"),
    LOGINING(4, "logging in"), SYNCING(5, "syncing"), LOGINED(6, "logged in"), KICKOUT(7, "kicked out by another login"),
    KICK_BY_OTHER_CLIENT(8, "kicked by another client"), FORBIDDEN(9, "account forbidden"), VER_ERROR(10, "version error"),
    PWD_ERROR(11, "account or token wrong"), DATA_UPGRADE(12, "data upgrade");

    private final int value;
    private final String desc;

    StatusCode(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public int getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }

    /** The SDK gives up re-logging in by itself. */
    public boolean wontAutoLogin() {
        return wontAutoLoginForever() || this == FORBIDDEN || this == PWD_ERROR || this == DATA_UPGRADE;
    }

    public boolean wontAutoLoginForever() {
        return this == KICKOUT || this == KICK_BY_OTHER_CLIENT;
    }
}
