/*
 * Shows a photo through a pan-and-zoom matrix and paints makeup overlay bitmaps on top of it.
 * onSizeChanged fits the photo to the view and sets minScale. One-finger drags then shift
 * matrixSource, and keepBitmapInView pulls the photo back into place. ScaleListener zooms about
 * the photo's mapped center and never lets the scale fall below minScale. Each onDraw outside
 * compare mode also repeats the photo and enabled overlays into saveCanvas without the view
 * matrix. In acne mode a held finger steers the magnifier instead of panning, and lifting it
 * reports the spot to AcneListener.
 */
package com.elvalia.maquiagem.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.makeup.effects.render.Magnifier;

import java.io.Serializable;

@SuppressLint("ViewConstructor")
public class MaquiagemView extends View implements Serializable {

    public Bitmap rightEyeBitmap;
    public Bitmap leftEyeBitmap;
    public Bitmap rightEyebrowBitmap;
    public Bitmap leftEyebrowBitmap;
    public Bitmap rightEyelashBitmap;
    public Bitmap leftEyelashBitmap;
    public Bitmap rightEyelineBitmap;
    public Bitmap leftEyelineBitmap;
    public Bitmap bitmapSource;
    /**
     * Drawn in place of bitmapSource while isCompare is set; nothing is written to saveCanvas in
     * that mode.
     */
    public Bitmap bitmapOriginal;
    /**
     * Source size, read once in the constructor and used for clamping, the image center and the
     * acne bounds check.
     */
    public int widthBitmap;
    public int heightBitmap;
    public Magnifier magnifier;
    /**
     * Wraps saveBitmap; drawContent repeats every visible layer here, but in bitmap pixel
     * coordinates because only the screen canvas gets matrixSource.
     */
    public Canvas saveCanvas;
    public Bitmap saveBitmap;
    public AcneListener acneListener;
    public int widthView;
    public int heightView;
    /**
     * Kept so that a new animateTranslate call can cancel the steps still queued from the previous
     * one.
     */
    public Runnable animatorTranslate;
    /**
     * Reused by getCenterOfImage, so the returned point is overwritten on the next call.
     */
    public PointF centerOriginal;
    /**
     * Maps bitmap pixels to view pixels; fitBitmapToView replaces it with a new object, discarding
     * any pan and zoom.
     */
    public Matrix matrixSource = new Matrix();
    public Matrix leftEyeMatrix = new Matrix();
    public Matrix rightEyeMatrix = new Matrix();
    public Matrix leftEyelashMatrix = new Matrix();
    public Matrix leftEyelineMatrix = new Matrix();
    public Matrix rightEyelashMatrix = new Matrix();
    public Matrix rightEyelineMatrix = new Matrix();
    public Matrix leftEyebrowMatrix = new Matrix();
    public Matrix rightEyebrowMatrix = new Matrix();
    public Paint paintSource = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    public Paint eyePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    public Paint eyebrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    public Paint eyelashPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    public Paint eyelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    /**
     * Scratch array for Matrix.getValues, read by index such as Matrix.MSCALE_X.
     */
    public float[] values = new float[9];
    /**
     * Scale at which the whole photo fits the view; set by fitBitmapToView and used as the zoom
     * floor.
     */
    public float minScale = 1.0f;
    public float[] mapPoints = new float[2];
    /**
     * Passed to the magnifier on each draw; setRadiusScale maps slider value 50 to this default of
     * 3.
     */
    public float radiusScale = 3;
    public boolean isCompare = false;
    public boolean isAcne = false;
    /**
     * True from ACTION_DOWN until the finger lifts, the gesture is cancelled or a second finger
     * lands.
     */
    public boolean followFinger = false;
    public float mScaleFactor = 1.0f;
    private float mLastTouchX;
    private float mLastTouchY;
    /**
     * Pointer whose movement drives panning; it is handed to the remaining finger on
     * ACTION_POINTER_UP.
     */
    private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;
    private ScaleGestureDetector mScaleDetector;
    public boolean isEyeEnabled = false;
    public boolean isEyelashEnabled = false;
    public boolean isEyelineEnabled = false;
    public boolean isEyebrowEnabled = false;
    public RectF bitmapRect = new RectF();
    public RectF viewRect = new RectF();
    /**
     * Tolerance for treating the current scale as equal to minScale in keepBitmapInView.
     */
    public float epsilon = 0.01f;
    public int animationCount;
    /**
     * An animated correction is split into this many equal steps, posted this many milliseconds
     * apart, as set in frameDurationTranslate.
     */
    public int animationLimitTranslate = 20;
    public int frameDurationTranslate = 15;

