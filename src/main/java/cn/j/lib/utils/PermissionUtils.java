package cn.j.lib.utils;

import android.Manifest;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import cn.j.lib.JcnApplication;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 相机、录音权限检查
 */
public class PermissionUtils {

    /**
     * Camera permission, and with needRecord also the microphone (video recording).
     */
    public static boolean hasCameraPermissions(Context context, boolean needRecord) {
        if (needRecord) {
            return EasyPermissions.hasPermissions(context, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        }
        return EasyPermissions.hasPermissions(context, Manifest.permission.CAMERA);
    }

    /**
     * The microphone permission is granted and a recording can really start (some systems grant
     * the permission but give no audio while another app holds the microphone).
     */
    public static boolean canRecord() {
        if (!EasyPermissions.hasPermissions(JcnApplication.getAppContext(), Manifest.permission.RECORD_AUDIO)) {
            return false;
        }
        int sampleRate = 44100;
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 2048));
            record.startRecording();
            return record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
        } catch (Exception e) {
            LogUtil.e("PermissionUtils", "canRecord: " + e.getMessage());
            return false;
        } finally {
            if (record != null) {
                try {
                    record.stop();
                } catch (IllegalStateException ignored) {
                }
                record.release();
            }
        }
    }
}
