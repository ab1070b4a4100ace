/*
 * Shared helpers for tagged debug logging, one private preferences file, vibration, the media
 * folder, dp conversion and the phone's Wi-Fi IPv4 address. It also builds JSON command strings
 * for cameras, checks device-name prefixes and permissions, and speaks prompts through one shared
 * TextToSpeech engine. Every command builder goes through command, which adds the protocol name,
 * the command number and the credentials before any extra key-value pairs.
 */
package com.elneren.shixipc.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;

import com.elneren.shixipc.CrashApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 公共工具: 日志, 偏好存取, 震动
 */
public class CommonUtil {
    /** 公共偏好文件名 */
    public static final String SHARE_NAME = "shix_common_share";

    /**
     * type is ignored; all three log methods write at debug level, each with its own tag.
     */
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
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read straight afterward sees the new value.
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
            // Does nothing when there is no vibrator service.
            vib.vibrate(milliseconds);
        }
    }

    /** 照片和录像的根目录: 应用自己的外部文件目录 */
    public static File getSDFilePath() {
        // Can return null when external storage is not available.
        return CrashApplication.getContext().getExternalFilesDir(null);
    }

    /** dp 转 px */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest value: 100 dp at density 2.75 gives 275.5, which truncates to 275.
        return (int) (dpValue * scale + 0.5f);
    }

    /** 手机 Wi-Fi 的 IPv4 地址, 局域网搜索用 */
    public static String getLocalIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        // The address is stored lowest byte first, so 0x0101A8C0 prints as 192.168.1.1. Masking
        // each byte with 0xff drops the sign bits that >> shifts in. With no Wi-Fi connection the
        // value is 0, giving 0.0.0.0.
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    /** 发给设备的 JSON 命令: pro, cmd, user, pwd, 然后是成对的键和值 */
    private static String command(String pro, int cmd, String user, String pwd, Object... values) {
        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put("pro", pro);
            mJSONObject.put("cmd", cmd);
            mJSONObject.put("user", user);
            mJSONObject.put("pwd", pwd);
            // values must alternate a String key and its value. An odd count throws
            // ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException.
            for (int i = 0; i < values.length; i += 2) {
                mJSONObject.put((String) values[i], values[i + 1]);
            }
        } catch (JSONException e) {
            // A JSONException is only printed, and the fields already put are still returned.
            e.printStackTrace();
        }
        return mJSONObject.toString();
    }

    /** 推送设置: 图片推送, 视频推送 (1 开 0 关) */
    public static String SHIX_RegistCyPush(String did, String user, String pwd, int isPushPic, int isPushVideo) {
        // Builds an object with pro "set_cypush", cmd 110, user, pwd, did, pushPic and pushVideo.
        return command("set_cypush", 110, user, pwd, "did", did, "pushPic", isPushPic, "pushVideo", isPushVideo);
    }

    /** 抓拍: 设备经快照回调返回图片 */
    public static String getSnapshot(String user, String pwd) {
        return command("snapshot", 103, user, pwd);
    }

    /** 读取系统参数 (cmd 1002) */
    public static String getSystemParms(String user, String pwd) {
        return command("get_sysparms", 1002, user, pwd);
    }

    /** 设置系统参数 (cmd 1003), 之后读取时返回这些值 */
    public static String setSystemParms(String user, String pwd, int Cmd1, int Cmd2, int Parm1, int Parm2) {
        return command("set_sysparms", 1003, user, pwd, "cmd1", Cmd1, "cmd2", Cmd2, "parm1", Parm1, "parm2", Parm2);
    }

    /**
     * 带时间的文件名. type 0: 照片名, 带 ".jpg"; 其他 (4: 录像): 只有时间, 扩展名由录像控件加上.
     * 录像的缩略图是 "IMG_" + 这个名字 + ".jpg", 录像文件是 这个名字 + ".mp4".
     */
    public static String getFileNameWithTime(int type) {
        // Locale.US keeps the digits ASCII in any phone language. The name changes only once per
        // second, so two calls in the same second return the same name.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
                .format(new Date());
        return type == 0 ? time + ".jpg" : time;
    }

    /** 云存: 让设备把报警录像传到云端并推送 */
    public static String SHIX_RegistCyPushCloudVideo(String did, String user, String pwd) {
        return command("set_cypushcloud", 131, user, pwd, "did", did, "cloudVideo", 1);
    }

    /** 云存: 告诉设备云存开始时间 (秒) 和天数 */
    public static String setCloudinfo(String user, String pwd, String cloudTime, int cloudDays) {
        return command("set_cloudinfo", 132, user, pwd, "cloudTime", cloudTime, "cloudDays", cloudDays);
    }

    // ---- 添加设备: 设备前缀, 权限, 语音提示, 配网命令 ----

    /** 本应用支持的摄像机 ID / 热点名前缀 */
    private static final String[] SUPPORT_PREFIX = {"SHIX", "365CAM", "XIAODOU", "DDD", "EEE", "ABC", "BCCQ"};

    /** 名称 (设备 ID, 蓝牙名或热点名) 是否以支持的前缀开头, 不区分大小写 */
    public static boolean SHIX_isSupportPrefix(String name) {
        // A null name is never supported.
        if (name == null) {
            return false;
        }
        // The name is trimmed and upper-cased first, so " shix123" matches the SHIX prefix.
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
        // Uses the same trim and upper-case rule as the prefix check, so "bk01" matches.
        return name != null && name.trim().toUpperCase().startsWith("BK");
    }

    /** 搜索设备和读取 Wi-Fi 名称需要的定位权限 */
    public static String[] checkPermissionLocation() {
        // Returns a new array on each call, for checkPermissionAll or a permission request.
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    /** 所有权限都已授予时为 true */
    public static boolean checkPermissionAll(Context context, String[] permissions) {
        // An empty array gives true.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static TextToSpeech textToSpeech;
    /** 要播的提示, 停止后为 null */
    private static String ttsText;

    /** 用系统 TextToSpeech 播报字符串资源: 引擎初始化完成后播 */
    public static void playAudioShow1(Context context, int strRes) {
        // The text is stored before the engine exists, because speaking can only start in onInit.
        ttsText = context.getString(strRes);
        if (textToSpeech != null) {
            // Only one engine exists at a time: any earlier engine is shut down, together with its
            // unplayed prompt.
            textToSpeech.shutdown();
        }
        // The application context keeps the engine from holding on to an activity.
        textToSpeech = new TextToSpeech(context.getApplicationContext(),
                new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        Log(1, "SystemTTS onInit:" + status);
                        // Speaks only if stopAudioShow1 has not cleared ttsText in the meantime,
                        // which is how a stop before init cancels the prompt. QUEUE_FLUSH drops
                        // anything still queued.
                        if (status == TextToSpeech.SUCCESS && textToSpeech != null && ttsText != null) {
                            textToSpeech.speak(ttsText, TextToSpeech.QUEUE_FLUSH, null, "shix_audio_show");
                        }
                    }
                });
    }

    /** 停止正在播的提示, 也取消还没开始播的 */
    public static void stopAudioShow1(Context context) {
        // Clearing ttsText first also cancels a prompt whose engine is still starting.
        ttsText = null;
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
    }

    /** 配网命令: 把 Wi-Fi 名称和密码发给设备 */
    public static String setWifiInfo(String user, String pwd, String ssid, String wifiPwd) {
        return command("set_wifi", 113, user, pwd, "ssid", ssid, "wifipwd", wifiPwd);
    }
}