    /**
     * Requires non-null bitmapSource and saveBitmap, since it reads the source size and wraps
     * saveBitmap in a Canvas immediately.
     */
    public MaquiagemView(Context context, Bitmap bitmapSource, Bitmap bitmapOriginal, Bitmap saveBitmap) {
        super(context);
        this.bitmapSource = bitmapSource;
        this.bitmapOriginal = bitmapOriginal;
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        widthBitmap = this.bitmapSource.getWidth();
        heightBitmap = this.bitmapSource.getHeight();
        magnifier = new Magnifier();
        this.saveBitmap = saveBitmap;
        saveCanvas = new Canvas(saveBitmap);
    }

    public boolean isAcneFollowing() {
        return isAcne && followFinger;
    }

    public void drawContent(Canvas canvas, Matrix drawMatrix, Paint paint) {
        // setMatrix replaces the canvas transform, so drawColor fills the whole view gray behind
        // the photo.
        canvas.setMatrix(drawMatrix);
        canvas.drawColor(Color.LTGRAY);

        if (isCompare) {
            canvas.drawBitmap(bitmapOriginal, 0, 0, paint);
        } else {
            canvas.drawBitmap(bitmapSource, 0, 0, paint);
            saveCanvas.drawBitmap(bitmapSource, 0, 0, paint);
            // Layers go in the order eye, eyebrow, eyeline, eyelash, so later ones paint over
            // earlier ones; each overlay uses its own matrix and paint, and null or recycled
            // bitmaps are skipped.
            if(isEyeEnabled){
                if (leftEyeBitmap != null && !leftEyeBitmap.isRecycled()) {
                    canvas.drawBitmap(leftEyeBitmap, leftEyeMatrix, eyePaint);
                }
                if (rightEyeBitmap != null && !rightEyeBitmap.isRecycled()) {
                    canvas.drawBitmap(rightEyeBitmap, rightEyeMatrix, eyePaint);
                }
                if (leftEyeBitmap != null && !leftEyeBitmap.isRecycled()) {
                    saveCanvas.drawBitmap(leftEyeBitmap, leftEyeMatrix, eyePaint);
                }
                if (rightEyeBitmap != null && !rightEyeBitmap.isRecycled()) {
                    saveCanvas.drawBitmap(rightEyeBitmap, rightEyeMatrix, eyePaint);
                }
            }
            if (isEyebrowEnabled) {
                if (leftEyebrowBitmap != null && !leftEyebrowBitmap.isRecycled()) {
                    canvas.drawBitmap(leftEyebrowBitmap, leftEyebrowMatrix, eyebrowPaint);
                }
                if (rightEyebrowBitmap != null && !rightEyebrowBitmap.isRecycled()) {
                    canvas.drawBitmap(rightEyebrowBitmap, rightEyebrowMatrix, eyebrowPaint);
                }
                if (leftEyebrowBitmap != null && !leftEyebrowBitmap.isRecycled()) {
                    saveCanvas.drawBitmap(leftEyebrowBitmap, leftEyebrowMatrix, eyebrowPaint);
                }
                if (rightEyebrowBitmap != null && !rightEyebrowBitmap.isRecycled()) {
                    saveCanvas.drawBitmap(rightEyebrowBitmap, rightEyebrowMatrix, eyebrowPaint);
                }
            }
            if (isEyelineEnabled) {
                if (leftEyelineBitmap != null && !leftEyelineBitmap.isRecycled()) {
                    canvas.drawBitmap(leftEyelineBitmap, leftEyelineMatrix, eyelinePaint);
                }
                if (rightEyelineBitmap != null && !rightEyelineBitmap.isRecycled()) {
                    canvas.drawBitmap(rightEyelineBitmap, rightEyelineMatrix, eyelinePaint);
                }
                if (leftEyelineBitmap != null && !leftEyelineBitmap.isRecycled()) {
                    saveCanvas.drawBitmap(leftEyelineBitmap, leftEyelineMatrix, eyelinePaint);
                }
                if (rightEyelineBitmap != null && !rightEyelineBitmap.isRecycled()) {
                    saveCanvas.drawBitmap(rightEyelineBitmap, rightEyelineMatrix, eyelinePaint);
                }
            }

            if (isEyelashEnabled) {
                if (leftEyelashBitmap != null && !leftEyelashBitmap.isRecycled()) {
                    canvas.drawBitmap(leftEyelashBitmap, leftEyelashMatrix, eyelashPaint);
                }
                if (rightEyelashBitmap != null && !rightEyelashBitmap.isRecycled()) {
                    canvas.drawBitmap(rightEyelashBitmap, rightEyelashMatrix, eyelashPaint);
                }
                if (leftEyelashBitmap != null && !leftEyelashBitmap.isRecycled()) {
                    saveCanvas.drawBitmap(leftEyelashBitmap, leftEyelashMatrix, eyelashPaint);
                }
                if (rightEyelashBitmap != null && !rightEyelashBitmap.isRecycled()) {
                    saveCanvas.drawBitmap(rightEyelashBitmap, rightEyelashMatrix, eyelashPaint);
                }
            }
        }
    }

