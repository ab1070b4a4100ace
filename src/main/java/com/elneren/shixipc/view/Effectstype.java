/*
 * Slides a view down from half the screen height above its place to rest, over 300 ms.
 */
package com.elneren.shixipc.view;

import android.view.View;

/**
 * 对话框出现时的动画效果, 在代码里完成
 */
public enum Effectstype {
    Slidetop;

    public void start(View view) {
        view.setTranslationY(-view.getResources().getDisplayMetrics().heightPixels / 2f);
        view.animate().translationY(0).setDuration(300).start();
    }
}
