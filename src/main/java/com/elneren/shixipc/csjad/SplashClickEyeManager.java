/*
 * Process-wide singleton that remembers whether the splash ad supports the shrink-to-corner mode
 * and keeps the ad with its splash and decor views until they are cleared. It also runs the 300 ms
 * shrink animation, which ends by removing the splash view from its container.
 */
package com.elneren.shixipc.csjad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

/**
 * 开屏点睛: 保存开屏广告与视图, 播放缩小到角落的动画
 */
public class SplashClickEyeManager {
    private static final SplashClickEyeManager INSTANCE = new SplashClickEyeManager();
    private static final int ANIMATION_TIME = 300;
    private boolean mIsSupportSplashClickEye = false;
    private CSJSplashAd mSplashAd;
    private View mSplashView;
    private View mDecorView;

    public interface AnimationCallBack {
        void animationStart(int animationTime);

        void animationEnd();
    }

    public static SplashClickEyeManager getInstance() {
        return INSTANCE;
    }

    public void setSupportSplashClickEye(boolean support) {
        mIsSupportSplashClickEye = support;
    }

    public boolean isSupportSplashClickEye() {
        return mIsSupportSplashClickEye;
    }

    public void setCSJSplashInfo(CSJSplashAd splashAd, View splashView, View decorView) {
        mSplashAd = splashAd;
        mSplashView = splashView;
        mDecorView = decorView;
    }

    /**
     * Nulling the fields stops this static singleton from keeping the views reachable after the
     * splash screen is gone.
     */
    public void clearCSJSplashStaticData() {
        mSplashAd = null;
        mSplashView = null;
        mDecorView = null;
    }

    public void startSplashClickEyeAnimation(final View splashView, final ViewGroup container,
                                             final AnimationCallBack callBack) {
        // A null view or container returns without calling either callback.
        if (splashView == null || container == null) {
            return;
        }
        // callBack is used without a null check, so callers must pass one. It receives the
        // duration before the animation starts.
        callBack.animationStart(ANIMATION_TIME);
        // With the pivot at the bottom-right corner, the view shrinks toward that corner and ends
        // at 30% of its width and height.
        splashView.setPivotX(splashView.getWidth());
        splashView.setPivotY(splashView.getHeight());
        splashView.animate().scaleX(0.3f).scaleY(0.3f).setDuration(ANIMATION_TIME)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The view is removed only when the animation ends, and animationEnd is
                        // reported after that.
                        container.removeView(splashView);
                        callBack.animationEnd();
                    }
                }).start();
    }
}
