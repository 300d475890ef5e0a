/*
 * Declares the contract for a bridge to external SDKs, covering initialization, exception and
 * event reporting, login, in-app billing, voice channel control and speech recognition, and it
 * inherits the sharing methods so one implementation serves both roles.
 */
package cn.j.lib.inner;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * Any implementation must also supply the share methods of IThirdShareKit, so callers can hold one
 * object for both roles.
 */
public interface IThirdSdk extends IThirdShareKit {

	/**
	 * init sdk
	 */
	void initThirdSdk(boolean isDebug, String env, boolean isAgreedToSDK);

	/**
	 * post exception
	 */
	void postException(int jniType, String errorType, String method, String point, boolean isJava, Map<String, String> ext);

	/**
	 * track event by key
	 */
	void onEvent(String key, String actionId);

	/**
	 * 同步查询ip
	 */
	String queryIpSync(String domain);

	/**
	 * 获取Facebook用户的长期accesstoken
	 */
	String getFacebookToken(String appId, String appSecret);

	/**
	 * Returns nothing, so any login result must reach the caller by a path other than the return
	 * value.
	 */
	void authLogin(String type, Activity activity);

	/**
	 * track event by key
	 */
	void onEventMap(String key, String actionId);

	/**
	 * userBehavior
	 */
	boolean userEvaluationToStoreOrMarket(Activity activity, String pkgName);

	/**
	 * platform
	 *
	 * @param userId user
	 */
	void setAnalyticsUserId(String userId);

	/**
	 * 获取渠道名称
	 */
	String getMarketName();

	/**
	 * 离开主播频道
	 */
	void leaveMainChannel();

	/**
	 * 离开副播频道
	 */
	void leaveSubChannel();

	/**
	 * 禁音开关，主播频道
	 */
	void muteAllRemoteAudioStreams(boolean mute);

	void detectLibParams(String json);

	void onNewTokenReceive(String token);

	void startSpeechRecognizer();

	void cancelSpeechRecognizer();

	void stopSpeechRecognizer();

	void openOneKeyLogin(String appKey);

	/**
	 * Also returns void, so the phone info is not handed back by this call.
	 */
	void getOneKeyPhoneInfo(String appKey);

	void initBillingClient(Activity activity);

	void destoryOneKeyLogin();

	void checkSensTimeLic(String data);

	void checkOaidLic(String data);

	void launchBillingFlow(Activity activity, String skuDetails, String productId, boolean isVip, String dimensionID, String oob, boolean b);

	void removeNativeLoad();

	/**
	 * adjust-子房主播发音状态
	 *
	 * @param volume 音量大小
	 */
	void adjustUserPlaybackSignalVolume(int uid, int volume);

	/**
	 * adjust-本地音频发音状态
	 */
    void enableLocalAudio(boolean enable);

    /**
	 * 设置toke并进入主播频道
     */
	void joinMainChannel(String channel, String token, long uid, Context context);

	/**
	 * 设置toke并进入副播频道
	 */
	void joinSubChannel(String channel, String token, long uid, Context context);

	/**
	 * Takes the same key and actionId pair as onEvent and onEventMap.
	 */
	void onAdLogEvent(String key, String actionId);

}