    /**
     * The photo's rectangle mapped through matrixSource is compared with the view. Where the photo
     * is larger, an inner gap is closed; where it is smaller, the photo is centered. Example: view
     * width 1080, mapped width 800 at left 100 gives dx = (1080 - 800) / 2 - 100 = 40.
     */
    public final void keepBitmapInView(float scaleW, float scaleH, boolean isAnimate) {
        float dx = 0;
        float dy = 0;

        // The rectangle of the image scaled to maximum fit the screen
        bitmapRect.set(0, 0, scaleW, scaleH);

        // The rectangle of the view meant for the image
        viewRect.set(0, 0, widthView, heightView);

        // The rectangle of the transformed image
        matrixSource.mapRect(bitmapRect);

        // The displacement width
        if (widthView < bitmapRect.width()) {
            if (bitmapRect.left > viewRect.left) {
                // Image is too wide and must be moved to left
                dx = viewRect.left - bitmapRect.left;
            }
            if (bitmapRect.right < viewRect.right) {
                // Image is too wide and must be moved to right
                dx = viewRect.right - bitmapRect.right;
            }
        } else {
            // Image is thinner than the container
            dx = ((widthView - bitmapRect.width()) / 2) - bitmapRect.left;
        }

        // The displacement height
        if (heightView < bitmapRect.height()) {
            if (bitmapRect.top > viewRect.top) {
                // Image is too tall and must be moved down
                dy = viewRect.top - bitmapRect.top;
            }
            if (bitmapRect.bottom < viewRect.bottom) {
                // Image is too tall and must be moved up
                dy = viewRect.bottom - bitmapRect.bottom;
            }
        } else {
            // Image is shorter than the container
            dy = ((heightView - bitmapRect.height()) / 2) - bitmapRect.top;
        }

        // The correction applies at once only when the scale is within epsilon of minScale.
        // Example: with minScale 0.5, a scale of 0.505 snaps at once, while 0.6 is animated only
        // if isAnimate is set and otherwise left as it is.
        matrixSource.getValues(values);

        if (values[Matrix.MSCALE_X] > minScale - epsilon && values[Matrix.MSCALE_X] < minScale + epsilon) {
            matrixSource.postTranslate(dx, dy);
            invalidate();
        } else {
            if (isAnimate) {
                animateTranslate(dx, dy);
            }
        }

    }

