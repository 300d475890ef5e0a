/*
 * Records frames from a shared OpenGL texture into an H.264 MP4 on its own thread, then optionally
 * merges an audio file into it and optionally turns the result into a GIF. The nested Builder
 * fills the fields before the thread is started. run sets up a muxer and encoder, steps the
 * encoder every 30 ms and reports progress until stopRecord or cancelRecord clears isRunning. It
 * then releases both and checks the file, merges audio or renames the file, and finishes with a
 * GIF or a completion callback. Every listener callback is made on this recorder thread.
 */
package cn.j.athena;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import cn.j.athena.media.JQueuedMuxer;
import cn.j.athena.media.JVideoEncoder;
import cn.j.athena.surface.JInputSurfaceCodec;
import cn.j.athena.utils.JAVMuxUtility;
import cn.j.lib.utils.GifMaker;
import cn.j.lib.utils.ImageSize;
import cn.j.lib.utils.MediaUtils;

import java.io.File;

/**
 * As a Thread, an instance can only be started once, so each recording needs its own Builder and
 * recorder.
 */
public class MediaRecorder extends Thread {
    private static final String TAG = MediaRecorder.class.getSimpleName();

    private final boolean debug = true;
    private int mOutHeight = 540;
    private int mOutWidth = 540;
    private int mDuration;
    /**
     * Starts true so the loop in run keeps stepping until a stop. It is volatile and is also
     * written and read under the instance lock.
     */
    private volatile boolean isRunning = true;
    /**
     * Checked twice in run after the loop ends. When set, the files made so far are deleted and no
     * completion or failure callback is sent.
     */
    private volatile boolean isCancel;
    private boolean isAddMark;

    private JVideoEncoder mVideoEncoder;
    private IMediaRecordListener mRecordListener;
    private EGLContext mShareEGLContext;
    private String mOutputDir;
    private String mInputAudio;
    private String mOutputPath;

    private MediaMuxer mMediaMuxer;
    /**
     * Passed unchanged to the input surface as the texture to read, so -1 reaches it when
     * setTexturePtr is never called.
     */
    private int mTexturePtr = -1;
    private RecordType mRecordType = RecordType.Mp4;

    private MediaRecorder() {
        super(TAG);
    }

    public void setAddMark(boolean addMark) {
        isAddMark = addMark;
    }

    private static final String MEDIA_FORMAT_MIME = "video/avc";
    private static final int MEDIA_FORMAT_WIDTH = 540;
    private static final int MEDIA_FORMAT_HEIGHT = 540;
    private static final int MEDIA_FORMAT_RATE = 8192000;
    private static final int MEDIA_FORMAT_FRAME = 30;
    private static final int MEDIA_FORMAT_FRAMEINTERVAL = 5;

    private void setInputAudio(String audioPath) {
        this.mInputAudio = audioPath;
    }

    private void setOutputDir(String outputDir) {
        this.mOutputDir = outputDir;
    }

    private void setTexturePtr(int texturePtr) {
        this.mTexturePtr = texturePtr;
    }

    private void setRecordType(RecordType recordType) {
        this.mRecordType = recordType;
    }

    /**
     * A stop requested before setup finishes ends the recording after its first pipeline step.
     */
    public void stopRecord() {
        synchronized (this) {
            isRunning = false;
        }
    }

    public void cancelRecord() {
        stopRecord();
        synchronized (this) {
            isCancel = true;
        }
    }

