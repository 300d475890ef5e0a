package cn.j.athena.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import cn.j.athena.surface.JInputSurfaceCodec;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * H.264编码器：输入为Surface（JInputSurfaceCodec在其上绘制纹理），输出写入JQueuedMuxer
 */
public class JVideoEncoder {
    private static final String TAG = "JVideoEncoder";
    private static final long DRAIN_TIMEOUT_US = 10000;

    private final MediaFormat mOutputFormat;
    private final JQueuedMuxer mMuxer;
    private final JInputSurfaceCodec mInputSurface;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private MediaCodec mEncoder;
    private Surface mSurface;
    private boolean mStarted;
    private boolean mEncoderDone;
    private long mStartTimeNs = -1;
    private long mWrittenTimeUs;

    public JVideoEncoder(MediaFormat outputFormat, JQueuedMuxer muxer, JInputSurfaceCodec inputSurface) {
        mOutputFormat = outputFormat;
        mMuxer = muxer;
        mInputSurface = inputSurface;
    }

    public void setup() throws IOException {
        mEncoder = MediaCodec.createEncoderByType(mOutputFormat.getString(MediaFormat.KEY_MIME));
        mEncoder.configure(mOutputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mSurface = mEncoder.createInputSurface();
        mInputSurface.setup(mSurface);
        mEncoder.start();
        mStarted = true;
    }

    /**
     * 绘制一帧到编码器的输入Surface，并取出已编码的数据
     *
     * @return 是否有数据写出
     */
    public boolean stepPipeline() {
        boolean written = drainEncoder(0);
        long now = System.nanoTime();
        if (mStartTimeNs < 0) {
            mStartTimeNs = now;
        }
        mInputSurface.drawFrame(now - mStartTimeNs);
        return drainEncoder(0) || written;
    }

    public long getWrittenTimeUs() {
        return mWrittenTimeUs;
    }

    /**
     * 结束输入并取完编码器中剩余的数据后释放
     */
    public void release() {
        try {
            if (mStarted) {
                mEncoder.signalEndOfInputStream();
                for (int i = 0; i < 100 && !mEncoderDone; i++) {
                    drainEncoder(DRAIN_TIMEOUT_US);
                }
                mEncoder.stop();
            }
        } finally {
            mStarted = false;
            if (mEncoder != null) {
                mEncoder.release();
                mEncoder = null;
            }
            mInputSurface.release();
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
        }
    }

    private boolean drainEncoder(long timeoutUs) {
        boolean written = false;
        while (!mEncoderDone) {
            int index = mEncoder.dequeueOutputBuffer(mBufferInfo, timeoutUs);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            }
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                mMuxer.setOutputFormat(JQueuedMuxer.SampleType.VIDEO, mEncoder.getOutputFormat());
                continue;
            }
            if (index < 0) {
                continue;
            }
            if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                mEncoderDone = true;
            }
            // 配置数据（SPS/PPS）已在输出格式中
            if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && mBufferInfo.size > 0) {
                ByteBuffer buffer = mEncoder.getOutputBuffer(index);
                mMuxer.writeSampleData(JQueuedMuxer.SampleType.VIDEO, buffer, mBufferInfo);
                mWrittenTimeUs = mBufferInfo.presentationTimeUs;
                written = true;
            }
            mEncoder.releaseOutputBuffer(index, false);
        }
        if (mEncoderDone) {
            Log.i(TAG, "encoder drained, written us: " + mWrittenTimeUs);
        }
        return written;
    }
}
