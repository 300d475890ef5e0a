// Stand-in for the NetEase IM SDK's SystemMessage: a request addressed to this account (here: to join its team).
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;

import java.io.Serializable;

public class SystemMessage implements Serializable {
    private final long messageId;
    private final String targetId;
    private final String fromAccount;
    private final SystemMessageType type;
    private final String content;
    private final long time;

    public SystemMessage(long messageId, String targetId, String fromAccount, SystemMessageType type, String content, long time) {
        this.messageId = messageId;
        this.targetId = targetId;
        this.fromAccount = fromAccount;
        this.type = type;
        this.content = content;
        this.time = time;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public SystemMessageType getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    /**
     * Always reports init in this stub, whereas the SDK's SystemMessage reports the message's
     * current status, such as passed or declined once it is handled.
     */
    public SystemMessageStatus getStatus() {
        return SystemMessageStatus.init;
    }
}
