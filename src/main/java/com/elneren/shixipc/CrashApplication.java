/*
 * Application entry point that puts itself in the static app field for getContext, starts the
 * three ad SDKs when asked, and keeps a remote ad switch for the process. The switch starts
 * undecided (null) in onCreate. applyRemoteAdSwitchResult sets it in memory only, and
 * saveRemoteAdSwitchResult also stores it as adStatus for other screens.
 */
package com.elneren.shixipc;

import android.app.Application;
import android.content.Context;

import com.elneren.shixipc.csjad.TTAdManagerHolder;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.SharedPreferencesUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.comm.managers.GDTAdSdk;

/**
 * 应用入口: 广告 SDK 初始化与远端广告开关
 */
public class CrashApplication extends Application {
    /**
     * Set in onCreate; getContext dereferences it, so it throws if called before the application
     * is created.
     */
    public static CrashApplication app;

    /** 远端广告开关, null 表示本次启动还未返回 */
    private static Boolean remoteAdSwitch;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // Reset on every process start, so a result from an earlier run never counts as decided.
        remoteAdSwitch = null;
    }

    public static Context getContext() {
        return app.getApplicationContext();
    }

    /** 初始化穿山甲, 快手, 优量汇三个广告 SDK */
    public void initSDK() {
        // onCreate does not call initSDK, so no ad SDK is started until some caller invokes it.
        TTAdManagerHolder.init(this);
        KsAdSDK.init(this, new SdkConfig.Builder().appId("1116200000").build());
        // GDT is initialized without starting, then started explicitly. Success and failure are
        // only logged, so a failed start raises no error to the caller.
        GDTAdSdk.initWithoutStart(this, "1208000000");
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                CommonUtil.LogAD(1, "GDT init ok");
            }

            @Override
            public void onStartFailed(Exception e) {
                CommonUtil.LogAD(1, "GDT init failed:" + e.getMessage());
            }
        });
    }

    public static boolean isRemoteAdSwitchDecided() {
        return remoteAdSwitch != null;
    }

    public static boolean isRemoteAdSwitchOpen() {
        // Undecided counts as closed, so ads stay off until a result is applied.
        return remoteAdSwitch != null && remoteAdSwitch;
    }

    public static void applyRemoteAdSwitchResult(boolean open) {
        remoteAdSwitch = open;
    }

    /** 保存为 adStatus, 其他界面据此决定是否加载广告 */
    public static void saveRemoteAdSwitchResult(boolean open) {
        applyRemoteAdSwitchResult(open);
        // Stored as 1 for open and 0 for closed, in addition to the in-memory value.
        SharedPreferencesUtils.getInstance().putInt("adStatus", open ? 1 : 0);
    }
}
