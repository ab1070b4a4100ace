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

    // ---- 添加设备: 设备前缀, 权限, 语音提示, 配网命令 ----

    /** 本应用支持的摄像机 ID / 热点名前缀 */
    private static final String[] SUPPORT_PREFIX = {"SHIX", "365CAM", "XIAODOU", "DDD", "EEE", "ABC", "BCCQ"};

    /** 名称 (设备 ID, 蓝牙名或热点名) 是否以支持的前缀开头, 不区分大小写 */
    public static boolean SHIX_isSupportPrefix(String name) {
        if (name == null) {
            return false;
        }
        String upper = name.trim().toUpperCase();
        for (String prefix : SUPPORT_PREFIX) {
            if (upper.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** BK 芯片的设备, 蓝牙名以 BK 开头 */
    public static boolean SHIX_isBkDid(String name) {
        return name != null && name.trim().toUpperCase().startsWith("BK");
    }

    /** 搜索设备和读取 Wi-Fi 名称需要的定位权限 */
    public static String[] checkPermissionLocation() {
        return new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    /** 所有权限都已授予时为 true */
    public static boolean checkPermissionAll(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static android.speech.tts.TextToSpeech textToSpeech;
    /** 要播的提示, 停止后为 null */
    private static String ttsText;

    /** 用系统 TextToSpeech 播报字符串资源: 引擎初始化完成后播 */
    public static void playAudioShow1(Context context, int strRes) {
        ttsText = context.getString(strRes);
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        textToSpeech = new android.speech.tts.TextToSpeech(context.getApplicationContext(),
                new android.speech.tts.TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        Log(1, "SystemTTS onInit:" + status);
                        if (status == android.speech.tts.TextToSpeech.SUCCESS && textToSpeech != null && ttsText != null) {
                            textToSpeech.speak(ttsText, android.speech.tts.TextToSpeech.QUEUE_FLUSH, null, "shix_audio_show");
                        }
                    }
                });
    }

    /** 停止正在播的提示, 也取消还没开始播的 */
    public static void stopAudioShow1(Context context) {
        ttsText = null;
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
    }

    /** 配网命令: 把 Wi-Fi 名称和密码发给设备 */
    public static String setWifiInfo(String user, String pwd, String ssid, String wifiPwd) {
        org.json.JSONObject mJSONObject = new org.json.JSONObject();
        try {
            mJSONObject.put("pro", "set_wifi");
            mJSONObject.put("cmd", 113);
            mJSONObject.put("user", user);
            mJSONObject.put("pwd", pwd);
            mJSONObject.put("ssid", ssid);
            mJSONObject.put("wifipwd", wifiPwd);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return mJSONObject.toString();
    }
}
