/*
 * Bridges Unity to a texture-based recorder and to the photo album. _startRecord builds a
 * MediaRecorder on the thread named UnityMain. The recorder's completion, progress and failure
 * callbacks, like the album save result, are posted through a main-looper Handler that forwards
 * each one to the Unity object InitObj. Only one recorder is held at a time: starting again
 * cancels the previous one, and stopping or cancelling clears the field so the next start builds a
 * new one.
 */
package cn.j.lib;

import android.content.Context;
import android.content.Intent;
import android.opengl.EGL14;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.j.athena.IMediaRecordListener;
import cn.j.athena.MediaRecorder;
import cn.j.athena.RecordType;
import cn.j.lib.ui.activity.VideoEncoderActivity;
import cn.j.lib.utils.MediaUtils;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;

public class VideoClassForUnity {
    private static final String TAG = "VideoEncoderActivity";
    private MediaRecorder mediaRecorder;

    /**
     * Message codes routed by the handler, each mapped to one InitObj method name.
     */
    private static final int MSG_TYPE_COMPLETE = 1;
    private static final int MSG_TYPE_FAILED = 2;
    private static final int MSG_TYPE_PROGRESS = 3;
    private static final int MSG_TYPE_SAVE = 4;


    private final boolean runUnity = true;
    /**
     * Bound to the main looper, so recorder callbacks arriving on any thread reach Unity from the
     * main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TYPE_COMPLETE:
                    if (runUnity) {
                        UnityPlayer.UnitySendMessage("InitObj", "onRecordComplete", String.valueOf(msg.obj));
                    }
                    break;
                case MSG_TYPE_FAILED:
                    if (runUnity) {
                        UnityPlayer.UnitySendMessage("InitObj", "onRecordFailed", String.valueOf(msg.obj));
                    }
                    break;
                case MSG_TYPE_PROGRESS:
                    if (runUnity)
                        UnityPlayer.UnitySendMessage("InitObj", "onRecordProgress", String.valueOf((float) msg.obj));
                    break;
                case MSG_TYPE_SAVE:
                    if (runUnity)
                        UnityPlayer.UnitySendMessage("InitObj", "onSaveFileState", String.valueOf((int) msg.obj));
                    break;
            }

        }
    };

    public void _startRecord(final int textureId, final int out_width, final int out_height, final int recordType, final int duration, final String audio, boolean isAddMark) {
        // The output goes to avatar/video under the app's external cache directory. If that
        // directory cannot be created, Unity receives onRecordFailed.
        final File dir = new File(JcnApplication.getAppContext().getExternalCacheDir(), "avatar/video");
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                sendMessage(MSG_TYPE_FAILED, "目录不存在~");
                return;
            }
        }
        String name = Thread.currentThread().getName();
        // EGL14.eglGetCurrentContext below returns the context current on the calling thread, so
        // the recorder shares the GL context, and with it textureId, of the thread that builds it.
        // A call from another thread is only logged and returns without telling Unity.
        if (!name.equals("UnityMain")) {
            Log.e(TAG, "eglContextSet: wrong thread " + Thread.currentThread().getName());
            return;
        }
        if (mediaRecorder != null) {
            // A recorder still running is cancelled first, so it does not keep running alongside
            // the new one.
            mediaRecorder.cancelRecord();
        }
        mediaRecorder = new MediaRecorder.Builder()
                .setOutSize(out_width, out_height)
                .setOutputDir(dir.getAbsolutePath())
                .setRecordType(recordType == 1 ? RecordType.Mp4 : RecordType.Gif)
                .setDuration(duration)
                .setIsAddMark(isAddMark)
                .setContext(EGL14.eglGetCurrentContext())
                .setInputAudio(audio)
                .setRecordListener(new IMediaRecordListener() {
                    @Override
                    public void onRecordComplete(String path) {
                        Log.e(TAG, "录制完成:" + path);
                        sendMessage(MSG_TYPE_COMPLETE, path);
                    }

                    @Override
                    public void onRecordProgress(float progress) {
                        Log.e(TAG, "进度：" + progress);
                        sendMessage(MSG_TYPE_PROGRESS, progress);
                    }

                    @Override
                    public void onRecordFailed(String path) {
                        Log.e(TAG, "录制失败：" + path);
                        sendMessage(MSG_TYPE_FAILED, path);
                    }
                })
                .setTexturePtr(textureId)
                .build();
        mediaRecorder.start();
    }

    public void _stopRecord() {
        if (mediaRecorder != null) {
            mediaRecorder.stopRecord();
        }
        // Nulled even when nothing was running, so a later stop or cancel does nothing and a later
        // start builds a fresh recorder.
        mediaRecorder = null;
    }

    public void _cancelRecord() {
        if (mediaRecorder != null) {
            mediaRecorder.cancelRecord();
        }
        mediaRecorder = null;
    }

    private void sendMessage(int what, Object obj) {
        // obtainMessage takes a pooled Message and already sets what; obj carries the payload to
        // handleMessage.
        Message msg = handler.obtainMessage(what);
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * The first match wins: an existing DCIM/Camera, then an existing 相机 directory, then a newly
     * created DCIM/Camera. Unity receives state 0, or -1 when the copy fails.
     */
    public void _saveFileToAlbum(String sourceVideoFilePath, int us) {
        File sourceFile;
        File albumDirectory;
        File localizedDirectory;
        try {
            sourceFile = new File(sourceVideoFilePath);
            // Each successful branch copies the file under its source name into the chosen
            // directory and then asks MediaUtils to notify the album of the new path.
            albumDirectory = MediaUtils.getOwnCacheDirectory(JcnApplication.getAppContext(), Environment.DIRECTORY_DCIM + "/Camera/");
            if (albumDirectory.isDirectory()) {
                File file = new File(albumDirectory, sourceFile.getName());
                MediaUtils.copyFile(sourceFile, file, true);
                MediaUtils.notifyAbulm(file.getAbsolutePath());
                sendMessage(MSG_TYPE_SAVE, 0);
                return;
            }
            localizedDirectory = MediaUtils.getOwnCacheDirectory(JcnApplication.getAppContext(), "相机");
            if (localizedDirectory.isDirectory()) {
                File file = new File(localizedDirectory, sourceFile.getName());
                MediaUtils.copyFile(sourceFile, file, true);
                MediaUtils.notifyAbulm(file.getAbsolutePath());
                sendMessage(MSG_TYPE_SAVE, 0);
                return;
            }
            if (albumDirectory.mkdirs()) {
                File file = new File(albumDirectory, sourceFile.getName());
                MediaUtils.copyFile(sourceFile, file, true);
                MediaUtils.notifyAbulm(file.getAbsolutePath());
            }

        } catch (IOException e) {
            e.printStackTrace();
            sendMessage(MSG_TYPE_SAVE, -1);
            return;
        }
        sendMessage(MSG_TYPE_SAVE, 0);
    }

    public boolean _deleteFile(String source) {
        // Returns true without reading any result from deleteMediaFile.
        MediaUtils.deleteMediaFile(source);
        return true;
    }

    public void _StartVideoEncodeActivity(final Context context) {
        // Opens VideoEncoderActivity with no extras, started from whatever context the caller
        // passes in.
        Intent intent = new Intent(context, VideoEncoderActivity.class);
        context.startActivity(intent);
    }
}
