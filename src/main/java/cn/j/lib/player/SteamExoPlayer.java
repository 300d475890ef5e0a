/*
 * Holds one Media3 ExoPlayer behind a lazily created singleton and plays one audio URL at a time.
 * playMusic releases any earlier player and builds a new one with buffer settings from static
 * fields, a disk cache in cacheDir/media (falling back to no cache if creating it fails) and an
 * HLS source for ".m3u8" URLs. A shared listener records the duration and load time when the
 * player becomes ready, and forwards buffering, errors and finished seeks to a single
 * IMediaPlayerListener. Volume is stored in a field so each new player starts at the last value
 * set. stopMusic releases the player and unregisters the headset receiver.
 */
package cn.j.lib.player;

import android.bluetooth.BluetoothHeadset;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.Cue;
import androidx.media3.common.text.CueGroup;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsMediaSource;

import cn.j.lib.JcnApplication;
import cn.j.lib.player.inner.IMediaPlayerListener;
import cn.j.lib.service.HeadsetPlugReceiver;
import cn.j.lib.utils.LogUtil;

import java.io.File;
import java.util.List;

public class SteamExoPlayer {
    private String TAG = "SteamExoPlayer";
    /**
     * Created in getInstance.
     */
    private static SteamExoPlayer instance;
    /**
     * Null before the first playMusic and after stopMusic; most methods check for null, but
     * setPlaySpeed relies on its catch instead.
     */
    private ExoPlayer mPlayer;
    private SimpleCache cache;
    /**
     * Zero until the player reaches STATE_READY; both playMusic and stopMusic reset it to zero.
     */
    private long mediaDuration;
    private float currentVolume = 1.0f;
    /**
     * 491520 bytes is 480 KiB; this field is not final, so a positive buffer_target_bytes passed
     * to playMusic replaces it for that call and every later one.
     */
    public static int JCN_BUFFER_TARGET_BYTES = 491520;
    /**
     * Overwritten in the same way by a positive buffer_for_playback_ms.
     */
    public static int JCN_BUFFER_FOR_PLAYBACK_MS = 2500;
    /**
     * 200 * 1024 * 1024 = 209,715,200 bytes, the size at which the LRU evictor starts removing
     * least recently used cache data.
     */
    public static final int JCN_CACHE_TARGET_BYTES = 200 * 1024 * 1024;
    /**
     * The minimum and maximum buffer are both 50,000 ms, so the load control aims to keep about 50
     * s buffered.
     */
    public static final int JCN_MIN_BUFFER_MS = 50 * 1000;
    public static final int JCN_MAX_BUFFER_MS = 50 * 1000;
    public static final int JCN_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 5000;
    private HeadsetPlugReceiver headsetPlugReceiver;
    /**
     * Set to true by stopMusic and to false by playMusic and seekToPlay; while it is true,
     * reaching READY does not update realLoadTime.
     */
    private boolean hasSetStop;
    private long loadStartTime;
    /**
     * Milliseconds from loadStartTime (set at playMusic or the last seek) to the next READY state.
     */
    private long realLoadTime;

    private SteamExoPlayer() {
    }

    /**
     * Synchronized so that two threads calling it first at the same time still share one instance.
     */
    public static synchronized SteamExoPlayer getInstance() {
        if (instance == null) {
            instance = new SteamExoPlayer();
        }
        return instance;
    }