    /**
     * Zero sizes are ignored. Example: a 2000x1000 bitmap in a 1000x1000 view gives scale min(0.5,
     * 1) = 0.5, then a shift of (0, 250) to center it vertically.
     */
    public final void fitBitmapToView(int widthView, int heightView) {

        if (widthView > 0 && heightView > 0) {
            float widthScale = (float) bitmapSource.getWidth();
            float heightScale = (float) bitmapSource.getHeight();

            float scale = Math.min(widthView / widthScale, heightView / heightScale);
            minScale = scale;
            matrixSource = new Matrix();
            matrixSource.reset();
            matrixSource.postScale(scale, scale);

            // Fitting Image to the center of View
            matrixSource.postTranslate((widthView - (widthScale * scale)) / 2F, (heightView - (heightScale * scale)) / 2F);

            invalidate();
        }
    }

    /**
     * Moves the matrix by x and y in animationLimitTranslate equal steps. The first step is posted
     * at once and the rest follow frameDurationTranslate ms apart. Example: x = 40 gives 2 px per
     * step over 20 steps. Calling it again cancels the pending runnable and restarts the count.
     */
    public void animateTranslate(final float x, final float y) {
        animationCount = 0;

        if (animatorTranslate != null)
            removeCallbacks(animatorTranslate);

        animatorTranslate = new Runnable() {
            @Override
            public void run() {
                animationCount++;
                matrixSource.postTranslate(x / animationLimitTranslate, y / animationLimitTranslate);
                boolean animating = animationCount < animationLimitTranslate;

                if (animating) {
                    postDelayed(this, frameDurationTranslate);
                }

                postInvalidate();
            }
        };

        post(animatorTranslate);
    }

    /**
     * Maps the bitmap's center through matrixSource into view coordinates; ScaleListener zooms
     * about this point rather than about the fingers' focus.
     */
    public PointF getCenterOfImage() {
        if (centerOriginal == null) {
            centerOriginal = new PointF();
        }

        if (mapPoints == null) {
            mapPoints = new float[2];
        }

        float centerX = (float) widthBitmap / 2;
        float centerY = (float) heightBitmap / 2;
        mapPoints[0] = centerX;
        mapPoints[1] = centerY;
        matrixSource.mapPoints(mapPoints);
        centerOriginal.set(mapPoints[0], mapPoints[1]);

        return centerOriginal;
    }

    public int getViewHeight() {
        return heightView;
    }

