// Stand-in for the NetEase IM SDK's NotificationAttachment: what a team notification tells, and whom it names.
package com.netease.nimlib.sdk.msg.attachment;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.List;

public class NotificationAttachment implements MsgAttachment {
    private final NotificationType type;
    private final List<String> targets;

    public NotificationAttachment(NotificationType type, List<String> targets) {
        this.type = type;
        this.targets = targets;
    }

    public NotificationType getType() {
        return type;
    }

    @Override
    public String toJson(boolean send) {
        return new Gson().toJson(this);
    }
}
