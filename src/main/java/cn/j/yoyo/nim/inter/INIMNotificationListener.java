/*
 * Callback contract reporting whether a custom notification send finished successfully, and
 * delivering received custom notifications.
 */
package cn.j.yoyo.nim.inter;

import com.netease.nimlib.sdk.msg.model.CustomNotification;

public interface INIMNotificationListener {
    void onSendCustomNotificationCompleted(boolean isSuccess, int sessionType, String fromAccount, String sessionId);
    void onReceiveCustomNotification(CustomNotification customNotification);
}
