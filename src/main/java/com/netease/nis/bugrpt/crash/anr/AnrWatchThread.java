/*
 * Detects a stalled main thread by posting a runnable to the main looper, sleeping one interval,
 * and checking whether the tick counter changed. If tick did not change and no debugger is
 * attached, it polls the traces file's modification time for about 21 s. If that time differs from
 * the one read at construction, it passes the path to AnrMonitor.notifyAnr. The thread ends after
 * the first stall, whether or not it reported. It never starts its loop if the traces file is
 * missing or unreadable.
 */
package com.netease.nis.bugrpt.crash.anr;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.netease.nis.bugrpt.util.CommonUtil;

import java.io.File;

/**
 * ANR监控线程。
 *
 */
public final class AnrWatchThread extends Thread {

    private static final String TRACES_PATH = "/data/anr/traces.txt";
    // traces.txt是否被刷新的轮询的最大等待时间
    private static final int MAX_WAIT_MS = 20 * 1000;
    // 单次检测的周期ms
    private static final int POLL_INTERVAL_MS = 5000;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable tickRunnable = new TickRunnable(this);
    private AnrMonitor monitor;
    private int intervalMs;
    private boolean ignoreDebugger = false;
    /**
     * 主线程心跳计数，工作线程读取以确认主线程是否在运行
     */
    volatile int tick = 0;
    /**
     * This is the traces file time read at construction, and 0 if the file did not exist then. A
     * different later time signals a new dump.
     */
    private long lastTraceTime = 0;

    /**
     * 构造函数。
     *
     * @param monitor AnrMonitor
     */
    public AnrWatchThread(AnrMonitor monitor) {
        this.monitor = monitor;
        // The interval starts at 5000 ms, so a stall is only noticed if the main thread stays
        // blocked for a whole interval.
        intervalMs = POLL_INTERVAL_MS;
        this.lastTraceTime = getTraceFileTime();
    }

    private static long getTraceFileTime() {
        File file = new File(TRACES_PATH);
        return file.exists() ? file.lastModified() : 0;
    }

    private static boolean canReadTraces() {
        File file = new File(TRACES_PATH);
        return file.exists() && file.canRead();
    }

    private AnrWatchThread setIntervalMs(int intervalMs) {
        this.intervalMs = intervalMs;
        return this;
    }

    private AnrWatchThread setIgnoreDebugger(boolean ignoreDebugger) {
        this.ignoreDebugger = ignoreDebugger;
        return this;
    }

    /**
     * 重写run方法。
     */
    public final void run() {
        if (!canReadTraces()) {
            return;
        }
        setName("|ANR-WatchThread|");
        int lastTick;

        while (!isInterrupted()) {
            // The counter is sampled before posting, so any change seen after the sleep means the
            // main looper ran at least one tick in between.
            lastTick = tick;

            mainHandler.post(tickRunnable);
            CommonUtil.sleep(intervalMs);

            if (tick != lastTick) {//主线程已经在转
                continue;
            }
            // While a debugger is attached, a missed tick is ignored and the loop simply tries
            // again.
            if (this.ignoreDebugger == false && Debug.isDebuggerConnected() == true) {//断点等调试时，主线程因为断点也会卡住
                continue;
            }

            int counter = 0;
            while (true) {
                if (hasTraceChanged()) {
                    break;
                }

                CommonUtil.sleep(500L);

                // MAX_WAIT_MS / 500 is 40. Because of the post-increment, the check first succeeds
                // on the 42nd pass, after about 21 s of sleeps, and then ends the thread.
                if (counter++ > MAX_WAIT_MS / 500) {
                    return;
                }
            }

            // 有文件被修改了
            if (monitor != null) {
                monitor.notifyAnr(TRACES_PATH);
            }

            // The thread returns after one report, so the watchdog covers only the first detected
            // stall.
            return;
        }
    }

    private boolean hasTraceChanged() {
        long newTime = getTraceFileTime();
        // Both times must be non-zero. If the file had no time at construction, a newly written
        // file is never seen as changed.
        if (newTime != 0 && lastTraceTime != 0 && newTime != lastTraceTime) {
            return true;
        }
        return false;
    }
}