    public int getViewWidth() {
        return widthView;
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawContent(canvas, matrixSource, paintSource);

        // The magnifier is drawn only while acne mode is on and a finger is down.
        if (isAcneFollowing()) {
            magnifier.draw(canvas, bitmapSource, paintSource, widthView, heightView, true, radiusScale);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // View size must be stored before fitting, because keepBitmapInView clamps against these
        // fields; refitting here also resets any zoom.
        widthView = w;
        heightView = h;
        magnifier.setViewWidth(widthView);
        fitBitmapToView(w, h);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scale detector sees every event first, so a pinch and the pan handling below run on
        // the same events.
        mScaleDetector.onTouchEvent(ev);

        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {

                final float x = ev.getX();
                final float y = ev.getY();
                mLastTouchX = x;
                mLastTouchY = y;
                followFinger = true;
                mActivePointerId = ev.getPointerId(0);
                break;
            }

            case MotionEvent.ACTION_MOVE: {

                final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                final float x = ev.getX(pointerIndex);
                final float y = ev.getY(pointerIndex);

                if (isAcneFollowing()) {
                    // In acne mode the finger steers the magnifier and the photo does not pan.
                    magnifier.setTouchPoint(matrixSource, x, y);
                } else {
                    final float dx = x - mLastTouchX;
                    final float dy = y - mLastTouchY;

                    matrixSource.postTranslate(dx, dy);
                    // Clamps without animation while dragging, so at minScale the photo cannot
                    // leave its fitted position.
                    keepBitmapInView(widthBitmap, heightBitmap, false);
                    mLastTouchX = x;
                    mLastTouchY = y;
                }

                break;
            }

            case MotionEvent.ACTION_UP: {


                keepBitmapInView(widthBitmap, heightBitmap, true);
                mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                if (isAcneFollowing()) {
                    // bitmapRect is reused here as the bitmap's own bounds in pixels, after
                    // keepBitmapInView has finished with it.
                    bitmapRect.set(0, 0, widthBitmap, heightBitmap);
                    int x = (int) magnifier.getX();
                    int y = (int) magnifier.getY();

                    // The point is tested shifted by 10 in each axis. Example: with width 1000, x
                    // from -10 up to 989 passes, and the spot is reported with radius 10.
                    boolean accept = bitmapRect.contains(x + 10, y + 10);

                    if (accept) {
                        acneListener.onAcneSpot(x, y, 10);
                    }
                }
                followFinger = false;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                followFinger = false;
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger turns off magnifier following, so a pinch never moves or reports
                // an acne spot.
                followFinger = false;
                // falls through to the shared pointer handling
            case MotionEvent.ACTION_POINTER_UP: {
                keepBitmapInView(widthBitmap, heightBitmap, true);
                final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(pointerIndex);
                // Only the lifted pointer's index is checked against the first two indices;
                // resetting the last position to the remaining finger prevents a jump on its next
                // move.
                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mActivePointerId = ev.getPointerId(newPointerIndex);
                    mLastTouchX = ev.getX(newPointerIndex);
                    mLastTouchY = ev.getY(newPointerIndex);
                }

                break;
            }
        }
        // The magnifier receives the current matrix after every event, including pans and zooms.
        magnifier.updateMatrix(matrixSource, widthView, heightView);
        postInvalidate();
        // Returning true consumes every touch, so this view keeps receiving the rest of each
        // gesture.
        return true;
    }

    public void setAcneListener(AcneListener acneListener) {
        this.acneListener = acneListener;
    }

    /**
     * Maps the slider value linearly: 0 gives 4, 50 gives 3 and 100 gives 2.
     */
    public void setRadiusScale(int scrollTxt) {
        this.radiusScale = (4.0f - (scrollTxt / 50.0f));
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        public ScaleListener() {}

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Each event's factor is clamped to 0.1 to 5 before it is applied about the image
            // center.
            mScaleFactor = detector.getScaleFactor();
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 5.0f));

            PointF centerOriginal = getCenterOfImage();
            matrixSource.postScale(mScaleFactor, mScaleFactor, centerOriginal.x, centerOriginal.y);

            matrixSource.getValues(values);
            // If the total scale dropped below the floor, scaling by the ratio restores it.
            // Example: minScale 0.5 and a scale of 0.4 give a factor of 1.25. No recentering
            // happens here; that waits for keepBitmapInView on pointer up.
            if (values[Matrix.MSCALE_X] < minScale) {
                matrixSource.postScale(minScale / values[Matrix.MSCALE_X], minScale / values[Matrix.MSCALE_X], centerOriginal.x, centerOriginal.y);
            }
            invalidate();
            return true;
        }
    }

    /**
     * Receives the acne spot in the magnifier's coordinates and a fixed radius of 10.
     */
    public interface AcneListener {
        void onAcneSpot(int x, int y, int radius);
    }

}
