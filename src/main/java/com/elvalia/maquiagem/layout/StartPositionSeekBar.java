/*
 * Draws a seek bar whose fill grows from the track's center toward the thumb, in either direction.
 * onDraw paints a gray base track, then an accent segment between the center and the thumb
 * position, then a center dot. Finally it lets the base class draw over these shapes.
 */
package com.elvalia.maquiagem.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.makeup.effects.Colors;
import app.makeup.effects.Dimens;

public class StartPositionSeekBar extends AppCompatSeekBar {

    public Rect trackRect;
    public Paint trackPaint;
    public int barHeight;
    public float midProgress;
    public float maxProgress;
    public int progressColor;
    public int trackColor;

    public StartPositionSeekBar(Context context) {
        super(context);
        init(context);
    }

    /**
     * onDraw uses the drawing fields that init sets.
     */
    public StartPositionSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StartPositionSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs after the base constructor, so getMax() already holds any maximum set in XML;
     * midProgress and maxProgress are read only here.
     */
    private void init(Context context) {
        trackRect = new Rect();
        trackPaint = new Paint();
        barHeight =
                (int) context.getResources().getDimension(Dimens.maq_start_point_seekbar_height);
        midProgress = getMax() / 2.0f;
        maxProgress = getMax();
        progressColor = context.getResources().getColor(Colors.colorAccent);
        trackColor = 0xFFAAAAAA;
    }

    /**
     * Horizontal space the base bar uses for progress, which the fill positions below are measured
     * against.
     */
    public int getWidthWithoutPadding() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        // base track
        trackRect.set(getThumbOffset() + 0, getHeight() / 2 - barHeight / 2,
                getWidth() - getThumbOffset(), getHeight() / 2 + barHeight / 2);
        trackPaint.setColor(trackColor);
        canvas.drawRect(trackRect, trackPaint);

        // progress right
        if (getProgress() > midProgress) {

            // The fill starts at the view's center. Example: width 600 with padding 30 on each
            // side leaves 540; max 100 and progress 75 give 270 + 5.4 * 25 = 405, so the fill ends
            // at x = 435.
            int width = getWidth() / 2;
            float progress = (getWidthWithoutPadding() / 2f)
                    + (getWidthWithoutPadding() / maxProgress) * (getProgress() - midProgress);

            int correctRightLineEnd = (int) (getPaddingLeft() + progress);

            trackRect.set(width, getHeight() / 2 - barHeight / 2, correctRightLineEnd,
                    getHeight() / 2 + barHeight / 2);
            trackPaint.setColor(progressColor);
            canvas.drawRect(trackRect, trackPaint);
        }

        // progress left
        if (getProgress() < midProgress) {

            // Mirror of the right-hand case. Example: with the same sizes, progress 25 gives 270 -
            // 5.4 * 25 = 135, so the fill spans x = 165 to 300.
            int width = getWidth() / 2;
            float progress = (getWidthWithoutPadding() / 2f)
                    - (getWidthWithoutPadding() / maxProgress) * (midProgress - getProgress());

            int correctLeftLineEnd = (int) (getPaddingLeft() + progress);

            trackRect.set(correctLeftLineEnd, getHeight() / 2 - barHeight / 2, width,
                    getHeight() / 2 + barHeight / 2);
            trackPaint.setColor(progressColor);
            canvas.drawRect(trackRect, trackPaint);
        }

        trackPaint.setColor(trackColor);
        // A dot twice the bar height in radius marks the neutral center.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, barHeight * 2, trackPaint);

        // The base drawing goes last, so the thumb sits above the custom track.
        super.onDraw(canvas);
    }
}
