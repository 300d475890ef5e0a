package cn.j.yoyo.agora;

import android.content.Context;

/**
 * Two audio channels at once: a main channel and a sub channel. Leaving the sub channel gives the
 * microphone back to main if main is still joined.
 */
public interface IAgoraSdkApi {

    /**
     * SDK 引擎初始化
     * @param context
     */
    void create(Context context);

    /**
     * 加入主音频频道
     * @param accessToken 动态秘钥
     * @param channelName 频道名
     * @param userId 用户ID
     */
    void joinMainChannel(String accessToken, String channelName, int userId);

    /**
     * 加入子音频频道
     * @param accessToken
     * @param channelName
     * @param userId
     */
    void joinSubChannel(String accessToken, String channelName, int userId);

    /**
     * 离开主音频频道
     */
    void leaveMainChannel();

    /**
     * 离开子音频频道
     */
    void leaveSubChannel();

    /**
     * 调节远程用户的播放音量
     * @param userId 远程用户的个体 ID。
     * @param volume 音频信号音量。可以为 [0,400]，其中：

     0: 静音
     100: 原始音量
     400: 最大可为原始音量的 4 倍(自带溢出保护)
     */
    void adjustUserPlaybackSignalVolume(int userId, int volume);

    /**
     * 销毁sdk
     */
    void destroy();
}
