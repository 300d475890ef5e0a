// Stand-in for the NetEase IM SDK's NotificationType: what a team notification tells (the kinds the stand-in makes).
package com.netease.nimlib.sdk.msg.constant;

public enum NotificationType {
    LeaveTeam(2), PassTeamApply(5);

    private final int value;

    NotificationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
