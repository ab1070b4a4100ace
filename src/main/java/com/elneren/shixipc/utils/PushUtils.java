/*
 * Maps the device manufacturer string to a small integer brand code. It matches lowercase
 * substrings in a fixed order and falls back to 0 when nothing matches.
 */
package com.elneren.shixipc.utils;

import android.os.Build;

/**
 * 推送相关: 按手机厂商区分机型
 */
public class PushUtils {

    /** 手机类型: 1 华为/荣耀, 2 小米/红米, 3 OPPO/realme/一加, 4 vivo, 0 其他 */
    public static int getPhoneType() {
        // A null manufacturer becomes empty, so every contains check fails and the result is 0.
        // Lowercasing makes the match case-insensitive, so an upper-case manufacturer string still
        // matches.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
            return 1;
        }
        if (manufacturer.contains("xiaomi") || manufacturer.contains("redmi")) {
            return 2;
        }
        if (manufacturer.contains("oppo") || manufacturer.contains("realme") || manufacturer.contains("oneplus")) {
            return 3;
        }
        if (manufacturer.contains("vivo")) {
            return 4;
        }
        return 0;
    }
}
