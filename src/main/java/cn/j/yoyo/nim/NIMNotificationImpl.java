/*
 * Sends custom notifications and passes received ones on, both through INIMNotificationListener.
 * registerObservers attaches or detaches the single notification observer. sendCustomNotification
 * reports its outcome as a success flag together with the session type value, the sender and the
 * target account.
 */
package cn.j.yoyo.nim;

import cn.j.yoyo.nim.inter.INIMNotificationListener;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;

public class NIMNotificationImpl {

    private INIMNotificationListener mNotificationListener;

    public void setNotificationListener(INIMNotificationListener mNotificationListener) {
        this.mNotificationListener = mNotificationListener;
    }

    /**
     * A final field, so registerObservers(false) removes the same instance that was added.
     * Incoming notifications are dropped while no listener is set.
     */
    private final Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification message) {
            if (mNotificationListener != null) mNotificationListener.onReceiveCustomNotification(message);
        }
    };

    public void registerObservers(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, register);
    }


    /**
     * 发送自定义通知
     */
    public void sendCustomNotification(String createJson, String account, SessionTypeEnum type) {
        CustomNotification notification = new CustomNotification();
        notification.setContent(createJson);
        notification.setSessionId(account);
        notification.setSessionType(type);
        // Delivery is not restricted to online users, while the config below turns off push and
        // unread counting.
        notification.setSendToOnlineUserOnly(false);

        // config
        CustomNotificationConfig config = new CustomNotificationConfig();
        config.enablePush = false;
        config.enableUnreadCount = false;
        notification.setConfig(config);

        NIMClient.getService(MsgService.class).sendCustomNotification(notification).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void aVoid, Throwable throwable) {
                // Success means code 200. The sender is read from the notification when the
                // callback runs.
                mNotificationListener.onSendCustomNotificationCompleted(code == 200, type.getValue(),
                        notification.getFromAccount(), account);
            }
        });
    }

    public void Release() {
        // Only detaches the observer; the listener stays set.
        this.registerObservers(false);
    }

}
