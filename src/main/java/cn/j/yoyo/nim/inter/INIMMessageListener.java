/*
 * Callback contract for message traffic: history pulls and sends each report success or an integer
 * error code, while incoming chat messages, team notifications and system messages arrive as SDK
 * model objects.
 */
package cn.j.yoyo.nim.inter;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.List;

public interface INIMMessageListener {
    void onPullMessageHistorySuccess(List<IMMessage> messageList);
    void onPullMessageHistoryError(int code);
    void onSendMessageSuccess(String uuid, String fromAccount, int msgType, String content);
    void onSendMessageError(String uuid, String fromAccount, int msgType, int code);
    void onReceiveMessage(IMMessage message, String chatType, boolean isSayHi, String ext);
    void onReceiveTeamNotification(IMMessage message, String ext);
    void onReceiveSystemMessage(SystemMessage systemMessage);
}
