/*
 * Turns the standard seek bar on its side: measure specs, size callbacks and drawing are swapped
 * or rotated, so the base class still works as a horizontal bar. Touches are turned into progress
 * from the vertical position, with the top as maximum. Progress changes, including those from
 * setProgress, reach the listener stored here.
 */
package com.elvalia.maquiagem.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

public class VerticalSeekBar extends AppCompatSeekBar {

    public SeekBar.OnSeekBarChangeListener seekBarListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void onDraw(Canvas c) {
        // After rotating by -90 degrees the bar's x axis points up, and the translation moves its
        // start to the bottom edge, so progress fills upward.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Specs are passed swapped so that the base measures a horizontal bar, and the results are
        // swapped back for the vertical view.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class is told its width is this view's height, matching the rotated drawing.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Top means maximum. Example: max 100, height 400 and y 100 give 100 - 25 = 75;
                // touches beyond the edges fall out of range and are clamped by the base
                // setProgress.
                setProgressInternally(getMax() - (int) (getMax() * event.getY() / getHeight()), true);
                if (seekBarListener != null) {
                    seekBarListener.onStartTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                setProgressInternally(getMax() - (int) (getMax() * event.getY() / getHeight()), true);
                break;
            case MotionEvent.ACTION_UP:
                setProgressInternally(getMax() - (int) (getMax() * event.getY() / getHeight()), true);
                if (seekBarListener != null) {
                    seekBarListener.onStopTrackingTouch(this);
                }
                break;
            // Cancel ends tracking without changing progress.
            case MotionEvent.ACTION_CANCEL:
                if (seekBarListener != null) {
                    seekBarListener.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }

    @Override
    public final void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        // super is not called, so the base class holds no listener and every callback comes from
        // this class.
        seekBarListener = listener;
    }

    @Override
    public final void setProgress(int progress) {
        // Routes programmatic changes through the same notification path, marked as not from the
        // user.
        setProgressInternally(progress, false);
    }

    public final void setProgressInternally(int progress, boolean fromUser) {
        int oldProgress = getProgress();
        super.setProgress(progress);
        // Notifies only when the value really changed after clamping, so repeated touches at the
        // same spot stay silent.
        if (getProgress() != oldProgress) {
            if (seekBarListener != null) {
                seekBarListener.onProgressChanged(this, getProgress(), fromUser);
            }
        }

        // Re-running the size callback makes the base bar redo its size-dependent layout with the
        // new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
