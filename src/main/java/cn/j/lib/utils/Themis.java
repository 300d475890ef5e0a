package cn.j.lib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 设备分级：按内存、CPU核数和主频把设备分为 0低端 1中端 2高端
 */
public class Themis {

    public static final int LEVEL_LOW = 0;
    public static final int LEVEL_MIDDLE = 1;
    public static final int LEVEL_HIGH = 2;

    /**
     * JSON {"level":0|1|2,"totalMemMB":..,"cpuCores":..,"cpuMaxFreqMHz":..,"sdk":..}.
     */
    public static String getDeviceLevelInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        long totalMemMB = info.totalMem / 1024 / 1024;
        int cores = Runtime.getRuntime().availableProcessors();
        int freqMHz = getCpuMaxFreqMHz(cores);
        JSONObject json = new JSONObject();
        try {
            json.put("level", getLevel(totalMemMB, cores, freqMHz));
            json.put("totalMemMB", totalMemMB);
            json.put("cpuCores", cores);
            json.put("cpuMaxFreqMHz", freqMHz);
            json.put("sdk", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            LogUtil.e("Themis", e.getMessage());
        }
        return json.toString();
    }

    /**
     * The lower of the memory tier (under 3 GB low, under 6 GB middle) and the CPU tier (under 4
     * cores or 1.8 GHz low, under 8 cores or 2.4 GHz middle); an unknown frequency (0) counts by
     * cores alone.
     */
    static int getLevel(long totalMemMB, int cores, int freqMHz) {
        int memLevel = totalMemMB < 3 * 1024 ? LEVEL_LOW : totalMemMB < 6 * 1024 ? LEVEL_MIDDLE : LEVEL_HIGH;
        int cpuLevel;
        if (cores < 4 || (freqMHz > 0 && freqMHz < 1800)) {
            cpuLevel = LEVEL_LOW;
        } else if (cores < 8 || (freqMHz > 0 && freqMHz < 2400)) {
            cpuLevel = LEVEL_MIDDLE;
        } else {
            cpuLevel = LEVEL_HIGH;
        }
        return Math.min(memLevel, cpuLevel);
    }

    private static int getCpuMaxFreqMHz(int cores) {
        int max = 0;
        for (int i = 0; i < cores; i++) {
            String path = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
            try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
                max = Math.max(max, Integer.parseInt(reader.readLine().trim()) / 1000);
            } catch (IOException | NumberFormatException | NullPointerException e) {
                // Not readable on this device.
            }
        }
        return max;
    }
}
