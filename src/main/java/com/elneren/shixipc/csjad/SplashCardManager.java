/*
 * Process-wide singleton that holds the current splash ad, its view and a callback. It answers
 * whether a card can still be shown on top of that splash view.
 */
package com.elneren.shixipc.csjad;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

/**
 * 开屏卡片管理: 开屏广告视图仍在界面上时, 由卡片关闭回调进入主页
 */
public class SplashCardManager {
    private static final SplashCardManager INSTANCE = new SplashCardManager();
    private CSJSplashAd mSplashAd;
    private View mSplashView;
    private Callback mCallback;

    public interface Callback {
        void onStart();

        void onClose();
    }

    public static SplashCardManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, CSJSplashAd splashAd, View splashView, Callback callback) {
        mSplashAd = splashAd;
        mSplashView = splashView;
        mCallback = callback;
    }

    /** 卡片所依附的开屏视图还在界面上时可以展示 */
    public boolean canShowInnerActivityCard() {
        // A parent means the view is still attached in a layout. The ad, the view and the callback
        // must all have been stored by init, otherwise the result is false.
        return mSplashAd != null && mSplashView != null && mSplashView.getParent() != null
                && mCallback != null;
    }
}
