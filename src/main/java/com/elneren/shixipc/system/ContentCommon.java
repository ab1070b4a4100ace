package com.elneren.shixipc.system;

/**
 * 应用常量与开关
 */
public class ContentCommon {
    /** 登录账号密码的偏好文件名 */
    public static final String SHIXLOGUSERPWD = "shix_login_user_pwd";
    /** 点击时是否震动 */
    public static boolean ISVISI = true;
    /** 添加设备时是否播放语音提示 */
    public static boolean ISAUDIOSHOW = true;
    /** 1: AP 热点添加, 0: AP 连接 */
    public static int AP_ADD_OR_CON = 0;
}
