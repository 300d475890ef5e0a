/*
 * Each callback names the music by its id; an error also gives the url that failed.
 */
package cn.j.lib.player.inner;

/**
 * Unity注册的音乐回调(Unity端实现), MediaPlayerBridge.setMusicErrorListener
 */
public interface IUnityMusicRhythmListener {

    void OnMusicError(int musicId, String url);

    void OnPlayAndSeekComplete(int musicId);
}
