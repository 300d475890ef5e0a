/*
 * Holds one crash, ANR or user-log record for upload. The crash text is fixed at construction, and
 * the other fields are filled through setters that each return this, so calls can be chained. No
 * setter leaves a String field null. getThreadInfo falls back to a live thread snapshot from
 * LogCollector when no thread info was set.
 */
package com.netease.nis.bugrpt.crash;

import android.content.Context;

import com.netease.nis.bugrpt.util.LogCollector;

import org.json.JSONArray;

/**
 * Crash报告类。
 *
 */
public final class CrashReport {

    private String tag = "";
    private String exceptionType = "";
    private String anrMessage = "";
    private JSONArray anrTrace = null;
    private JSONArray threadInfo = null;
    private String crashInfo;

    /**
     * 构造函数。
     *
     * @param crashInfo crash信息
     */
    public CrashReport(String crashInfo) {
        this.crashInfo = crashInfo;
    }

    /**
     * 设置crash的标记。
     *
     * @param tag String
     */
    public CrashReport setTag(String tag) {
        // A null tag resets the field to the empty string, so getTag never returns null.
        if (tag != null) {
            this.tag = tag;
        } else {
            this.tag = "";
        }

        return this;
    }

    /**
     * 获取crash信息。
     *
     */
    public String getCrashInfo() {
        return this.crashInfo;
    }

    /**
     * 获取crash的标签。
     *
     */
    public String getTag() {
        return this.tag;
    }

    /**
     * 获取异常类型。
     *
     */
    public String getExceptionType() {
        return this.exceptionType;
    }

    public CrashReport setExceptionType(String exceptionType) {
        if (exceptionType != null) {
            this.exceptionType = exceptionType;
        } else {
            this.exceptionType = "";
        }

        return this;
    }

    public boolean isUserLog() {
        // This is an exact, case-sensitive comparison with a fixed marker. setExceptionType maps
        // null to the empty string, so any other value makes this false.
        return this.exceptionType != null && this.exceptionType.equals("userlog");
    }

    public boolean isCatchedException() {

        // This uses the same exact comparison as isUserLog. A report can match at most one of the
        // two markers.
        return this.exceptionType != null && this.exceptionType.equals("catchedexception");
    }

    public String getAnrMessage() {
        return this.anrMessage;
    }

    public CrashReport setAnrMessage(String anrMessage) {
        // Unlike setTag, a null argument keeps the previous value instead of clearing it.
        if (anrMessage != null) {
            this.anrMessage = anrMessage;
        }
        return this;
    }

    public JSONArray getAnrTrace() {
        return this.anrTrace;
    }

    public CrashReport setAnrTrace(JSONArray anrTrace) {
        if (anrTrace != null) {
            this.anrTrace = anrTrace;
        }
        return this;
    }

    public JSONArray getThreadInfo() {
        // The fallback snapshot is taken at call time and is not stored. A report without thread
        // info therefore shows the threads as they are when it is read, not as they were at the
        // crash.
        if (this.threadInfo != null) {
            return this.threadInfo;
        } else {
            return LogCollector.getThreadInfo();
        }
    }

    public CrashReport setThreadInfo(JSONArray threadInfo) {
        if (threadInfo != null) {
            this.threadInfo = threadInfo;
        }
        return this;
    }

    // 获取logcat日志
    private static String getSyslog(Context context) {
        return LogCollector.getSyslog(context);
    }

}
