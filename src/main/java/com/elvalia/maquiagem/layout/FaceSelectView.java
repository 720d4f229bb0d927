/*
 * Shows a bitmap fitted inside the view with every face rectangle outlined and the selected one in
 * green, and lets a tap choose a face. The constructor copies each input rectangle into
 * scaledFaceRects. fitBitmapToView, run from onSizeChanged, builds bitmapMatrix and maps those
 * copies back into faceRects, which then hold the view coordinates that onDraw and the tap test
 * both use. FaceSelectActivity reads the choice through getSelectedFaceIndex.
 */
package com.elvalia.maquiagem.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class FaceSelectView extends View {
    public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    public Paint normalFacePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    public Paint selectedFacePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

    public Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

    public int normalStrokeWidth = 6;
    /**
     * One pixel wider than the colored stroke, so the black outline drawn first shows as a
     * half-pixel dark edge on each side.
     */
    public int outlineStrokeWidth = 7;
    public RectF [] faceRects;
    public RectF [] scaledFaceRects;
    public int selectedFaceIndex;
    public Bitmap bitmap;
    public Matrix bitmapMatrix = new Matrix();

    public int activePointerId = MotionEvent.INVALID_POINTER_ID;

    public FaceSelectView(Context context, Bitmap aBitmap, RectF [] rectFs, int faceIndex) {
        super(context);
        bitmap = aBitmap;
        faceRects = rectFs;
        // These copies keep the original image coordinates, because fitBitmapToView overwrites
        // faceRects, which are the caller's own RectF objects, with view coordinates.
        scaledFaceRects = new RectF[rectFs.length];
        for (int i = 0; i<faceRects.length; i++) {
            scaledFaceRects[i] = new RectF(faceRects[i]);
        }
        selectedFaceIndex = faceIndex;
        normalFacePaint.setColor(Color.LTGRAY);
        normalFacePaint.setStrokeWidth(normalStrokeWidth);
        normalFacePaint.setStyle(Paint.Style.STROKE);

        selectedFacePaint.setColor(Color.GREEN);
        selectedFacePaint.setStrokeWidth(normalStrokeWidth);
        selectedFacePaint.setStyle(Paint.Style.STROKE);

        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setStrokeWidth(outlineStrokeWidth);
        outlinePaint.setStyle(Paint.Style.STROKE);
    }

    public FaceSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getSelectedFaceIndex() {
        return selectedFaceIndex;
    }

    public final void fitBitmapToView(int maxX, int maxY) {

        if (maxX<=0 || maxY<=0) return;
        if (bitmap==null || bitmap.isRecycled()) return;
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        // The smaller ratio fits the whole bitmap inside the view and leaves equal bands on the
        // other axis. For example, 1500×1000 in 1000×800 gives a scale of 2/3 and a vertical
        // offset of 66.5, so a face at (300, 300, 600, 600) maps to (200, 266.5, 400, 466.5).
        float scale = Math.min(maxX / bitmapWidth, maxY / bitmapHeight);
        bitmapMatrix.reset();
        bitmapMatrix.postScale(scale, scale);
        bitmapMatrix.postTranslate((maxX - bitmapWidth * scale) / 2F,
                (maxY - bitmapHeight * scale) / 2F);
        for (int i = 0; i < faceRects.length; i++) {
            // Matrix.mapRect(dst, src) reads the untouched copy and writes into faceRects, so
            // refitting after another resize starts again from image coordinates instead of
            // compounding.
            bitmapMatrix.mapRect(faceRects[i], scaledFaceRects[i]);
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, bitmapMatrix, bitmapPaint);
        for (int i = 0; i < faceRects.length; i++) {
            canvas.drawRect(faceRects[i], outlinePaint);
            // A selectedFaceIndex that matches no rectangle, such as -1, leaves every box grey.
            if (i != selectedFaceIndex) {
                canvas.drawRect(faceRects[i], normalFacePaint);
            } else {
                canvas.drawRect(faceRects[i], selectedFacePaint);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitBitmapToView(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN: {
                activePointerId = ev.getPointerId(0);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                break;
            }

            case MotionEvent.ACTION_UP: {
                // Selection uses the position where the active finger lifts, not where it went
                // down, because moves are ignored.
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                final float x = ev.getX(pointerIndex);
                final float y = ev.getY(pointerIndex);
                for (int i=0; i< faceRects.length; i++) {
                    // There is no break, so when rectangles overlap at the tap point the highest
                    // index that contains it wins.
                    if (faceRects[i].contains(x, y)) {
                        selectedFaceIndex = i;
                        invalidate();
                    }
                }
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            }


            case MotionEvent.ACTION_POINTER_UP: {

                final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(pointerIndex);
                // If the tracked finger lifts while others stay down, tracking passes to another
                // pointer, so the final lift still has a position to test.
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            }
        }

        postInvalidate();
        // Returning true claims the gesture, so ACTION_UP is delivered here.
        return true;
    }
}
