/*
 * Records microphone audio to AMR-NB files and plays audio files back, holding one recorder and
 * one player at a time and reporting through a single IMediaListener. stopRecord acts only after
 * startRecord has succeeded; it then reports the path with the AMR duration and byte size, or
 * zeros when cancelled or the file can't be read. play replaces any current player, and both
 * natural completion and stop report the played path. destory releases both native objects.
 */
package cn.j.yoyo.nim.Utils;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.Log;

import cn.j.lib.utils.MediaUtils;
import cn.j.yoyo.nim.NIMKit;

import java.io.File;
import java.io.IOException;

public class SuperMediaManager {
    private MediaPlayer mMediaPlayer;
    private MediaRecorder mMediaRecorder;
    private IMediaListener mediaListener;
    private String audioPath;
    private String playPath;
    /**
     * Set only after start() succeeds; it blocks overlapping recordings and makes stopRecord
     * return early when false.
     */
    private boolean isRecording;

    public void setMediaListener(IMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public interface IMediaListener {
        void onAudioPlayFinish(String filePath);

        void onAudioRecordFinish(String filePath, int duration, int fileSize, boolean cancel);
    }

    /**
     * Ignored while a recording is active. If setup or start throws, the recorder is released, the
     * listener gets a finish with a null path and zero duration and size, and isRecording stays false.
     */
    public void startRecord(String path) {
        if (isRecording) return;
        audioPath = null;
        // The previous recorder, stopped or failed, is released before a new one takes the mic.
        if (mMediaRecorder != null) mMediaRecorder.release();
        mMediaRecorder = new MediaRecorder();
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(path);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            isRecording = true;
            Log.v(NIMKit.TAG, "startRecord record succ...");
        } catch (Exception e) {
            mMediaRecorder.release();
            mMediaRecorder = null;
            // audioPath was cleared above, so this failure report carries a null path.
            if (mediaListener != null) mediaListener.onAudioRecordFinish(audioPath, 0, 0, false);
            Log.v(NIMKit.TAG, "startRecord record fail:" + e.toString());
        }
        // This also runs after a failure, so audioPath holds the requested path even though
        // nothing was recorded; stopRecord still returns early because isRecording is false.
        audioPath = path;

    }

    public void stopRecord(boolean isCancel) {
        if (mMediaRecorder == null || !isRecording) return;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured;
            // catching it lets isRecording be cleared and a result still be reported.
            mMediaRecorder.stop();
            mMediaRecorder.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        isRecording = false;
        if (mediaListener != null) {
            if (isCancel) {
                mediaListener.onAudioRecordFinish(audioPath, 0, 0, true);
            } else {
                if (!TextUtils.isEmpty(audioPath)) {
                    File f = new File(audioPath);
                    if (f.exists()) {
                        try {
                            mediaListener.onAudioRecordFinish(audioPath, MediaUtils.getAmrDuration(f), (int) f.length(), false);
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached when the path is empty, the file is missing, or reading the duration
                // throws; all of these are reported with cancel set to true and zero size.
                mediaListener.onAudioRecordFinish(audioPath, 0, 0, true);
            }
        }
    }

    public void play(final String path) {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            playPath = path;
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            // The completion handler resets the player but keeps the object, which a later play or
            // stop releases.
            mMediaPlayer.setOnCompletionListener(mp -> {
                mMediaPlayer.reset();
                if (mediaListener != null) mediaListener.onAudioPlayFinish(path);
            });
        } catch (IOException e) {
            // Only IOException is caught; if setDataSource or prepare fails, mMediaPlayer stays
            // assigned to a player that never started.
            e.printStackTrace();
        }
    }

    public void stop() {
        if (mMediaPlayer == null) return;
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        // Fires whenever a player exists, including one that already finished and reported through
        // the completion handler.
        if (mediaListener != null) mediaListener.onAudioPlayFinish(playPath);
        mMediaPlayer.release();
        mMediaPlayer = null;
        playPath = null;
    }

    public void destory() {
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
