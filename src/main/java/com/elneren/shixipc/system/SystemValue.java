/*
 * Mutable static fields that hold run-time state for the whole process. TTAdManagerHolder sets
 * isInitCsjAd, and none of the fields are synchronized.
 */
package com.elneren.shixipc.system;

/**
 * 运行时全局状态
 */
public class SystemValue {
    public static int isFirstRestart = 0;
    public static boolean isApMode = false;
    /** 穿山甲 SDK 初始化完成 */
    public static boolean isInitCsjAd = false;
    public static boolean isWXCheck = false;
    public static boolean isExitBackGoudExit = true;
    public static String configWifiSSID = "";
    /** 当前设备的用户名和密码, 每条命令都带上 */
    public static String doorBellAdmin = "admin";
    public static String doorBellPass = "";
}
