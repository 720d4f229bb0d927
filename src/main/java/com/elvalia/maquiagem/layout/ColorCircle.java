/*
 * Draws a circular swatch: first a white disc with radius 0.39 of the view width, then a disc in
 * borderPaint with radius 0.38 over it, which leaves a thin white rim. borderPaint keeps Paint's
 * default black until a caller recolors it through the public field.
 */
package com.elvalia.maquiagem.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ColorCircle extends View {
    public Paint whitePaint;
    public Paint cyanPaint;

    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    public ColorCircle(Context context) {
        super(context);
        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(0xFFFFFFFF);

        cyanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cyanPaint.setColor(0xFF00FFFF);
    }

    public ColorCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(0xFFFFFFFF);

        cyanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cyanPaint.setColor(0xFF00FFFF);
    }

    public ColorCircle(Context context, AttributeSet attrs, int defStyle)  {
        super(context, attrs, defStyle);

        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(0xFFFFFFFF);

        cyanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cyanPaint.setColor(0xFF00FFFF);
    }


    @Override
    public void onDraw(Canvas canvas) {
        // Both centre coordinates come from the width, so the circle is placed as if the view were
        // square. A width of 200 gives centre (100, 100), radii 78 and 76, and a 2-pixel rim.
        canvas.drawCircle(getWidth() / 2, getWidth()/2, getWidth()*0.39f, whitePaint);
        canvas.drawCircle(getWidth() / 2, getWidth()/2, getWidth()*0.38f, borderPaint);
    }
}
