/*
 * Draws only an arc with a fixed white, 8-pixel stroke whose sweep follows the value; the library
 * reads bar colour and width from the view's XML attributes, which this stub ignores.
 */
package at.grabner.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the JitPack-only Circle-Progress-View: a ring whose arc shows the value (0 to 100),
 * set at once or animated, with the members the app calls.
 */
public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float value;
    private ValueAnimator animator;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8f);
        paint.setColor(Color.WHITE);
    }

    public float getCurrentValue() {
        return value;
    }

    public void setValue(float value) {
        stopSpinning();
        this.value = value;
        invalidate();
    }

    public void setValueAnimated(float from, float to, long durationMs) {
        stopSpinning();
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(durationMs);
        animator.addUpdateListener(a -> {
            value = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopSpinning() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(8, 8, getWidth() - 8, getHeight() - 8);
        canvas.drawArc(bounds, -90, 360 * Math.min(value, 100f) / 100f, false, paint);
    }
}
