package com.elvalia.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Wraps a native ad's views. While isTimerActive (AdNative's click guard for Facebook-mediated ads)
 * it takes every touch, so none reaches the ad.
 */
public class FanLinearLayout extends LinearLayout {
    public boolean isTimerActive = false;

    public FanLinearLayout(Context context) {
        super(context);
    }

    public FanLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isTimerActive || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isTimerActive || super.onTouchEvent(event);
    }
}
