/*
 * Errors arrive as an int code and buffering as a float, with a separate call when a seek
 * finishes.
 */
package cn.j.lib.player.inner;

/**
 * SteamExoPlayer的播放回调
 */
public interface IMediaPlayerListener {

    void OnMusicError(int errorCode);

    /**
     * 缓冲百分比
     */
    void OnBufferingUpdate(float percent);

    void OnSeekComplete();
}
