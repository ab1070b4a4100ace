package com.elneren.shixipc.system;

import android.graphics.Color;

/**
 * 界面样式常量
 */
public class StyleCommon {
    /** 顶部状态栏背景色 */
    public static int Color_All_Top_StatuBar_Bg = Color.parseColor("#1E88E5");
}
