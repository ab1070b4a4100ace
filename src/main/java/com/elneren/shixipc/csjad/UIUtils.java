/*
 * Reads the screen size in pixels from the display metrics and converts pixels to
 * density-independent pixels.
 */
package com.elneren.shixipc.csjad;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class UIUtils {

    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        // The width in dp is rounded to a whole number before being widened to float.
        return px2dip(context, getScreenWidthInPx(context));
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest value: 1080 px at density 3.0 gives
        // 360.5, which truncates to 360.
        return (int) (pxValue / scale + 0.5f);
    }
}
