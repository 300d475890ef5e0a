package cn.j.athena;

/**
 * 录制输出类型
 */
public enum RecordType {
    Mp4, Gif
}