    @Override
    public void run() {
        // The temporary name is built from elapsed time like the final one, so mOutputDir must be
        // set before start.
        String outputTmpFile = getOutputRealFile("mp4");
        try {
            setupRecord(outputTmpFile);
        } catch (Exception e) {
            e.printStackTrace();
            releaseEncoder();
            onRecordFailed(e.getMessage(), outputTmpFile);
            return;
        }
        try {
            // The stop flag is read only after a step and a sleep, so at least one pipeline step
            // always runs.
            while (true) {
                mVideoEncoder.stepPipeline();
                // Written microseconds become milliseconds over mDuration. For example, 1,500,000
                // us with a duration of 3000 gives 0.5, reported as 0.5/1.1, about 0.45. Past 1 it
                // is held at 10/11, which leaves room for the 0.95 and 1.0 reports made later.
                float recordProgress = mVideoEncoder.getWrittenTimeUs() / 1000f / mDuration;
                onRecordProgress(recordProgress > 1f ? 10f / 11f : recordProgress / 1.1f);
                // An interrupt during this sleep throws, and the catch below treats it as a
                // failure.
                sleep(30);
                synchronized (this) {
                    if (!isRunning) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            releaseEncoder();
            onRecordFailed(e.getMessage(), outputTmpFile);
            return;
        }
        // Releasing first stops the muxer, which finishes the MP4 on disk before its existence and
        // size are checked.
        releaseEncoder();
        synchronized (this) {
            if (isCancel) {
                MediaUtils.deleteMediaFile(outputTmpFile);
                return;
            }
        }
        // A missing or zero-length file counts as failure, and onRecordFailed deletes whatever
        // path was given.
        if (!MediaUtils.mediaFileExist(outputTmpFile) || new File(outputTmpFile).length() <= 0) {
            onRecordFailed("file size error", outputTmpFile);
            return;
        }
        // A second elapsed-time name. The merged or renamed video ends up here, apart from the
        // temporary file.
        String outputRealFile = getOutputRealFile("mp4");
        boolean existAudio = MediaUtils.mediaFileExist(mInputAudio);
        // With audio, both inputs are deleted only after combineMedia succeeds. On failure only
        // the temporary video is removed.
        if (existAudio) {
            if (!JAVMuxUtility.combineMedia(outputTmpFile, mInputAudio, outputRealFile)) {
                onRecordFailed("mux error", outputTmpFile);
                return;
            }
            this.onRecordProgress(95f / 100f);
            MediaUtils.deleteMediaFile(outputTmpFile);
            MediaUtils.deleteMediaFile(mInputAudio);
            mOutputPath = outputRealFile;
        } else {
            boolean tmpFileRenameOnly = MediaUtils.renameTo(outputTmpFile, outputRealFile);
            if (tmpFileRenameOnly) {
                mOutputPath = outputRealFile;
                Log.i(TAG, "output rename:" + mOutputPath);
            } else {
                onRecordFailed("rename error", outputTmpFile);
                return;
            }
        }
        // Catches a cancel that arrived while muxing or renaming and removes the finished output.
        synchronized (this) {
            if (isCancel) {
                MediaUtils.deleteMediaFile(mOutputPath);
                return;
            }
        }
        if (mRecordType == RecordType.Gif) {
            convertToGIF(mOutputPath, mOutWidth, mOutHeight);
        } else {
            this.onRecordProgress(1f);
            this.onRecordComplete(mOutputPath);
        }
    }

    private void onRecordProgress(float recordProgress) {
        if (mRecordListener != null) {
            mRecordListener.onRecordProgress(recordProgress);
        }
    }

    private void onRecordComplete(String outputFile) {
        if (mRecordListener != null) {
            mRecordListener.onRecordComplete(outputFile);
        }
    }

    /**
     * Deletes the file named in outputFile before notifying, so callers pass whichever file should
     * not survive the failure.
     */
    private void onRecordFailed(String message, String outputFile) {
        if (!TextUtils.isEmpty(outputFile))
            MediaUtils.deleteMediaFile(outputFile);
        if (mRecordListener != null) {
            mRecordListener.onRecordFailed(message);
        }
    }

    /**
     * An exception here makes run release what was made and report failure.
     */
    private void setupRecord(String outputFile) throws Exception {
        // The muxer opens the output file. A queued muxer limited to video wraps it, and the input
        // surface shares mShareEGLContext to read mTexturePtr. The encoder's setup runs only after
        // format, muxer and surface all exist.
        mMediaMuxer = new MediaMuxer(outputFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        JQueuedMuxer queuedMuxer = new JQueuedMuxer(mMediaMuxer);
        queuedMuxer.setOnlyVideo(true);
        JInputSurfaceCodec inputSurface = new JInputSurfaceCodec(mShareEGLContext, mOutWidth, mOutHeight);
        inputSurface.setInputTexturePtr(mTexturePtr);
        inputSurface.setIsAddMark(isAddMark);
        mVideoEncoder = new JVideoEncoder(createVideoFormat(mOutWidth, mOutHeight), queuedMuxer, inputSurface);
        mVideoEncoder.setup();
    }

    /**
     * Each part is released in its own try so that a failure in one still lets the other be
     * released. The encoder goes first, as it drains its last frames into the muxer. Both
     * references are always cleared.
     */
    private void releaseEncoder() {
        // Shutdown video
        if (mVideoEncoder != null) {
            try {
                mVideoEncoder.release();
            } catch (RuntimeException e) {
                Log.e(TAG, "Could not shutdown extractor, codecs and muxer pipeline.", e);
            } finally {
                mVideoEncoder = null;
            }
        }

        // Shutdown Muxer
        if (mMediaMuxer != null) {
            try {
                mMediaMuxer.stop();
            } catch (RuntimeException e) {
                Log.e(TAG, "Failed to stop muxer.", e);
            } finally {
                mMediaMuxer.release();
                mMediaMuxer = null;
            }
        }
    }

    private void convertToGIF(String videoPath, int width, int height) {
        if (!MediaUtils.mediaFileExist(videoPath)) {
            onRecordFailed("视频路径不存在~", videoPath);
            return;
        }
        // The duration picks the factors. For example, 2500 gives 300 and 5, so a frame every 200
        // ms. Exactly 3000 still falls in that branch, while 1500 gives 360 and 12, so a frame
        // every 83 ms by integer division.
        int duration = MediaUtils.getVideoDuration(videoPath);
        ImageSize videoSize = MediaUtils.getVideoSize(videoPath);
        int parameterFactor;
        int contentFactor;
        if (duration > 2000 && duration <= 3000) {
            parameterFactor = 300;
            contentFactor = 5;
        } else if (duration > 3000) {
            parameterFactor = 300;
            contentFactor = 4;
        } else {
            parameterFactor = 360;
            contentFactor = 12;
        }

        String gifPath = getOutputRealFile("gif");
        // Integer division of the video height. A 540-pixel height gives 1 with either factor.
        GifMaker gifMaker = new GifMaker(videoSize.getHeight() / parameterFactor, contentFactor);
        try {
            // Exceptions are only printed, and success is judged afterwards by whether the GIF
            // file exists.
            gifMaker.makeGifFromVideo(videoPath, 0, duration, 1000 / contentFactor, gifPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (MediaUtils.mediaFileExist(gifPath)) {
            mOutputPath = gifPath;
            this.onRecordComplete(gifPath);
        } else {
            onRecordFailed("图片生成失败-2~", videoPath);
            return;
        }
        // The source video is deleted only after the GIF exists. On failure it is removed through
        // onRecordFailed instead.
        MediaUtils.deleteMediaFile(videoPath);//删除视频
    }

    private MediaFormat createVideoFormat(int width, int height) {
        // A non-positive width or height falls back to 540.
        final MediaFormat format = MediaFormat.createVideoFormat(MEDIA_FORMAT_MIME, width > 0 ? width : MEDIA_FORMAT_WIDTH, height > 0 ? height : MEDIA_FORMAT_HEIGHT);
        format.setInteger(MediaFormat.KEY_BIT_RATE, MEDIA_FORMAT_RATE);

        // The surface colour format makes the encoder take its frames from a surface rather than
        // from buffers. The I-frame interval is in seconds, so one key frame every 5 s at 30 fps.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, MEDIA_FORMAT_FRAME);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, MEDIA_FORMAT_FRAMEINTERVAL);

        return format;
    }

    /**
     * Keeps the size if its area is under 32400 (radio above 6000) or 57600. Otherwise it shrinks
     * the width by 4 at a time and keeps the aspect ratio. For example, 400x300 with the 57600
     * limit stops at width 276 and height 207, whose area is 57132. The first pass repeats the
     * original size because delta starts at 0.
     */
    private ImageSize calculationScale(float width, float height, int radio) {
        float factor = radio > 6000 ? 32400 : 57600;
        if (width * height < factor) {
            return new ImageSize((int) width, (int) height);
        }
        int part = 4;
        float finalWidth = width;
        float finalHeight = height;
        int delta = 0;
        while (finalWidth * finalHeight > factor) {
            finalWidth = width - delta;
            finalHeight = finalWidth / width * height;
            delta += part;
        }
        return new ImageSize((int) finalHeight, (int) finalWidth);
    }

    /**
     * A fixed name, so each call with the same suffix gives the same path in mOutputDir.
     */
    private String getOutputTmpFile(String outSuffix) {
        return mOutputDir.concat(File.separator).concat("start_tmp").concat(".").concat(outSuffix);
    }

    private String getOutputOnlyFile(String outSuffix) {
        return mOutputDir.concat(File.separator).concat("star_output").concat(".").concat(outSuffix);
    }

    private String getOutputRealFile(String outSuffix) {
        // For example, directory /x, suffix mp4 and elapsed time 123456 ms give /x/123456.mp4.
        // Calls made in different milliseconds get different names.
        return mOutputDir.concat(File.separator).concat(String.valueOf(SystemClock.elapsedRealtime())).concat(".").concat(outSuffix);
    }

    /**
     * Holds a single recorder from construction on, and each setter writes straight into it.
     */
    public static class Builder {
        private MediaRecorder recorder;

        public Builder() {
            recorder = new MediaRecorder();
        }

        /**
         * eglContext must not be null, because its equals is called for the log line.
         */
        public Builder setContext(EGLContext eglContext) {
            recorder.mShareEGLContext = eglContext;
            Log.e(TAG, "isEq:" + eglContext.equals(EGL14.EGL_NO_CONTEXT) + " " + eglContext.hashCode());
            return this;
        }

        public Builder setIsAddMark(boolean isAddMark) {
            recorder.isAddMark = isAddMark;
            return this;
        }

        public Builder setOutSize(int width, int height) {
            recorder.mOutHeight = height;
            recorder.mOutWidth = width;
            return this;
        }

        public Builder setInputAudio(String inputAudio) {
            recorder.setInputAudio(inputAudio);
            return this;
        }

        public Builder setRecordType(RecordType recordType) {
            recorder.setRecordType(recordType);
            return this;
        }

        public Builder setTexturePtr(int texturePtr) {
            recorder.setTexturePtr(texturePtr);
            return this;
        }

        public Builder setOutputDir(String outputDir) {
            recorder.setOutputDir(outputDir);
            return this;
        }

        /**
         * Used as the progress denominator in milliseconds, the unit run derives from the
         * encoder's written microseconds.
         */
        public Builder setDuration(int duration) {
            recorder.mDuration = duration;
            return this;
        }

        public Builder setRecordListener(IMediaRecordListener listener) {
            recorder.mRecordListener = listener;
            return this;
        }

        /**
         * Returns the same instance every time, so building twice yields one recorder and not two.
         */
        public MediaRecorder build() {
            return recorder;
        }
    }
}
