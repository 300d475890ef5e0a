package cn.j.athena.utils;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * 把视频文件的视频轨和音频文件的音频轨合成一个MP4，音频不超过视频的时长
 */
public class JAVMuxUtility {
    private static final String TAG = "JAVMuxUtility";
    private static final int BUFFER_SIZE = 1024 * 1024;

    public static boolean combineMedia(String videoPath, String audioPath, String outPath) {
        MediaExtractor videoExtractor = new MediaExtractor();
        MediaExtractor audioExtractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            videoExtractor.setDataSource(videoPath);
            audioExtractor.setDataSource(audioPath);
            int videoTrack = selectTrack(videoExtractor, "video/");
            int audioTrack = selectTrack(audioExtractor, "audio/");
            if (videoTrack < 0 || audioTrack < 0) {
                Log.e(TAG, "track missing, video:" + videoTrack + " audio:" + audioTrack);
                return false;
            }
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int outVideo = muxer.addTrack(videoExtractor.getTrackFormat(videoTrack));
            int outAudio = muxer.addTrack(audioExtractor.getTrackFormat(audioTrack));
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
            long videoEndUs = copyTrack(videoExtractor, muxer, outVideo, buffer, Long.MAX_VALUE);
            copyTrack(audioExtractor, muxer, outAudio, buffer, videoEndUs);
            muxer.stop();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "combineMedia failed", e);
            return false;
        } finally {
            videoExtractor.release();
            audioExtractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException e) {
                    Log.e(TAG, "release muxer", e);
                }
            }
        }
    }

    private static int selectTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * @return 最后一个样本的时间（微秒）
     */
    private static long copyTrack(MediaExtractor extractor, MediaMuxer muxer, int track, ByteBuffer buffer, long endUs) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long lastUs = 0;
        while (true) {
            buffer.clear();
            int size = extractor.readSampleData(buffer, 0);
            long timeUs = extractor.getSampleTime();
            if (size < 0 || timeUs > endUs) {
                break;
            }
            info.set(0, size, timeUs, (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
            muxer.writeSampleData(track, buffer, info);
            lastUs = timeUs;
            extractor.advance();
        }
        return lastUs;
    }
}
