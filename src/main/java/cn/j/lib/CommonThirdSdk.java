/*
 * Supplies the shared default behaviour of the IThirdSdk interface. Voice-channel calls are
 * forwarded to the AgoraSdkManager singleton. Sharing and SDK initialisation are left empty, so a
 * subclass overrides only what differs.
 */
package cn.j.lib;

import android.app.Activity;
import android.content.Context;

import cn.j.lib.auth.inner.IOpenAuthShareBase;
import cn.j.lib.inner.IThirdSdk;
import cn.j.yoyo.agora.AgoraSdkManager;

import com.luck.picture.lib.tools.ToastCompat;

/**
 * 所有平台通用的方法,如果没有单独需要区分的,把代码写这里
 */
public abstract class CommonThirdSdk implements IThirdSdk {

    /**
     * Empty by default. A subclass that supports sharing to the given channel overrides this
     * method and its image counterpart.
     */
    @Override
    public void shareVideoWithSdk(String videoFile, IOpenAuthShareBase.ShareChannel type, Activity activity) {

    }

    @Override
    public void shareImageWithSdk(String imageFile, IOpenAuthShareBase.ShareChannel type, Activity activity) {

    }

    @Override
    public void joinMainChannel(String channel, String token, long uid, Context context) {
        // init(context) runs before each join, so a channel can be joined without separate setup.
        // The long uid is narrowed to int, keeping only its low 32 bits; for example, 4294967297
        // becomes 1.
        AgoraSdkManager.getInstance().init(context).joinMainChannel(token, channel, (int) uid);
    }

    @Override
    public void joinSubChannel(String channel, String token, long uid, Context context) {
        AgoraSdkManager.getInstance().init(context).joinSubChannel(token, channel, (int) uid);
    }

    /**
     * Leaving takes no context and skips init, so it relies on the singleton already set up by a
     * join.
     */
    @Override
    public void leaveMainChannel() {
        AgoraSdkManager.getInstance().leaveMainChannel();
    }

    @Override
    public void leaveSubChannel() {
        AgoraSdkManager.getInstance().leaveSubChannel();
    }

    @Override
    public void adjustUserPlaybackSignalVolume(int uid, int volume) {
        AgoraSdkManager.getInstance().adjustUserPlaybackSignalVolume(uid, volume);
    }

    @Override
    public void onNewTokenReceive(String tokenNew) {
        AgoraSdkManager.getInstance().onNewTokenReceive(tokenNew);
    }

    @Override
    public void enableLocalAudio(boolean enable) {
        AgoraSdkManager.getInstance().enableLocalAudio(enable);
    }

    @Override
    public void muteAllRemoteAudioStreams(boolean isMute) {
        AgoraSdkManager.getInstance().muteAllRemoteAudioStreams(isMute);
    }

    /**
     * Empty here, so calling it on this class initialises nothing.
     */
    @Override
    public void initThirdSdk(boolean isDebug, String env, boolean isAgreedToSDK) {
    }

    public void showToast(String msg, Context activity) {
        // The activity argument is not used; the application context is used instead. Before the
        // application's onCreate has run, that context is null and no toast is shown.
        Context context = JcnApplication.getAppContext();
        if (context == null) return;
        ToastCompat.ShowToast(context, msg);
    }
}
