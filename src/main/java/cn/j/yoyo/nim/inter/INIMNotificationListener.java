package cn.j.yoyo.nim.inter;

import com.netease.nimlib.sdk.msg.model.CustomNotification;

public interface INIMNotificationListener {
    void onSendCustomNotificationCompleted(boolean b, int code, String sessionId, String sessionType);
    void onReceiveCustomNotification(CustomNotification customNotification);
}
