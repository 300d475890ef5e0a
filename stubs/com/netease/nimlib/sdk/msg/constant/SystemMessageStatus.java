// Stand-in for the NetEase IM SDK's SystemMessageStatus (a new system message is "init").
package com.netease.nimlib.sdk.msg.constant;

public enum SystemMessageStatus {
    init(0);

    private final int value;

    SystemMessageStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
