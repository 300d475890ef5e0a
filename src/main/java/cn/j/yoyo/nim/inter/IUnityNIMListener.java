package cn.j.yoyo.nim.inter;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;

public interface IUnityNIMListener {
	void onLoginResult(int code, String type, String userInfo);
	
	void onReLogin(int code, String type);
	
	void onKickOut(int code, String type, int type2);
	
	void onApplyJoinTeamResult(int code, String roomID);
	
	void onQuitTeamResult(int code, String roomID);
	
	void onReceiveTextMessage(String sessionId, long time,
			String account, int messageType, int sessionType,
			String SessionType, String msgBody, String userInfo,
			boolean needNotifyUnread,  String IsTranThread);
	void onReceiveImageMessage(String sessionId, long time,
			String account, int messageType, int sessionType,
			String SessionType, ImageAttachment img, String userInfo,
			boolean needNotifyUnread, String IsTranThread);
	void onReceiveAudioMessage(String sessionId, long time, String account,
			int messageType, int sessionType, String SessionType,
			AudioAttachment audio, String userInfo, boolean needNotifyUnread,
			String IsTranThread);
	void onReceiveCustomMessage(String sessionId, long time,
			String account, int messageType, int sessionType,
			String sessionType1, String jsonStr,
			String userInfo, boolean isThread, String threadId);
	void onReceiveSystemMessage(long id, String from, long time,
			int messageType, String uuid, String result,
			int num);
	
	void onPullMessageHistorySuccess(String msgList);
	
	void onPullMessageHistoryError(int code);


	void onSendMessageSuccess(String sessionId, String messageId, int sessionType, String msgType);
    void onSendMessageError(String sessionId, String messageId, int sessionType, int messageType);
	
	void onReceiveTeamNotification(String TeamId, long time, String from, int type, String msgType, String attachData, int revertedMessageType, String msgJson);

	void onAudioRecordFinish(String path, int time, int length,boolean isOver);

	void onAudioPlayFinish(String result);
	
	void onSendCustomNotificationCompleted(boolean b, int code, String sessionId, String sessionType);
	
	void onReceiveCustomNotification(int sessionType, String fromAccount, long time, String target, String content);
	
	void onReceiveOnlineChanged(String account, int onlineState);

}
