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

    /** 云存: 让设备把报警录像传到云端并推送 */
    public static String SHIX_RegistCyPushCloudVideo(String did, String user, String pwd) {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("pro", "set_cypushcloud");
            json.put("cmd", 131);
            json.put("user", user);
            json.put("pwd", pwd);
            json.put("did", did);
            json.put("cloudVideo", 1);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /** 云存: 告诉设备云存开始时间 (秒) 和天数 */
    public static String setCloudinfo(String user, String pwd, String cloudTime, int cloudDays) {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("pro", "set_cloudinfo");
            json.put("cmd", 132);
            json.put("user", user);
            json.put("pwd", pwd);
            json.put("cloudTime", cloudTime);
            json.put("cloudDays", cloudDays);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
