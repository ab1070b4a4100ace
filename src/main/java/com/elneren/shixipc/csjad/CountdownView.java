/*
 * Skip button for the splash ad that counts down from five seconds. A Runnable posts itself again
 * each second to redraw the text, and one listener hears about the start, the end, and an early
 * stop.
 */
package com.elneren.shixipc.csjad;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * 开屏广告自定义跳过按钮, 每秒刷新剩余秒数, 归零时回调 onEnd
 */
public class CountdownView extends TextView {
    private static final int COUNT = 5;
    private int left;
    private CountdownListener listener;

    public interface CountdownListener {
        void onStart();

        void onEnd();

        void onPause();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Trace from startCountDown: the button shows "5s", then 4, 3, 2 and 1 on the
            // following ticks. The fifth tick brings left to 0, calls onEnd and stops posting, so
            // onEnd fires about 5 s after the start.
            left--;
            if (left <= 0) {
                if (listener != null) {
                    listener.onEnd();
                }
                return;
            }
            setText(left + "s");
            postDelayed(this, 1000);
        }
    };

    public CountdownView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x88000000);
    }

    public void setCountdownListener(CountdownListener listener) {
        this.listener = listener;
    }

    public void startCountDown() {
        left = COUNT;
        setText(left + "s");
        if (listener != null) {
            listener.onStart();
        }
        postDelayed(tick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending tick stops the countdown when the view leaves the window. onPause
        // is reported only if time remained, so a finished countdown does not also report a pause.
        removeCallbacks(tick);
        if (listener != null && left > 0) {
            listener.onPause();
        }
    }
}
