package com.elneren.shixipc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;

import com.elneren.shixipc.CrashApplication;

import java.io.File;

/**
 * 公共工具: 日志, 偏好存取, 震动
 */
public class CommonUtil {
    /** 公共偏好文件名 */
    public static final String SHARE_NAME = "shix_common_share";

    public static void Log(int type, String msg) {
        android.util.Log.d("SHIX", msg);
    }

    public static void LogAD(int type, String msg) {
        android.util.Log.d("SHIXAD", msg);
    }

    public static void LogAPP(int type, String msg) {
        android.util.Log.d("SHIXAPP", msg);
    }

    public static SharedPreferences getCommonShare(Context context) {
        return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
    }

    public static int GetCommonShareIntValue(Context context, String key, int def) {
        return getCommonShare(context).getInt(key, def);
    }

    public static String GetCommonShareStringValue(Context context, String key, String def) {
        return getCommonShare(context).getString(key, def);
    }

    /** strValue 不为 null 时保存字符串, 否则保存 intValue */
    public static void SaveCommonShare(Context context, String key, String strValue, int intValue) {
        SharedPreferences.Editor editor = getCommonShare(context).edit();
        if (strValue != null) {
            editor.putString(key, strValue);
        } else {
            editor.putInt(key, intValue);
        }
        editor.apply();
    }

    public static void Vibrate(Context context, long milliseconds) {
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vib != null) {
            vib.vibrate(milliseconds);
        }
    }

    /** 照片和录像的根目录: 应用自己的外部文件目录 */
    public static File getSDFilePath() {
        return CrashApplication.getContext().getExternalFilesDir(null);
    }

    /**
     * 带时间的文件名. type 0: 照片名, 带 ".jpg"; 其他 (4: 录像): 只有时间, 扩展名由录像控件加上.
     * 录像的缩略图是 "IMG_" + 这个名字 + ".jpg", 录像文件是 这个名字 + ".mp4".
     */
    public static String getFileNameWithTime(int type) {
        String time = new java.text.SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.US)
                .format(new java.util.Date());
        return type == 0 ? time + ".jpg" : time;
    }
}
