/*
 * Reads ad settings and rotation counters from the common preferences file through CommonUtil.
 * Splash and list ads count as enabled until a 0 is stored for them.
 */
package com.elneren.shixipc.utils;

import com.elneren.shixipc.CrashApplication;

/**
 * 广告配置: 开屏开关, 开屏类型, 列表广告开关与类型, 以及轮换用的计数
 */
public class CommonAppUtil {

    private static int get(String key, int def) {
        return CommonUtil.GetCommonShareIntValue(CrashApplication.getContext(), key, def);
    }

    private static void save(String key, int value) {
        CommonUtil.SaveCommonShare(CrashApplication.getContext(), key, null, value);
    }

    /** 返回当前计数并加一 */
    private static int next(String key) {
        int count = get(key, 0);
        save(key, count + 1);
        return count;
    }

    public static boolean APP_adSplash() {
        return get("APP_adSplash", 1) != 0;
    }

    /** 0 穿山甲, 1 快手, 2 优量汇, 3 到 6 轮换 */
    public static int APP_adSpType() {
        return get("APP_adSpType", 0);
    }

    public static int APP_GetSplashCount() {
        return get("APP_SplashCount", 0);
    }

    public static void APP_SaveSplashCount() {
        save("APP_SplashCount", APP_GetSplashCount() + 1);
    }

    public static boolean APP_adList() {
        return get("APP_adList", 1) != 0;
    }

    public static int APP_adOtherType() {
        return get("APP_adOtherType", 0);
    }

    public static int APP_GetListCount() {
        // Each call advances the stored count, so reading it also moves the rotation on.
        return next("APP_ListCount");
    }

    public static int APP_GetFileCount() {
        return next("APP_FileCount");
    }
}
