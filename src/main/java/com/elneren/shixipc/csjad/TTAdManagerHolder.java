/*
 * Starts the ad SDK with a fixed app ID and the app name from resources, and exposes the SDK's ad
 * manager. The result of init shows only through a static flag.
 */
package com.elneren.shixipc.csjad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.elneren.shixipc.R;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;

/**
 * 穿山甲 SDK 的初始化与管理器
 */
public class TTAdManagerHolder {

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    /** 初始化完成后置 SystemValue.isInitCsjAd, 开屏广告据此开始加载 */
    public static void init(Context context) {
        TTAdSdk.init(context, new TTAdConfig.Builder().appId("5000000").appName(context.getString(R.string.app_name)).build(),
                new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        // Success only sets SystemValue.isInitCsjAd, and nothing here resets it. A
                        // failure is logged and leaves the flag as it was.
                        SystemValue.isInitCsjAd = true;
                    }

                    @Override
                    public void fail(int code, String msg) {
                        CommonUtil.LogAD(1, "CSJ init failed:" + code + " " + msg);
                    }
                });
    }
}
