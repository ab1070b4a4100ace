/*
 * Reports whether the phone's Bluetooth adapter exists and is switched on, and builds the looping
 * ripple animations shown while searching. Both ripples come from one scale-plus-fade builder.
 * They differ only in their size range and their start delay, so the inner ring grows from 1.0x to
 * 1.6x while the outer one grows from 1.3x to 2.0x.
 */
package com.elneren.shixipc.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.elneren.shixipc.utils.CommonUtil;

/**
 * 蓝牙搜索: 蓝牙状态和搜索时的波纹动画
 */
public class BtUtil {
    /** 一圈波纹的时长 */
    private static final long WAVE_DURATION = 2000;

    /** 手机有蓝牙且已打开时为 true */
    public static boolean initBt(Context context) {
        // Each step allows for a missing service or adapter, so a phone without Bluetooth gives
        // false instead of throwing.
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        boolean isOn = adapter != null && adapter.isEnabled();
        CommonUtil.Log(1, "initBt isOn:" + isOn);
        return isOn;
    }

    /** 内圈波纹: 从原大小放大并淡出, 一直重复 */
    public static void setAnimMiddle(View view) {
        view.startAnimation(waveAnimation(1.0f, 1.6f, 0));
    }

    /** 外圈波纹: 比内圈大, 晚半圈开始 */
    public static void setAnimOutside(View view) {
        // WAVE_DURATION / 2 delays the outer ripple by 1000 ms, so the two rings pulse half a
        // cycle apart.
        view.startAnimation(waveAnimation(1.3f, 2.0f, WAVE_DURATION / 2));
    }

    private static Animation waveAnimation(float fromScale, float toScale, long startOffset) {
        // Passing true makes the scale and alpha children share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        // The pivot is the view centre (0.5, 0.5 relative to itself), so the ring grows evenly
        // outward.
        ScaleAnimation scale = new ScaleAnimation(fromScale, toScale, fromScale, toScale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Each child repeats forever, and the set's 2000 ms duration is passed down to them as the
        // length of one cycle.
        scale.setRepeatCount(Animation.INFINITE);
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.1f);
        alpha.setRepeatCount(Animation.INFINITE);
        set.addAnimation(scale);
        set.addAnimation(alpha);
        set.setDuration(WAVE_DURATION);
        set.setStartOffset(startOffset);
        return set;
    }
}