    /**
     * Order matters: volume is stored before the player is built because createPlayerByDataSource
     * applies it, the seek comes after prepare, and speed is set last on the new player. Any
     * exception is printed and the call returns normally.
     */
    public void playMusic(final String url, final int pos, final float speed, final float volume,
                          final int buffer_for_playback_ms, final int buffer_target_bytes) {
        try {
            loadStartTime = System.currentTimeMillis();
            hasSetStop = false;
            // Zero or negative arguments keep the previous value; for example, passing 0 keeps
            // 2500 or whatever the last positive value was.
            if (buffer_for_playback_ms > 0) {
                JCN_BUFFER_FOR_PLAYBACK_MS = buffer_for_playback_ms;//播放前最小缓冲时长
            }
            if (buffer_target_bytes > 0) {
                JCN_BUFFER_TARGET_BYTES = buffer_target_bytes;//增强缓冲
            }
            if (mPlayer != null) {
                // The old player is released before a new one is built, so only one ExoPlayer
                // exists at a time.
                mPlayer.release();
                mPlayer = null;
            }
            this.currentVolume = volume;
            mediaDuration = 0;
            createPlayerByDataSource(url);
            // The receiver is registered only once while the player is alive; stopMusic
            // unregisters it and sets the field to null, so the next play registers it again.
            if (headsetPlugReceiver == null) {
                registerHeadsetPlugReceiver();
            }
            mPlayer.prepare();
            mPlayer.setPlayWhenReady(true);
            // With pos 0 there is no seek; a positive pos also restarts the load timer inside
            // seekToPlay.
            if (pos > 0) {
                seekToPlay(pos);
            }
            setPlaySpeed(speed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createPlayerByDataSource(final String url) {
        // Example with the defaults: playback starts once 2,500 ms is buffered, needs 5,000 ms
        // after a rebuffer, and buffering stops at 50 s or 480 KiB, whichever limit applies first.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setTargetBufferBytes(JCN_BUFFER_TARGET_BYTES)
                .setBufferDurationsMs(JCN_MIN_BUFFER_MS, JCN_MAX_BUFFER_MS, JCN_BUFFER_FOR_PLAYBACK_MS, JCN_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS)
                .build();
        //创建ExoPlayer对象
        mPlayer = new ExoPlayer.Builder(JcnApplication.getAppContext())
                .setLoadControl(loadControl)
                .build();
        mPlayer.addListener(playerListener);
        SetPlaybackVolume(currentVolume);

        DataSource.Factory dataSourceFactory;
        //设置media资源
        try {
            LeastRecentlyUsedCacheEvictor cacheEvictor = new LeastRecentlyUsedCacheEvictor(JCN_CACHE_TARGET_BYTES);
            // The previous cache is released before a new SimpleCache opens the same folder,
            // because Media3 allows only one live SimpleCache per directory.
            if (cache != null) {
                cache.release();
            }
            cache = new SimpleCache(new File(JcnApplication.getAppContext().getCacheDir(), "media"), cacheEvictor);
            dataSourceFactory = new CacheDataSource.Factory()
                    .setCache(cache)
                    .setUpstreamDataSourceFactory(
                            new DefaultDataSource.Factory(JcnApplication.getAppContext()));

        } catch (Exception e) {
            e.printStackTrace();
            //不使用缓存
            dataSourceFactory = new DefaultDataSource.Factory(JcnApplication.getAppContext());
        }
        // The match is case-sensitive and checks the end of the whole string, so "a.m3u8?t=1"
        // takes the non-HLS branch.
        if (url.endsWith(".m3u8")) {     // m3u8播放
            MediaItem mediaItem = new MediaItem.Builder()
                    .setUri(url)
                    .setMimeType(MimeTypes.APPLICATION_M3U8)
                    .build();
            // Chunkless preparation lets HLS prepare from the playlist alone, without first
            // downloading a media segment.
            HlsMediaSource hlsMediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                    .setAllowChunklessPreparation(true)
                    .createMediaSource(mediaItem);
            mPlayer.setMediaSource(hlsMediaSource);
        } else {
            // Other URLs go through setMediaItem, which builds the source with the player's own
            // default media source factory rather than dataSourceFactory.
            mPlayer.setMediaItem(MediaItem.fromUri(url));
        }
    }

    public long getCurrPosition() {
        if (mPlayer != null) {
            return mPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * Listens for wired headset plug events and Bluetooth headset connection changes on the
     * application context; HeadsetPlugReceiver handles them.
     */
    private void registerHeadsetPlugReceiver() {
        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        JcnApplication.getAppContext().registerReceiver(headsetPlugReceiver, intentFilter);
    }

    public void stopMusic() {
        if (mPlayer != null) {
            // stop runs only while playing, but release always runs.
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
            // The receiver is unregistered only on this path, so stopping with no player leaves it
            // as it was.
            if (headsetPlugReceiver != null) {
                JcnApplication.getAppContext().unregisterReceiver(headsetPlugReceiver);
                headsetPlugReceiver = null;
            }
            mediaDuration = 0;

        }
        // Set even when there was no player, so a late READY state cannot record a load time.
        hasSetStop = true;
    }

    public void pauseMusic() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    public void seekToPlay(int seekPoint) {
        if (mPlayer != null) {
            // Restarting the timer here makes realLoadTime measure from the seek to the next
            // READY; with no player, the call does nothing.
            loadStartTime = System.currentTimeMillis();
            hasSetStop = false;
            mPlayer.seekTo(seekPoint);
            LogUtil.d(TAG, " seekToPlay = " + seekPoint);
        }
    }

    /**
     * Returns false when setPlaybackSpeed throws, and that includes the case where there is no
     * player.
     */
    public boolean setPlaySpeed(float speed) {
        LogUtil.d(TAG, "setPlaySpeed = " + speed);
        try {
            mPlayer.setPlaybackSpeed(speed);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 音频长度ms
     *
     * @return
     */
    public long getAudioLengthMillis() {
        // Returns 0 until READY, and 0 again after playMusic or stopMusic.
        return mediaDuration;
    }

    public void SetPlaybackVolume(float volume) {
        try {
            LogUtil.d(TAG, "SetPlaybackVolume = " + volume);
            // The volume is stored even with no player, so the next player built by
            // createPlayerByDataSource starts at this volume.
            this.currentVolume = volume;
            if (mPlayer != null) {
                mPlayer.setVolume(currentVolume);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One listener object is added to every player this class builds; only the playback state,
     * error and seek discontinuity callbacks do any work.
     */
    Player.Listener playerListener = new Player.Listener() {

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {

        }

        @Override
        public void onTracksChanged(Tracks tracks) {

        }

        @Override
        public void onMediaItemTransition(MediaItem mediaItem, int reason) {

        }

        @Override
        public void onIsLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            if (playbackState == Player.STATE_BUFFERING) {
                //正在缓冲
                int currentPercent = mPlayer.getBufferedPercentage();
                if (mMusicErrorListener != null) {
                    mMusicErrorListener.OnBufferingUpdate(currentPercent);
                }
            } else {
                if (playbackState == Player.STATE_READY) {//准备好
                    if (mPlayer != null) {
                        // READY also fires again after seeks and rebuffers, so the duration and
                        // load time are refreshed each time.
                        mediaDuration = mPlayer.getDuration();
                    }
                    if (!hasSetStop) {
                        realLoadTime = System.currentTimeMillis() - loadStartTime;
                    }
                    LogUtil.d(TAG, "onPrepared mediaDuration = " + mediaDuration);
                }
            }
            LogUtil.d(TAG, " onPlaybackStateChanged = " + playbackState);
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {

        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlayerError(PlaybackException error) {
            if (mMusicErrorListener != null) {
                // Only the numeric error code is forwarded; the bridge maps it to the current
                // music id and URL.
                mMusicErrorListener.OnMusicError(error.errorCode);
            }
            LogUtil.e(TAG, " onPlayerError = " + error.errorCode);
        }

        @Override
        public void onPlayerErrorChanged(PlaybackException error) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {

            // Only seek discontinuities count as a finished seek; automatic transitions or other
            // reasons are just logged.
            if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                // 快进、快退完成
                if (mMusicErrorListener != null) {
                    mMusicErrorListener.OnSeekComplete();
                }
                LogUtil.d(TAG, " onSeekComplete = " + mPlayer.isPlaying());
            }
            LogUtil.d(TAG, " onPositionDiscontinuity = " + reason);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {

        }

        @Override
        public void onSeekBackIncrementChanged(long seekBackIncrementMs) {

        }

        @Override
        public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {

        }

        @Override
        public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onAudioSessionIdChanged(int audioSessionId) {

        }

        @Override
        public void onAudioAttributesChanged(AudioAttributes audioAttributes) {

        }


        @Override
        public void onVolumeChanged(float volume) {

        }

        @Override
        public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {

        }

        @Override
        public void onDeviceInfoChanged(DeviceInfo deviceInfo) {

        }

        @Override
        public void onDeviceVolumeChanged(int volume, boolean muted) {

        }

        @Override
        public void onAvailableCommandsChanged(Player.Commands availableCommands) {

        }

        @Override
        public void onCues(List<Cue> cues) {

        }

        @Override
        public void onCues(CueGroup cueGroup) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onEvents(Player player, Player.Events events) {

        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {

        }

        @Override
        public void onRenderedFirstFrame() {

        }

        @Override
        public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {

        }

        @Override
        public void onSurfaceSizeChanged(int width, int height) {

        }

        @Override
        public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {

        }
    };


    /**
     * Holds a single listener; each set replaces the previous one.
     */
    private IMediaPlayerListener mMusicErrorListener;

    public void setMusicErrorListener(IMediaPlayerListener iMediaPlayerListener) {
        // Kept even with no player yet, so the first song's callbacks reach it.
        this.mMusicErrorListener = iMediaPlayerListener;
    }

    /**
     * Returns null before the first playMusic and after stopMusic.
     */
    public Player getPlayer() {
        return mPlayer;
    }

    /**
     * Builds a diagnostic string; loadEndTime is the current time when this is called, not a
     * stored value, while loadedTime is realLoadTime.
     */
    public String getPlayerState() {
        StringBuilder sb = new StringBuilder();
        if (mPlayer != null) {
            sb.append(" state = ").append(mPlayer.getPlaybackState());
            if (mPlayer.getCurrentMediaItem() != null && mPlayer.getCurrentMediaItem().localConfiguration != null) {
                sb.append(" url = ").append(mPlayer.getCurrentMediaItem().localConfiguration.uri);
            }
        } else {
            sb.append(" mPlayer is null ");
        }
        sb.append(" mediaDuration = ").append(mediaDuration)
                .append(" currPosition = ").append(getCurrPosition())
                .append(" loadStartTime = ").append(loadStartTime)
                .append(" loadEndTime = ").append(System.currentTimeMillis())
                .append(" hasSetStop = ").append(hasSetStop)
                .append(" loadedTime = ").append(realLoadTime);
        return sb.toString();
    }

}
