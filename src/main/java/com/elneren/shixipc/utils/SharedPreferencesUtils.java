/*
 * Lazily created singleton that reads and writes ints in the preferences that
 * CommonUtil.getCommonShare returns for the application context, so callers need no Context of
 * their own.
 */
package com.elneren.shixipc.utils;

import android.content.SharedPreferences;

import com.elneren.shixipc.CrashApplication;

/**
 * 无需 Context 的公共偏好存取, 与 CommonUtil 同一个文件
 */
public class SharedPreferencesUtils {
    private static SharedPreferencesUtils instance;

    public static synchronized SharedPreferencesUtils getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesUtils();
        }
        return instance;
    }

    private SharedPreferences share() {
        return CommonUtil.getCommonShare(CrashApplication.getContext());
    }

    public int getInt(String key, int def) {
        return share().getInt(key, def);
    }

    public void putInt(String key, int value) {
        // apply() writes to disk in the background, but the new value is visible to the next
        // getInt at once.
        share().edit().putInt(key, value).apply();
    }
}
