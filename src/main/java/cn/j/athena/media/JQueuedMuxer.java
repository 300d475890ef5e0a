package cn.j.athena.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * 轨道格式未知前先缓存编码数据，格式齐全后添加轨道、启动MediaMuxer并写入缓存
 */
public class JQueuedMuxer {
    private static final String TAG = "JQueuedMuxer";

    public enum SampleType {VIDEO, AUDIO}

    private final MediaMuxer mMuxer;
    private MediaFormat mVideoFormat;
    private MediaFormat mAudioFormat;
    private int mVideoTrackIndex = -1;
    private int mAudioTrackIndex = -1;
    private boolean mOnlyVideo;
    private boolean mStarted;
    private final List<Sample> mSamples = new ArrayList<>();

    public JQueuedMuxer(MediaMuxer muxer) {
        mMuxer = muxer;
    }

    public void setOnlyVideo(boolean onlyVideo) {
        mOnlyVideo = onlyVideo;
    }

    public void setOutputFormat(SampleType sampleType, MediaFormat format) {
        if (sampleType == SampleType.VIDEO) {
            mVideoFormat = format;
        } else {
            mAudioFormat = format;
        }
        if (mStarted || mVideoFormat == null || (!mOnlyVideo && mAudioFormat == null)) {
            return;
        }
        mVideoTrackIndex = mMuxer.addTrack(mVideoFormat);
        if (!mOnlyVideo) {
            mAudioTrackIndex = mMuxer.addTrack(mAudioFormat);
        }
        mMuxer.start();
        mStarted = true;
        Log.i(TAG, "muxer started, queued samples: " + mSamples.size());
        for (Sample sample : mSamples) {
            mMuxer.writeSampleData(getTrackIndex(sample.type), sample.data, sample.info);
        }
        mSamples.clear();
    }

    public void writeSampleData(SampleType sampleType, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        if (mStarted) {
            mMuxer.writeSampleData(getTrackIndex(sampleType), byteBuf, bufferInfo);
            return;
        }
        // 复制一份，编码器的缓冲区在释放后会被复用
        byteBuf.limit(bufferInfo.offset + bufferInfo.size);
        byteBuf.position(bufferInfo.offset);
        ByteBuffer copy = ByteBuffer.allocateDirect(bufferInfo.size).order(ByteOrder.nativeOrder());
        copy.put(byteBuf);
        copy.flip();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags);
        mSamples.add(new Sample(sampleType, copy, info));
    }

    private int getTrackIndex(SampleType sampleType) {
        return sampleType == SampleType.VIDEO ? mVideoTrackIndex : mAudioTrackIndex;
    }

    private static class Sample {
        final SampleType type;
        final ByteBuffer data;
        final MediaCodec.BufferInfo info;

        Sample(SampleType type, ByteBuffer data, MediaCodec.BufferInfo info) {
            this.type = type;
            this.data = data;
            this.info = info;
        }
    }
}
