/*
 * Playback waits for the surface. playVideo creates the MediaPlayer once and registers a
 * SurFaceCallback, and the callback calls play when the surface is created. play resets the
 * player, binds the display, sets the source, prepares it and installs the listeners;
 * PreparedListener starts the player when it reports prepared. onDestroy pauses, releases and
 * nulls the player, after which the surface callbacks return early.
 */
package cn.j.lib.ui.activity;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import cn.j.lib.JcnApplication;
import cn.j.lib.R;

import com.luck.picture.lib.tools.ToastCompat;

/**
 * Plays the "path" extra on a SurfaceView with MediaPlayer. The screen closes when playback
 * completes or fails, or when the activity is paused.
 */
public class JcnVideoPlayerActivity extends AppCompatActivity {
    /**
     * Set once play has run, so a recreated surface does not restart playback.
     */
    private boolean hasActiveHolder = false;
    private MediaPlayer mMediaPlayer;
    SurfaceView mSvVideoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_video_play);
        mSvVideoPlayer = findViewById(R.id.sv_video_player);

        String videoUriPath = getIntent().getStringExtra("path");
        // Only landscape is ever forced; without the extra the declared orientation stays.
        if (getIntent().getBooleanExtra("isLandscape", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        playVideo(videoUriPath);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (JcnApplication.getLifeCycleListener() != null) {
            JcnApplication.getLifeCycleListener().onResume(JcnVideoPlayerActivity.class.getSimpleName());
        }
    }

    public void playVideo(String videoUriPath) {
        // While a player exists, further calls do nothing.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mSvVideoPlayer.setVisibility(View.VISIBLE);

            // The surface buffer is sized to the default display's width and height.
            mSvVideoPlayer.getHolder().setFixedSize(getScreenWidth(), getScreenHeight());
            // 保持屏幕常亮
            mSvVideoPlayer.getHolder().setKeepScreenOn(true);
            // Playback is not started here because the player needs a created surface to draw on.
            mSvVideoPlayer.getHolder().addCallback(new SurFaceCallback(videoUriPath));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        onBackPressed();
        if (JcnApplication.getLifeCycleListener() != null) {
            JcnApplication.getLifeCycleListener().onPause(JcnVideoPlayerActivity.class.getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        // Paused before release, then nulled so surface callbacks that come later return early.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    private int getScreenWidth() {
        return ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    private int getScreenHeight() {
        return ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

    private final class SurFaceCallback implements SurfaceHolder.Callback {

        private final String path;

        public SurFaceCallback(String path) {
            this.path = path;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // A null player means onDestroy has already released it.
            if (mMediaPlayer == null) return;
            if (!hasActiveHolder) {
                play(path);
                hasActiveHolder = true;
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mMediaPlayer == null) return;
            // Only a playing player is stopped; otherwise it is left for onDestroy to release.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
        }

        private void play(String path) {
            try {
                // reset returns the player to idle, the state in which setDataSource is allowed.
                mMediaPlayer.reset();
                mMediaPlayer.setDisplay(mSvVideoPlayer.getHolder());
                // The path is parsed as a URI and resolved with the application context.
                mMediaPlayer.setDataSource(getApplication(), Uri.parse(path));
                mMediaPlayer.prepare();
                mMediaPlayer.setOnBufferingUpdateListener(new BufferingUpdateListener());
                mMediaPlayer.setOnPreparedListener(new PreparedListener());
                mMediaPlayer.setOnCompletionListener(new CompletionListener());
            } catch (Exception e) {
                e.printStackTrace();
                // A video that can't be played is reported and the screen closes.
                ToastCompat.ShowToast(JcnVideoPlayerActivity.this, getString(R.string.video_play_fail));
                onBackPressed();
            }
        }
    }

    /**
     * Empty listener: buffering progress is not shown.
     */
    private final class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {

        }
    }

    private final class PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mMediaPlayer.start();
        }
    }

    private final class CompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            onBackPressed();
        }
    }
}
