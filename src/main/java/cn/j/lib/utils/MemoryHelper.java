package cn.j.lib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

/**
 * 内存信息，单位MB
 */
public class MemoryHelper {

    private static final float MB = 1024f * 1024f;
    private final ActivityManager activityManager;

    public MemoryHelper(Context context) {
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * 当前进程占用的内存（PSS）
     */
    public float getCurrentProcessMemory() {
        Debug.MemoryInfo[] infos = activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
        if (infos == null || infos.length == 0) {
            return 0;
        }
        // getTotalPss is in KB.
        return infos[0].getTotalPss() / 1024f;
    }

    public float getTotalMemory() {
        return getMemoryInfo().totalMem / MB;
    }

    public float getAvailMemory() {
        return getMemoryInfo().availMem / MB;
    }

    private ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        return info;
    }
}
