// Stand-in for the NetEase IM SDK's CustomNotificationConfig (push and unread count; kept, no push here).
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomNotificationConfig implements Serializable {
    public boolean enablePush = true;
    public boolean enableUnreadCount = true;
}
