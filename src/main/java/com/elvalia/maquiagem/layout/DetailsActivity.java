/*
 * Shows two bitmaps side by side in a pair of square panes across the top of the view, and lets
 * the user drag and pinch-zoom them in step. leftMatrix and rightMatrix receive the same scale
 * factors and shifts, with each scale pivoting on its own pane centre, so the right image tracks
 * the left one a pane-width over. onSizeChanged lays out the panes and calls fitToSize to set both
 * matrices and the minimum zoom. Touch moves then shift both, pinches scale both, and each lifted
 * finger triggers clampTranslation to pull the left image back over its pane.
 */
package com.elvalia.maquiagem.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class DetailsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageTransformView imageTransformView = new ImageTransformView(this, null, null);
        setContentView(imageTransformView);
    }

    public class ImageTransformView extends View {

        public float lastTouchX;
        public float lastTouchY;

        // remember some things for zooming
        public ScaleGestureDetector scaleDetector;
        /**
         * Holds only the most recent per-event factor from the detector, not the accumulated zoom;
         * the accumulated zoom lives in the matrices.
         */
        public float scaleFactor = 1.0f;

        public RectF leftRect = new RectF();
        public RectF rightRect = new RectF();
        public RectF originalRect = new RectF();

        public Matrix leftMatrix = new Matrix();
        public Matrix rightMatrix = new Matrix();

        public int activePointerId = MotionEvent.INVALID_POINTER_ID;

        public Paint borderPaint = new Paint();

        public Bitmap leftBitmap;
        public Bitmap rightBitmap;

        /**
         * Scale at which the bitmap just covers a pane, set by fitToSize; onScale raises the left
         * matrix's scale back to it whenever a pinch goes lower.
         */
        public float minScale = 1.0f;

        public float [] matrixValues = new float[9];

        public RectF imageBounds = new RectF();
        public float bitmapWidth;
        public float bitmapHeight;
        public int viewWidth;
        /**
         * Set to half the width, not the height, so both panes are squares at the top of the view.
         */
        public int halfHeight;

        public ImageTransformView(Context context, Bitmap left, Bitmap right) {
            super(context);
            scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            leftBitmap = left;
            rightBitmap = right;
            bitmapWidth = left.getWidth();
            bitmapHeight = leftBitmap.getHeight();
            borderPaint.setColor(Color.LTGRAY);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(6);
        }

        public class ScaleListener
                extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector reports the ratio since the previous scale event, so each postScale
                // compounds on the last one; the clamp to [0.1, 5] limits a single step, not the
                // total zoom.
                scaleFactor = detector.getScaleFactor();
                detector.isInProgress();
                scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 5.0f));
                leftMatrix.postScale(scaleFactor, scaleFactor, leftRect.centerX(), leftRect.centerY());
                rightMatrix.postScale(scaleFactor, scaleFactor, rightRect.centerX(), rightRect.centerY());
                // check if the scale factor is below minimum. Reset to minimum and scale if needed
                leftMatrix.getValues(matrixValues);
                // matrixValues[0] is the x scale, which equals the zoom while the matrix holds
                // only scale and translation. For example, minScale 0.5 and a zoom of 0.4 give a
                // correction of 1.25, which restores 0.5; the right matrix gets the same factor,
                // so both images stay aligned.
                if (matrixValues[0]<minScale) {
                    leftMatrix.postScale(minScale/matrixValues[0], minScale/matrixValues[0], leftRect.centerX(), leftRect.centerY());
                    rightMatrix.postScale(minScale/matrixValues[0], minScale/matrixValues[0], rightRect.centerX(), rightRect.centerY());
                }
                invalidate();
                return true;
            }
        }

        /**
         * Maps the bitmap bounds through leftMatrix to find where the image sits on screen, then
         * computes one shift per axis. An image larger than rect is pulled so that no gap shows at
         * either edge, and a smaller one is centred. The centring formula measures from 0, which
         * matches leftRect because its left and top are 0.
         */
        public final void clampTranslation(RectF rect) {
            imageBounds.set(0f, 0f, bitmapWidth, bitmapHeight);
            leftMatrix.mapRect(imageBounds);
            float dx=0f;
            float dy=0f;

            // horizontal
            if (rect.width() < imageBounds.width()) {
                if (imageBounds.left > rect.left) {
                    dx = rect.left - imageBounds.left;
                } else if (imageBounds.right < rect.right) {
                    dx = rect.right - imageBounds.right;
                }
            } else {
                // For example, a rect width of 500 and an image spanning 30..430 give dx = (500 -
                // 400) / 2 - 30 = 20, which places the image at 50..450.
                dx = (rect.width() - imageBounds.width())/2f - imageBounds.left;
            }
            //vertical
            if (rect.height() < imageBounds.height()) {
                if (imageBounds.top > rect.top) {
                    dy = rect.top - imageBounds.top;
                }
                else if (imageBounds.bottom < rect.bottom) {
                    dy = rect.bottom - imageBounds.bottom;
                }
            } else {
                dy = (rect.height() - imageBounds.height())/2f - imageBounds.top;
            }
            leftMatrix.getValues(matrixValues);
            leftMatrix.postTranslate(dx, dy);
            rightMatrix.postTranslate(dx,dy);
            invalidate();
        }

        /**
         * Takes the larger of the two axis scales, so the bitmap covers the whole pane and is
         * cropped equally on the overflowing sides. For example, a 1000×800 bitmap fitted into
         * 400×400 gives scales 0.4 and 0.5, so 0.5 is used: the image becomes 500×400 and is
         * shifted x by -50. The right matrix gets the same shift plus 400, which places it at 350.
         */
        public final void fitToSize(float destWidth, float destHeight) {
            // do not resize with bad dimensions
            if (destWidth<=0 || destHeight<=0) return;
            float scaleX = destWidth / bitmapWidth;
            float scaleY = destHeight /bitmapHeight;
            minScale = Math.max(scaleX, scaleY);
            leftMatrix.reset();
            leftMatrix.postScale(minScale, minScale);
            leftMatrix.postTranslate((destWidth - bitmapWidth * minScale) / 2F,
                    (destHeight- bitmapHeight * minScale) / 2F);
            rightMatrix.reset();
            rightMatrix.postScale(minScale, minScale);
            rightMatrix.postTranslate(destWidth + (destWidth - bitmapWidth * minScale) / 2F,
                    (destHeight- bitmapHeight * minScale) / 2F);
            invalidate();
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Later draws cover earlier ones: the left bitmap is painted over the right one
            // wherever they overlap, and then the grey border frames the left pane.
            canvas.drawColor(0xFF777777);
            canvas.drawBitmap(rightBitmap, rightMatrix, null);
            canvas.drawBitmap(leftBitmap, leftMatrix, null);
            canvas.drawRect(leftRect, borderPaint);
        }

        /**
         * Rebuilds both pane rectangles and refits both matrices, so any zoom or pan is lost
         * whenever the view size changes.
         */
        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            viewWidth = w;
            halfHeight = w/2;
            super.onSizeChanged(viewWidth, halfHeight, oldw, oldh);
            originalRect.set(0,0,bitmapWidth, bitmapHeight);
            leftRect.set(0, 0, viewWidth/2, halfHeight);
            rightRect.set(viewWidth/2, 0, viewWidth, halfHeight);
            fitToSize(leftRect.width(), leftRect.height());
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Let the ScaleGestureDetector inspect all events.
            scaleDetector.onTouchEvent(ev);
            final int action = ev.getAction();
            switch (action & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN: {
                    final float x = ev.getX();
                    final float y = ev.getY();

                    lastTouchX = x;
                    lastTouchY = y;
                    activePointerId = ev.getPointerId(0);
                    break;
                }

                // Both matrices move by the active pointer's change from its previous position;
                // this also runs during a pinch, so zooming and panning combine.
                case MotionEvent.ACTION_MOVE: {

                    final int pointerIndex = ev.findPointerIndex(activePointerId);
                    final float x = ev.getX(pointerIndex);
                    final float y = ev.getY(pointerIndex);

                    final float dx = x - lastTouchX;
                    final float dy = y - lastTouchY;
                    leftMatrix.postTranslate(dx, dy);
                    rightMatrix.postTranslate(dx, dy);

                    lastTouchX = x;
                    lastTouchY = y;

                    break;
                }

                // Clamping happens only when a finger lifts, so the image can be dragged past its
                // pane edges during the gesture and then snaps back.
                case MotionEvent.ACTION_UP: {
                    clampTranslation(leftRect);
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    clampTranslation(leftRect);

                    final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = ev.getPointerId(pointerIndex);
                    // Switches tracking to another finger and resets the last position from it, so
                    // the next move does not jump by the distance between the two fingers.
                    if (pointerId == activePointerId) {
                        // This was our active pointer going up. Choose a new
                        // active pointer and adjust accordingly.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        lastTouchX = ev.getX(newPointerIndex);
                        lastTouchY = ev.getY(newPointerIndex);
                        activePointerId = ev.getPointerId(newPointerIndex);
                    }
                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    break;
                }
            }

            // Returning true consumes the gesture, so the view keeps receiving its later events.
            postInvalidate();
            return true;
        }
    }
}
