/*
 * Plays a video path full screen with a Media3 ExoPlayer bound to the layout's player view.
 * onCreate builds the player once and attaches it; startPlay then reads the "video_path" and
 * "screenOrientation" extras, sets the orientation and starts playback. onPause pauses the player
 * and onDestroy stops and releases it, so the player lasts as long as the activity.
 */
package cn.j.lib.ui.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import cn.j.lib.R;
import cn.j.lib.databinding.ActivityExoVideoPlayBinding;

import com.luck.picture.lib.PictureBaseActivity;

public class ExoVideoPlayActivity extends PictureBaseActivity implements View.OnClickListener{
    private ActivityExoVideoPlayBinding videoPlayBinding;
    private ExoPlayer exoPlayer;
    private String video_path = "";

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flag is set before the content view is attached.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        videoPlayBinding = ActivityExoVideoPlayBinding.inflate(getLayoutInflater());
        setContentView(videoPlayBinding.getRoot());
        videoPlayBinding.leftBack.setOnClickListener(this);
        // The player must exist before startPlay, which uses it without a null check.
        exoPlayer = new ExoPlayer.Builder(this).build();
        videoPlayBinding.videoView.setPlayer(exoPlayer);
        startPlay();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public void startPlay(){
        video_path = getIntent().getStringExtra("video_path");
        int screenOrientation = getIntent().getIntExtra("screenOrientation", 0);
        int requestedOrientation;
        // 0 or a missing extra follows the sensor, 1 forces landscape, and any other value forces
        // portrait; for example, 2 gives portrait.
        if (screenOrientation == 0) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        } else if (screenOrientation == 1) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        setRequestedOrientation(requestedOrientation);

        // An empty or missing path leaves the player idle with no media, and no message is shown.
        if (!TextUtils.isEmpty(video_path)){
            MediaItem mediaItem = MediaItem.fromUri(video_path);
            exoPlayer.setMediaItem(mediaItem);
            exoPlayer.prepare();
            exoPlayer.play();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The view is paused first, then the player, but only if it is playing.
        videoPlayBinding.videoView.onPause();
        if (exoPlayer != null && exoPlayer.isPlaying()) {
            exoPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (exoPlayer != null) {
            // Stopped, then released, before super.onDestroy so the player is not used after
            // teardown.
            exoPlayer.stop();
            exoPlayer.release();
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_back) {
            finish();
        }
    }
}
