package cn.j.yoyo.nim.inter;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.List;

public interface INIMMessageListener {
    void onPullMessageHistorySuccess(List<IMMessage> messageList);
    void onPullMessageHistoryError(int code);
    void onSendMessageSuccess(String sessionId, String messageId, int sessionType, String msgType);
    void onSendMessageError(String sessionId, String messageId, int sessionType, int messageType);
    void onReceiveMessage(IMMessage message, String session, boolean needNotifyUnread, String isTranThread);
    void onReceiveTeamNotification(IMMessage message, String teamNum);
    void onReceiveSystemMessage(SystemMessage systemMessage);
}
