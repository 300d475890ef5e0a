package cn.j.athena;

/**
 * 录制回调，由录制线程调用
 */
public interface IMediaRecordListener {
    void onRecordComplete(String path);

    void onRecordProgress(float progress);

    void onRecordFailed(String msg);
}
