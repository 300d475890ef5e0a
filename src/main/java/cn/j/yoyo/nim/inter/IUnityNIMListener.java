/*
 * Callback contract carrying the same login, team, message and notification events as the INIM
 * listeners, but with SDK objects other than image and audio attachments flattened into primitives
 * and strings, plus extra callbacks for audio recording, audio playback and online state changes.
 */
package cn.j.yoyo.nim.inter;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;

public interface IUnityNIMListener {
	void onLoginResult(int code, String type, String userInfo);
	
	void onReLogin(int code, String desc);
	
	void onKickOut(int code, String desc, int clientType);
	
	void onApplyJoinTeamResult(int code, String roomID);
	
	void onQuitTeamResult(int code, String roomID);
	
	/**
	 * The four receive callbacks share one parameter layout and differ only in the payload
	 * argument: text content, an image attachment, an audio attachment, or a JSON string for
	 * custom messages.
	 */
	void onReceiveTextMessage(String uuid, long time,
			String sessionId, int sessionType, int direct,
			String fromAccount, String content, String chatType,
			boolean isSayHi,  String ext);
	void onReceiveImageMessage(String uuid, long time,
			String sessionId, int sessionType, int direct,
			String fromAccount, ImageAttachment img, String chatType,
			boolean isSayHi, String ext);
	void onReceiveAudioMessage(String uuid, long time, String sessionId,
			int sessionType, int direct, String fromAccount,
			AudioAttachment audio, String chatType, boolean isSayHi,
			String ext);
	void onReceiveCustomMessage(String uuid, long time,
			String sessionId, int sessionType, int direct,
			String fromAccount, String jsonStr,
			String chatType, boolean isSayHi, String ext);
	void onReceiveSystemMessage(long messageId, String targetId, long time,
			int type, String fromAccount, String content,
			int status);
	
	/**
	 * Unlike INIMMessageListener, history arrives here as a single string rather than a list of
	 * messages.
	 */
	void onPullMessageHistorySuccess(String msgList);
	
	void onPullMessageHistoryError(int code);


	void onSendMessageSuccess(String uuid, String fromAccount, int msgType, String content);
    void onSendMessageError(String uuid, String fromAccount, int msgType, int errcode);
	
	void onReceiveTeamNotification(String uuid, long time, String sessionId, int direct, String fromAccount, String teamMembers, int notifyType, String ext);

	/**
	 * Reports the recorded file path, duration and size, and whether recording was cancelled.
	 */
	void onAudioRecordFinish(String path, int duration, int fileSize,boolean cancel);

	void onAudioPlayFinish(String path);
	
	void onSendCustomNotificationCompleted(boolean isSuccess, int sessionType, String fromAccount, String sessionId);
	
	void onReceiveCustomNotification(int sessionType, String sessionId, long time, String fromAccount, String content);
	
	void onReceiveOnlineChanged(String account, int onlineState);

}
