/*
 * A static bridge that plays music by id and URL on the shared SteamExoPlayer, keeping the current
 * id and URL in static fields. play rebuilds the player only when the URL differs from the current
 * one. With the same URL it only seeks and sets speed and volume. The getters return data only
 * when the id passed in matches the current id. Player errors and finished seeks are reported to
 * one static listener, tagged with the id and URL that are current when the callback fires.
 */
package cn.j.lib.player;

import cn.j.lib.player.inner.IMediaPlayerListener;
import cn.j.lib.player.inner.IUnityMusicRhythmListener;

/**
 * android端音乐控制
 */
public class MediaPlayerBridge {

    private static IUnityMusicRhythmListener musicErrorListener;
    /**
     * Starts empty and is reset to empty by Stop, so the next play with any non-empty URL loads it
     * fresh.
     */
    private static String currentMusicUrl = "";
    private static int currentMusicId = -1;

    public static void setMusicErrorListener(IUnityMusicRhythmListener musicErrorListener) {
        MediaPlayerBridge.musicErrorListener = musicErrorListener;
    }

    public static void play(final int musicId, final String musicUrl, final int pos, final float speed, final float volume,
                            final int buffer_for_playback, final int buffer_target_bytes) {
        // The id is updated even when the URL is unchanged, so later id checks match the newest
        // caller.
        currentMusicId = musicId;
        //歌曲对比不同播放
        if (!currentMusicUrl.equals(musicUrl)) {
            currentMusicUrl = musicUrl;
            // The callbacks read the static fields when they fire, not when they are registered,
            // so they report whatever id and URL are current at that moment.
            SteamExoPlayer.getInstance().setMusicErrorListener(new IMediaPlayerListener() {
                @Override
                public void OnMusicError(int errorCode) {
                    if (musicErrorListener != null) {
                        musicErrorListener.OnMusicError(currentMusicId, currentMusicUrl);
                    }
                }

                @Override
                public void OnBufferingUpdate(float percent) {

                }

                @Override
                public void OnSeekComplete() {
                    if (musicErrorListener != null) {
                        musicErrorListener.OnPlayAndSeekComplete(currentMusicId);
                    }
                }
            });
            SteamExoPlayer.getInstance().playMusic(musicUrl, pos, speed, volume, buffer_for_playback, buffer_target_bytes);
        } else {
            // Same URL: the loaded media is kept, and only the position, speed and volume change;
            // the buffer settings are ignored on this path.
            SeekTo(pos);
            SetSpeed(speed);
            setVolume(volume);
        }
    }

    /**
     * 控制音乐播放速度
     */
    public static void SetSpeed(float speed) {
        SteamExoPlayer.getInstance().setPlaySpeed(speed);
    }

    /**
     * 设置音量值
     */
    public static void setVolume(float volume) {
        SteamExoPlayer.getInstance().SetPlaybackVolume(volume);
    }

    /**
     * 停止音乐
     */
    public static void Stop() {
        currentMusicId = -1;
        currentMusicUrl = "";
        SteamExoPlayer.getInstance().stopMusic();
    }

    /**
     * 跳到指定时间长度
     */
    public static void SeekTo(long position) {
        try {
            // Any exception from the player is printed and swallowed, so callers get no signal
            // that the seek failed.
            SteamExoPlayer.getInstance().seekToPlay((int) position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long GetCurrentTimeMillis(int playMusicId) {
        // A mismatched id returns 0, the same as position zero on a matching id.
        if (currentMusicId == playMusicId)
            return SteamExoPlayer.getInstance().getCurrPosition();
        return 0;
    }

    /**
     * 获取音频长度[ms]
     */
    public static long GetAudioLengthMillis(int musicId) {
        if (currentMusicId == musicId)
            return SteamExoPlayer.getInstance().getAudioLengthMillis();
        return 0;
    }

    public static String getPlayerState(int playMusicId) {
        // On mismatch, the caller's id and the current id are placed before the player's own state
        // string.
        if (currentMusicId != playMusicId)
            return playMusicId + " musicId not match " + currentMusicId + SteamExoPlayer.getInstance().getPlayerState();
        return SteamExoPlayer.getInstance().getPlayerState();
    }
}
