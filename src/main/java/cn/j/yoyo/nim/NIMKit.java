/*
 * Exposes a static bridge between Unity and the NetEase NIM SDK: Unity calls the static methods to
 * log in, send messages, manage teams, subscribe to events and record or play audio, and each call
 * is handed to one of the module objects created when the class loads. init must run first. It
 * starts the SDK and gives each module an anonymous listener, and those listeners turn SDK objects
 * into plain strings and ints, with null strings made empty by NN, before passing them to the
 * single IUnityNIMListener set through setNimListener. While no listener is set, incoming events
 * are dropped rather than queued. Login results go to Unity through UnityPlayer.UnitySendMessage
 * as a small JSON object instead of through the listener, and audio recording and playback go
 * through a SuperMediaManager that is built in init or lazily on first use.
 */
package cn.j.yoyo.nim;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.j.lib.JcnApplication;
import cn.j.yoyo.nim.Utils.SuperMediaManager;
import cn.j.yoyo.nim.inter.INIMFriendListener;
import cn.j.yoyo.nim.inter.INIMMessageListener;
import cn.j.yoyo.nim.inter.INIMNotificationListener;
import cn.j.yoyo.nim.inter.INIMStatusListener;
import cn.j.yoyo.nim.inter.INIMTeamListener;
import cn.j.yoyo.nim.inter.IUnityNIMListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.event.EventSubscribeService;
import com.netease.nimlib.sdk.event.model.EventSubscribeRequest;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NIMKit {
	/**
	 * 设置网易云信监听者
	 */
	public static void setNimListener(IUnityNIMListener listener){
		// Only one listener is held, so a second call replaces the first; every forwarding
		// callback below checks this field on each event.
		nimListener = listener;
		if(enableLog)Log.i(TAG, "[IM] setNimListener");
	}

	/**
	 * 销毁网易云信监听者
	 */
	public static void clearNimListener(){
		// Modules stay registered with the SDK after this, so events keep arriving but each
		// callback discards them at its null check.
		nimListener = null;
		if(enableLog)Log.i(TAG, "[IM] clearNimListener");
	}

	//网易云信进行初始化
	public static void init(){
		// Without an application context init returns silently, leaving the SDK uninitialised and
		// no observers registered; the module fields are still non-null, so later calls reach the
		// modules anyway.
		if (JcnApplication.getAppContext() == null)return;//程序未进行初始化或初始化错误

		// The SDK is initialised before any listener or observer is touched, and each module gets
		// its listener before its observers are registered, so an event raised right after
		// registration already has somewhere to go.
		nimImpl.initNimSDK();
		//注册登录状态监听
		nimImpl.setStatusListener(stateListener);
		// Only the login, message, friend and notification modules get registerObservers(true)
		// here; the team module is only given its listener.
		nimImpl.registerObservers(true);
		//注册群监听
		teamImpl.setTeamListener(teamListener);

		//IM消息监听
		messageImpl.setMessageListener(messageListener);
		messageImpl.registerObservers(true);

		//IM在线状态监听
		friendImpl.setFriendListener(friendListener);
		friendImpl.registerObservers(true);

		//IM自定义通知监听
		notificationImpl.setNotificationListener(notificationListener);
		notificationImpl.registerObservers(true);

		//多媒体
		superMediaManager = new SuperMediaManager();
		// This replaces any manager that startRecord or playAudio created lazily before init, and
		// it is wired to the same mediaListener.
		superMediaManager.setMediaListener(mediaListener);
	}

	/**
	 * 释放网易云信
	 */
	public static void release(){
		// Each module is released only if it is non-null. The friend module has no Release, so its
		// observer is unsubscribed here.
		if(nimImpl != null)nimImpl.Release();
		// release leaves nimListener and superMediaManager as they are, so a listener set earlier
		// can still receive calls from the media manager.
		if(messageImpl != null)messageImpl.Release();
		if(teamImpl != null)teamImpl.Release();
		if(friendImpl != null)friendImpl.registerObservers(false);
		if(notificationImpl != null)notificationImpl.Release();
	}

	/**
	 * 拉取历史消息
	 */

	public static void getMessageHistory(String account,boolean isTeam, long anchor , int limit ){
		// The method returns nothing; pulled messages come back through messageListener's
		// onPullMessageHistorySuccess or onPullMessageHistoryError, and the last argument is fixed
		// to false.
		if(messageImpl!= null)messageImpl.pullMessageHistory(account,isTeam,anchor,limit,false);
	}

	/**
	 * 登录IM
	 */
	public static void login(String account, String pwd) {
		// A null or empty account or password makes login a silent no-op: no callback and no
		// message to Unity.
		if(TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) return;
		if (nimImpl != null){
			Log.i(TAG, "[IM] login ........................" + account);
			nimImpl.login(account,pwd, new RequestCallbackWrapper<LoginInfo>() {
				@Override
				public void onResult(int code, LoginInfo loginInfo, Throwable throwable) {
					// A null LoginInfo is swapped for one with empty account and token, so the log
					// line and unitySendMessage never dereference null.
					if(loginInfo == null){
						loginInfo = new LoginInfo("","");
					}
					if(enableLog)Log.i(TAG, "[IM] login code:"+code+" account:"+loginInfo.getAccount());

					// Even though the result goes to Unity through UnitySendMessage and not
					// through nimListener, it is sent only while a listener is set.
					if(nimListener == null) return;
					try{
						// Both branches send the same payload, so Unity tells success from failure
						// only by the code value; any Exception or Error from sending is printed
						// and swallowed.
						if(throwable != null) {
							unitySendMessage(code,loginInfo);
						} else {
							unitySendMessage(code,loginInfo);
						}
					}catch (Exception | Error e) {
						e.printStackTrace();
					}
				}
			});

		}
	}
    /**
     * 订阅事件
     * @param eventType 事件类型
     * @param publishers 要订阅的账号列表（JSON数组）
     */
    public static void subscribeEvent(int eventType, String publishers) {
		EventSubscribeRequest subscribeRequest = new EventSubscribeRequest();
		subscribeRequest.setEventType(eventType);
		// 7 * 24 * 3600 = 604800, a seven-day expiry counted in seconds.
		subscribeRequest.setExpiry(7 * 24 * 3600);
		subscribeRequest.setSyncCurrentValue(true);
		try{
			// publishers must be a JSON array of strings, e.g. ["a","b"] gives a list of two
			// accounts; on malformed JSON the exception is printed and the request is still sent
			// with no publishers set.
			List<String> ids = new Gson().fromJson(publishers,  new TypeToken<List<String>>(){}.getType());
			subscribeRequest.setPublishers(ids);
		} catch (Exception e){
			e.printStackTrace();
		}
		// The callback only logs the code and the returned list; nothing from this call is
		// reported to Unity.
		NIMClient.getService(EventSubscribeService.class).subscribeEvent(subscribeRequest).setCallback(new RequestCallbackWrapper<List<String>>() {
				@Override
				public void onResult(int code, List<String> result, Throwable exception) {
					Log.d(TAG, "[IM] onReceiveEventChanged: onResult = " + code +" result = " + new Gson().toJson(result));
				}
		});
    }



	/**
	 * 退出IM
	 */
	public static void logout() {
		if(nimImpl == null) return;
		if(enableLog)Log.i(TAG, "[IM] Logout");
		nimImpl.logout();
	}

	/**
	 * 申请入群
	 */
	public static void applyJoinTeam(String teamId, String msg) {
		if(teamImpl != null)teamImpl.applyJoinTeam(teamId,msg);
	}

	/**
	 * 退出群
	 */
	public static void quitTeam(String teamId) {
		if(teamImpl != null)teamImpl.quitTeam(teamId);
	}


	/**
	 * 发送自定义通知
	 */
	public static void sendCustomNotification(String createJson, String account, int sessionTypeEnum) {
		if(notificationImpl != null){
			// Unity passes the session type as an int, and SessionTypeEnum.typeOfValue turns it
			// back into the SDK enum.
			SessionTypeEnum sessionType = SessionTypeEnum.typeOfValue(sessionTypeEnum);
			notificationImpl.sendCustomNotification(createJson,account,sessionType);
		}
	}

	/**
	 * 发送群文本消息
	 */
	public static String sendTeamTextMessage(String teamId,String chatType,String createJson, boolean resend, String atUser) {
		// Every send wrapper returns "" when its module is null and otherwise returns whatever
		// string the module produces.
		if(messageImpl == null) return "";
		return messageImpl.sendTeamTextMessage(teamId,chatType,createJson,resend,atUser);
	}

	/**
	 * 发送文本消息
	 */
	public static String sendTextMessage(String account, String chatType, boolean isSayHi,String content, boolean resend, String atUser) {
		// This overload passes isTeam as false.
		return sendTextMessage(account,chatType,isSayHi,content, resend,false, atUser);
	}

	/**
	 * 发送文本消息
	 */
	public static String sendTextMessage(String account, String chatType, boolean isSayHi, String content, boolean resend, boolean isTeam, String atUser) {
		if(messageImpl == null) return "";
		return messageImpl.sendTextMessage(account,chatType,isSayHi,content, resend, isTeam,atUser);
	}

	/**
	 * 发送图片
	 */
	public static String sendImageMessage(String account, String chatType,boolean isSayHi, String path, boolean resend, String atUser) {
		// This overload passes isTeam as false.
		return sendImageMessage(account, chatType,isSayHi, path,resend,false, atUser);
	}

	/**
	 * 发送图片
	 */
	public static String sendImageMessage(String account, String chatType,boolean isSayHi, String path, boolean resend, boolean isTeam, String atUser) {
		if (messageImpl == null) return "";
		if (enableLog)Log.i(TAG, "[IM] sendImageMessage start:"+path);
		return messageImpl.sendImageMessage(account,chatType,isSayHi,path,resend,isTeam,atUser);
	}

	/**
	 * 发送音频
	 */
	public static String sendAudioMessage(String account, String chatType,boolean isSayHi, String path,int duration, boolean resend,  String atUser) {
		// This overload passes isTeam as false.
		return sendAudioMessage(account,chatType, isSayHi,path ,duration, resend,false, atUser);
	}

	/**
	 * 发送音频
	 */
	public static String sendAudioMessage(String account, String chatType,boolean isSayHi, String path,int duration, boolean resend, boolean isTeam, String atUser) {
		if(messageImpl == null) return "";
		if (enableLog)Log.i(TAG, "[IM] sendAudioMessage start:"+duration);
		return messageImpl.sendAudioMessage(account, chatType, isSayHi,path,duration, resend,isTeam, atUser);
	}

	/**
	 * 发送自定义消息
	 */
	public static String sendCustomMessage(String account, String chatType,boolean isSayHi, String createJson, boolean resend, String atUser) {
		// This overload passes isTeam as false.
		return sendCustomMessage(account, chatType,isSayHi, createJson,resend,false, atUser);
	}

	/**
	 * 发送自定义消息
	 */
	public static String sendCustomMessage(String account, String chatType,boolean isSayHi, String createJson, boolean resend, boolean isTeam, String atUser) {
		if(messageImpl == null) return "";
		// Custom messages are the only kind whose isTeam flag is turned into a SessionTypeEnum
		// here (Team or P2P); the other senders pass the boolean through to the module.
		SessionTypeEnum session = isTeam ? SessionTypeEnum.Team : SessionTypeEnum.P2P;
		return messageImpl.sendCustomMessage(account,session,chatType,isSayHi, createJson,resend, atUser);
	}

	/**
	 * 是否初始化了sdk
	 */
	public static boolean sdkInitialized() {
		if(nimImpl == null) return false;
		return nimImpl.isSdkInitialized();
	}

	/**
	 * 获取登录状态
	 */
	public static int getLoginStatus() {
		// The status crosses to Unity as an enum ordinal, so reordering NIMLoginImpl.LoginStatus
		// changes the numbers Unity sees; with no login module the ordinal of UnLogin is returned.
		if(nimImpl == null) return NIMLoginImpl.LoginStatus.UnLogin.ordinal();
		int state = nimImpl.getLoginStatus().ordinal();
		if(enableLog)Log.i(TAG, "LoginStatus:"+state);
		return state;
	}

	public static void startRecord(String fileName){
		if(enableLog)Log.d(TAG, "[IM] startRecord:"+fileName);
		// The manager is created on demand so recording works even if init never ran; it gets the
		// same mediaListener that init would give it.
		if(superMediaManager == null){
			superMediaManager = new SuperMediaManager();
			superMediaManager.setMediaListener(mediaListener);
		}
		superMediaManager.startRecord(fileName);

	}

	public static void stopRecord(boolean isCancel){
		// Calling stop before anything created the manager does nothing, and no finish callback is
		// raised.
		if(superMediaManager == null) return;
		superMediaManager.stopRecord(isCancel);
		if(enableLog)Log.d(TAG, "[IM] stopRecord:"+isCancel);
	}

	public static void playAudio(String filePath){
		if(enableLog)Log.d(TAG, "[IM] playAudio:"+filePath);
		if(superMediaManager == null){
			superMediaManager = new SuperMediaManager();
			superMediaManager.setMediaListener(mediaListener);
		}
		superMediaManager.play(filePath);
	}

	public static void stopAudio(){
		if(enableLog)Log.d(TAG, "[IM] stopAudio");
		// As with stopRecord, this is a no-op when no manager exists yet.
		if(superMediaManager == null) return;
		superMediaManager.stop();
	}

	/**
	 * Requires content to be a non-null JSON object whose values are all strings, since Gson
	 * parses it into Map<String,String>. Only when the key AtUserData is present and pushOption is
	 * non-null is that value replaced with a serialized TextBodyData holding the force-push
	 * content and the force-push list, each entry of which is parsed as an AtUser. For example
	 * {"AtUserData":"x","k":"v"} keeps k:v and gets a new AtUserData string; all other keys pass
	 * through unchanged.
	 */
	private static String pushOptionToExt(String content,MemberPushOption pushOption){

		Map<String,String> maps = new Gson().fromJson(content,new TypeToken<Map<String,String>>(){}.getType());

		if(maps.containsKey("AtUserData") && pushOption != null){
			TextBodyData body = new TextBodyData();
			body.content = pushOption.getForcePushContent();
			if(pushOption.getForcePushList() != null){
				AtUser[] users = new AtUser[pushOption.getForcePushList().size()];
				for (int i =0;i<pushOption.getForcePushList().size();i++){
					users[i] = new Gson().fromJson(pushOption.getForcePushList().get(i), AtUser.class);
				}
				body.atUserList = users;
			}
			maps.put("AtUserData",new Gson().toJson(body));
		}

		return new Gson().toJson(maps);

	}

	private  static SuperMediaManager superMediaManager = null;
	private static IUnityNIMListener nimListener = null;

	public static NIMLoginImpl nimImpl = new NIMLoginImpl();
	public static NIMTeamImpl teamImpl = new NIMTeamImpl();
	/**
	 * Static fields initialise in textual order, so nimImpl must stay declared above this line or
	 * the message module would be built with null.
	 */
	public static NIMMessageImpl messageImpl = new NIMMessageImpl(nimImpl);
	public static NIMFriendImpl friendImpl = new NIMFriendImpl();

	public static NIMNotificationImpl notificationImpl = new NIMNotificationImpl();

	/**
	 * Turns login-module events into Unity calls; login results take the UI-thread route, while
	 * kick-out and re-login go straight to nimListener.
	 */
	private static INIMStatusListener stateListener = new INIMStatusListener() {
		@Override
		public void onLoginResult(int code, LoginInfo loginInfo) {
			if(nimListener == null) return;
            if(loginInfo == null){
                loginInfo = new LoginInfo("","");
            }
			final LoginInfo finalLoginInfo = loginInfo;
			Activity ac = UnityPlayer.currentActivity;
			// The login result is sent only while Unity's current activity exists and is neither
			// destroyed nor finishing; otherwise it is dropped, though it is still logged.
			if(ac != null && !ac.isDestroyed() && !ac.isFinishing()) {
				UnityPlayer.currentActivity.runOnUiThread(()->unitySendMessage(code, finalLoginInfo));
			}
			if(enableLog)Log.i(TAG, "[IM] onLoginResult code:"+code+" account:"+loginInfo.getAccount());
		}

		@Override
		public void onKickOut(int code, String desc , int clientType) {
			// NN turns a null description into "", so the listener receives non-null strings for
			// every String argument in these callbacks.
			if(nimListener != null)nimListener.onKickOut(code,NN(desc),clientType);
			if(enableLog)Log.i(TAG, "[IM] onKickOut code:"+code+" desc:"+desc+" type:"+clientType);
		}

		@Override
		public void onReLogin(int state, String desc) {
			if(nimListener != null)nimListener.onReLogin(state,NN(desc));
			if(enableLog)Log.i(TAG, "[IM] onReLogin code:"+state+" desc:"+desc);
		}
	};

	private static INIMTeamListener teamListener = new INIMTeamListener() {

		@Override
		public void onApplyJoinTeamResult(int state, String teamId) {
			if(nimListener != null)nimListener.onApplyJoinTeamResult(state,NN(teamId));
			if(enableLog)Log.i(TAG, "[IM] onApplyJoinTeamResult code:"+state+" teamId:"+teamId);
		}

		@Override
		public void onQuitTeamResult(int state, String teamId) {
			if(nimListener != null)nimListener.onQuitTeamResult(state,NN(teamId));
			if(enableLog)Log.i(TAG, "[IM] onQuitTeamResult code:"+state+" teamId:"+teamId);
		}
	};

	private static INIMFriendListener friendListener = new INIMFriendListener(){

		@Override
		public void onReceiveEventChanged(String publisherAccount, int eventType, int eventValue) {
			// This log line ignores enableLog and always prints.
			Log.d(TAG, "[IM] onReceiveEventChanged: publisherAccount = " + publisherAccount +" eventType = " + eventType + " eventValue=" + eventValue);
			if(nimListener != null) {
			    // Only event type 1 is forwarded, as an online change carrying eventValue; every
			    // other type is logged and dropped.
			    if (eventType==1) {
					nimListener.onReceiveOnlineChanged(publisherAccount,eventValue);
				}
			}
		}
	};

	private static INIMNotificationListener notificationListener = new INIMNotificationListener() {
		@Override
		public void onReceiveCustomNotification(CustomNotification customNotification) {
			if (nimListener != null && customNotification != null){
				// The session type is passed as its int value, the same encoding
				// sendCustomNotification expects from Unity.
				nimListener.onReceiveCustomNotification(customNotification.getSessionType().getValue(),
						NN(customNotification.getSessionId()),
						customNotification.getTime(),
						NN(customNotification.getFromAccount()),
						NN(customNotification.getContent()));
				if(enableLog)Log.i(TAG, "[IM] onReceiveCustomNotification uuid:"+customNotification.getSessionType().getValue()+" fromAccount:"+customNotification.getFromAccount()+" content:"+customNotification.getContent());
			}

		}

		@Override
		public void onSendCustomNotificationCompleted(boolean isSuccess ,int sessionType ,String sendID,String  receiverID) {
			if (nimListener != null){
				nimListener.onSendCustomNotificationCompleted(isSuccess, sessionType, NN(sendID), NN(receiverID));
			}
			if(enableLog)Log.i(TAG, "[IM] onSendCustomNotificationCompleted success:" + isSuccess + " sessionType:" + sessionType + " fromAccount:" + sendID + " sessionId:" + receiverID);
		}
	};

	private static INIMMessageListener messageListener = new INIMMessageListener() {
		@Override
		public void onSendMessageSuccess(String uuid,String fromAccount,int msgType, String content){
			if (nimListener != null)nimListener.onSendMessageSuccess(NN(uuid),NN(fromAccount),msgType, NN(content));
			if(enableLog)Log.i(TAG, "[IM] onSendMessageSuccess uuid:"+uuid+" fromAccount:"+fromAccount);
		}

		@Override
		public void onSendMessageError(String uuid,String fromAccount,int msgType, int errcode){
			if (nimListener != null)nimListener.onSendMessageError(NN(uuid),NN(fromAccount),msgType, errcode);
			if(enableLog)Log.i(TAG, "[IM] onSendMessageError uuid:"+uuid+" fromAccount:"+fromAccount+ " code"+errcode);
		}

		@Override
		public void onReceiveMessage(IMMessage message,String chatType,boolean isSayHi, String ext) {
			if (nimListener != null && message != null){
				// Text, image, audio and custom messages each get their own listener call; any
				// other type forwards nothing but still reaches the log below. Image and audio
				// pass their attachment objects, while custom passes its attachment as JSON from
				// toJson(false), so it expects a non-null attachment.
				switch (message.getMsgType()){
					case text:
						nimListener.onReceiveTextMessage(NN(message.getUuid()), message.getTime(), NN(message.getSessionId()), message.getSessionType().getValue(), message.getDirect().getValue(), NN(message.getFromAccount()), NN(message.getContent()), NN(chatType), isSayHi, ext);
						break;
					case image:
						nimListener.onReceiveImageMessage(NN(message.getUuid()), message.getTime(), NN(message.getSessionId()), message.getSessionType().getValue(), message.getDirect().getValue(), NN(message.getFromAccount()), (ImageAttachment)message.getAttachment(), NN(chatType), isSayHi, ext);
						break;
					case audio:
						nimListener.onReceiveAudioMessage(NN(message.getUuid()), message.getTime(), NN(message.getSessionId()), message.getSessionType().getValue(), message.getDirect().getValue(), NN(message.getFromAccount()), (AudioAttachment)message.getAttachment(), NN(chatType), isSayHi, ext);
						break;
					case custom:
						nimListener.onReceiveCustomMessage(NN(message.getUuid()), message.getTime(), NN(message.getSessionId()), message.getSessionType().getValue(), message.getDirect().getValue(), NN(message.getFromAccount()), NN(message.getAttachment().toJson(false)), NN(chatType), isSayHi, ext);
						break;
				}
				if(enableLog){
					Log.i(TAG, "[IM] onReceiveMessage uuid:"+message.getUuid()+" sessionId:"+message.getSessionId()+message.getDirect().toString()+" extMsgType："+chatType+" fromAccount:"+message.getFromAccount()+" content:"+message.getContent()+" isSayHi:"+isSayHi);
					if(message.getAttachment() instanceof AudioAttachment){
						AudioAttachment audioAttachment = (AudioAttachment)message.getAttachment();
						Log.d(TAG, "[IM] Audio:"+audioAttachment.getDuration()+"ms");
					}
				}

			}
		}

		@Override
		public void onReceiveTeamNotification(IMMessage message,String ext){
			// The log runs before any check and reads message directly, so this callback expects a
			// non-null message.
			if(enableLog)Log.i(TAG, "[IM] onReceiveTeamNotification uuid:"+message.getUuid()+" sessionId:"+message.getSessionId()+message.getDirect().toString()+" fromAccount:"+message.getFromAccount()+" content:"+message.getContent());
			// Only messages whose attachment is a NotificationAttachment are forwarded; the whole
			// attachment is serialized by Gson and sent as the team-members string, with its type
			// value as notifyType.
			if (nimListener != null && message.getAttachment() instanceof  NotificationAttachment){
				NotificationAttachment body = (NotificationAttachment)message.getAttachment();
				int notifyType = body.getType().getValue();
				String fromAccount = NN(message.getFromAccount());
				String teamMembers = NN(new Gson().toJson(body));
				int direct = message.getDirect().getValue();
				nimListener.onReceiveTeamNotification(NN(message.getUuid()),message.getTime(),NN(message.getSessionId()),direct,fromAccount,teamMembers,notifyType,ext);
			}
		}

		@Override
		public void onReceiveSystemMessage(SystemMessage message) {
			if (nimListener != null ){
				// Enum fields such as type and status are passed as their int values; this
				// callback expects message and those fields to be non-null.
				nimListener.onReceiveSystemMessage(message.getMessageId(),NN(message.getTargetId()),message.getTime(),message.getType().getValue(),NN(message.getFromAccount()),NN(message.getContent()),message.getStatus().getValue());
			}
		}
		@Override
		public void onPullMessageHistorySuccess(List<IMMessage> messages) {
			if(nimListener != null){
				// Any exception while building the list reaches Unity as error 1000, the code the
				// modules give an exception.
				try{
					Gson gson = new Gson();
					List<UnityTextMessage> textMessages = new ArrayList<>();
					// A null list throws here and is reported as error 1000 by the catch below.
					for (IMMessage msg : messages){
						// Only text messages reach Unity. Every other type is skipped. ChatType
						// and ext default to "" when absent from the remote extension, or when
						// there is none.
						if(msg.getMsgType() != MsgTypeEnum.text)
							continue;
						// A message with no remote extension is treated as an empty map, so
						// ChatType and ext both become "".
						Map<String, Object> remote = msg.getRemoteExtension();
						if(remote == null) remote = new HashMap<>();
						// The values are cast to String, so a non-string ChatType or ext throws
						// ClassCastException and the whole pull is reported as error 1000.
						String chatType = remote.containsKey("ChatType") ? (String) remote.get("ChatType") : "";
						String ext = remote.containsKey("ext") ? (String) remote.get("ext") : "";
						textMessages.add(new UnityTextMessage(NN(msg.getUuid()),
								msg.getTime(),
								NN(msg.getSessionId()),
								msg.getSessionType().getValue(),
								msg.getDirect().getValue(),
								NN(msg.getFromAccount()),
								NN(msg.getContent()), chatType, ext));
					}
					// Unity receives one JSON array of UnityTextMessage objects; if the page holds
					// no text messages it receives "[]".
					nimListener.onPullMessageHistorySuccess(gson.toJson(textMessages));
				}catch (Exception e){
					e.printStackTrace();
					// Any exception while building the list reaches Unity as error 1000, the same
					// code the modules use for an exception.
					nimListener.onPullMessageHistoryError(1000);
				}
			}
		}

		@Override
		public void onPullMessageHistoryError(int error) {
			if (nimListener != null ){
				nimListener.onPullMessageHistoryError(error);
			}
		}
	};

	private static SuperMediaManager.IMediaListener mediaListener = new SuperMediaManager.IMediaListener() {
		@Override
		public void onAudioRecordFinish(String filePath, int duration, int fileSize, boolean cancel) {
			if (nimListener != null ){
				// Recording results are forwarded even when cancel is true, so Unity decides
				// whether to discard the file.
				nimListener.onAudioRecordFinish(NN(filePath),duration,fileSize,cancel);
			}
			if(enableLog)Log.i(TAG, "[IM] onAudioRecordFinish "+filePath+" "+duration+" "+fileSize+" "+cancel);
		}

		@Override
		public void onAudioPlayFinish(String filePath) {
			if (nimListener != null )nimListener.onAudioPlayFinish(NN(filePath));
			if(enableLog)Log.i(TAG, "[IM] onAudioPlayFinish "+filePath);
		}
	};

	/**
	 * Public and mutable, so Unity can switch logging off at runtime; a few log lines above ignore
	 * it and always print.
	 */
	public static boolean enableLog = true;
	public static String TAG = "NIMKit";

	/**
	 * 回调到上层
	 */
	private static void unitySendMessage(int code,LoginInfo loginInfo) {
		// Builds a flat JSON object of strings, e.g. code 200 with account "a" and token "t" gives
		// {"code":"200","account":"a","token":"t"} (key order follows HashMap). It is sent to the
		// GameObject AppContext, method OnAndroidLoginResult, and any exception is swallowed
		// silently.
		if (loginInfo == null) return;
		try {
		    Map<String,String> result = new HashMap<>();
		    result.put("code",String.valueOf(code));
		    result.put("account",NN(loginInfo.getAccount()));
		    result.put("token",NN(loginInfo.getToken()));
		    String json = new Gson().toJson(result);
			UnityPlayer.UnitySendMessage("AppContext", "OnAndroidLoginResult", json);
		}catch (Exception e){

		}
	}

	public static void clearSystemMessages(){
		// This goes to the SDK service directly, without the module null checks the other methods
		// use.
		NIMClient.getService(SystemMessageService.class).clearSystemMessages();
	}

	public static String NN(String content){
		// Strings crossing to Unity go through this so that null becomes "".
		return content == null ? "" : content;
	}

	public static boolean downloadAttachment(IMMessage message) {
		return false;
	}

	public static LoginInfo getLoginInfo(){
		return null;
	}
}
