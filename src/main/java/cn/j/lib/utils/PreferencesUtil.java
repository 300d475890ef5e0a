package cn.j.lib.utils;

import android.content.SharedPreferences;

import cn.j.lib.JcnApplication;

/**
 * 本地偏好设置，存储在JcnApplication.preferences（默认SharedPreferences）
 */
public class PreferencesUtil {

    public static String getPreferences(String key, String defValue) {
        SharedPreferences sp = JcnApplication.preferences;
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public static int getPreferences(String key, int defValue) {
        SharedPreferences sp = JcnApplication.preferences;
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public static void putPreferences(String key, int value) {
        if (JcnApplication.preferences != null) {
            JcnApplication.preferences.edit().putInt(key, value).apply();
        }
    }
}
