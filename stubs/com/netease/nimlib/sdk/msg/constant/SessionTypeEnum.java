// Stand-in for the NetEase IM SDK's SessionTypeEnum: a one-to-one chat or a team.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P(0), Team(1);

    private final int value;

    SessionTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Unknown values give P2P. */
    public static SessionTypeEnum typeOfValue(int value) {
        return value == 1 ? Team : P2P;
    }
}
