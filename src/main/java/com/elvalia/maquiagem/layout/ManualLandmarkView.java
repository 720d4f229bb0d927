package com.elvalia.maquiagem.layout;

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

import com.elvalia.maquiagem.model.Landmark;

import app.makeup.effects.render.Magnifier;

import java.util.List;

/**
 * Shows the landmarks over the image and lets the user drag one landmark or pan and pinch-zoom the
 * image. imageMatrix maps image pixels to view pixels and is only scaled and translated, so
 * MSCALE_X is the current zoom.
 */
public class ManualLandmarkView extends View {
    public static interface LandmarkListener {
        void onLandmarkPressed(float x, float y);

        void onLandmarkMoved(float x, float y);

        void onLandmarkReleased(Landmark landmarkTwin);
    }

    public LandmarkListener landmarkListener;
    public Matrix imageMatrix = new Matrix(); // matrix that images will be mapped over
    public Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG); // paint with which we will draw our landmark circles
    public float baseScale = 1f; // minimum display scale, at which the whole image fits the view
    public float landmarkRadius = 10.0f;
    public float scaledRadius = landmarkRadius;

    public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Matrix canvasMatrix = new Matrix();
    public float[] matrixValues = new float[9]; // temporary array for getting/setting matrix values
    public float currentScale = 1.f, maxScale = 12.0f; // values for current scale step and maximum scale of image

    public float[] centerCoords = new float[2]; // temporary array for mapping the image center
    public float lastTouchX, lastTouchY;
    public int activePointerId = MotionEvent.INVALID_POINTER_ID; // pointer that drags the image
    public ScaleGestureDetector scaleDetector;

    //a magnified image is displayed when user is clicking on a selected landmark
    public Magnifier magnifier;
    public int viewWidth, viewHeight;
    public int imageWidth, imageHeight;
    public boolean showMagnifier;

    public List<Landmark> landmarks;

    public int selectedIndex;
    public float landmarkStartX, landmarkStartY;
    public PointF centerOfImage;
    public RectF displayRect;
    public MaquiagemView maquiagemView;
    public Bitmap image;


    public ManualLandmarkView(Context context, Bitmap image, List<Landmark> landmarks, float touchRadius, float viewRadius, RectF displayRect, MaquiagemView maquiagemView) {
        super(context);
        selectedIndex = -1;
        this.image = image;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        imageWidth = this.image.getWidth();
        imageHeight = this.image.getHeight();
        this.maquiagemView = maquiagemView;

        this.displayRect = displayRect;
        this.landmarks = landmarks;
        circlePaint.setColor(Color.MAGENTA);
        fillPaint.setColor(0x88DE6003);
        landmarkRadius = viewRadius;
        magnifier = new Magnifier();
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // getScaleFactor is the change since the previous scale event, so it is applied on top
            // of the current matrix rather than stored as an absolute zoom.
            currentScale = detector.getScaleFactor();
            boolean scaleInProgress = detector.isInProgress();
            // don't let the object get too small or too large
            currentScale = Math.max(0.1f, Math.min(currentScale, maxScale));

            PointF imgCenter = getCenterOfImage();
            imageMatrix.postScale(currentScale, currentScale, imgCenter.x, imgCenter.y);
            imageMatrix.getValues(matrixValues);

            // After each step the total zoom is pulled back into [baseScale, maxScale]. For
            // example, a total of 0.5 with baseScale 1 gets a further postScale of 2.
            if (matrixValues[Matrix.MSCALE_X] < baseScale) {
                imageMatrix.postScale(baseScale / matrixValues[Matrix.MSCALE_X], baseScale / matrixValues[Matrix.MSCALE_X], imgCenter.x, imgCenter.y);
            }
            // This reads the values from before the correction above. Only one correction can
            // apply while baseScale <= maxScale.
            if (matrixValues[Matrix.MSCALE_X] > maxScale) {
                imageMatrix.postScale(maxScale / matrixValues[Matrix.MSCALE_X], maxScale / matrixValues[Matrix.MSCALE_X], imgCenter.x, imgCenter.y);
            }
            invalidate();
            return true;
        }
    };

    public RectF imageBounds = new RectF();
    public RectF viewBounds = new RectF();
    /**
     * Shifts the image so that, on each axis, it either covers the view edge to edge or is centred
     * when smaller. The shift is animated. Example: view 1000 wide, image mapped to 600 wide at
     * left 100 gives dx = (1000 - 600) / 2 - 100 = 100.
     */
    public final void clampImageToBounds(float imageWidth, float imageHeight) {


        float dx = 0;
        float dy = 0;
        imageBounds.set(0, 0, imageWidth, imageHeight); //set bounds of the image
        viewBounds.set(0, 0, viewWidth, viewHeight); //set bounds of display
        imageMatrix.mapRect(imageBounds); // map image bounds to current scale


        // If both image edges are already outside the view, dx stays 0 and the image does not
        // move.
        if (viewWidth < imageBounds.width()) { // if image is wider than the view, keep its edges on screen
            if (imageBounds.left > viewBounds.left) { // if the left of the image is to the right of the left of view
                dx = viewBounds.left - imageBounds.left; // then scroll left
            }
            if (imageBounds.right < viewBounds.right) { // if the right of image is to the left of view
                dx = viewBounds.right - imageBounds.right; // then scroll right
            }
        } else {
            dx = (viewWidth - imageBounds.width()) / 2.0f - imageBounds.left; // center the image
        }
        if (viewHeight < imageBounds.height()) {
            if (imageBounds.top > viewBounds.top) { // if the top of the image is below the top of the view
                dy = viewBounds.top - imageBounds.top; // then scoll up
            }
            if (imageBounds.bottom < viewBounds.bottom) { // if the bottom of image is above the bottom of view
                dy = viewBounds.bottom - imageBounds.bottom; // then scroll down.
            }
        } else {
            dy = (viewHeight - imageBounds.height()) / 2.0f - imageBounds.top; // center the image
        }
        animateTranslate(dx, dy);
    }

    public float[] mappedTouch = new float[2]; // temporary vector for transforming touches
    public Matrix inverseMatrix = new Matrix(); // temporary matrix for transforming from view to image
    /**
     * Maps the touch into image pixels so it can be compared with landmark positions. The
     * comparison uses squared distances: 2*2*r*r is (2r)^2. The loop does not stop at the first
     * hit, so the last match wins. selectedIndex is not cleared here; the touch handlers reset it
     * to -1 after each gesture.
     */
    public void findLandmarkAt(float xTouch, float yTouch) {
        mappedTouch[0] = xTouch;
        mappedTouch[1] = yTouch;
        imageMatrix.invert(inverseMatrix); //invert displayed image matrix.
        inverseMatrix.mapPoints(mappedTouch); // transforms touch from current displayed image to image size.
        xTouch = mappedTouch[0];
        yTouch = mappedTouch[1];

        // this.scaledRadius is the view-space radius last set in onDraw. At zoom 2, a 20 px view
        // radius becomes 10 image pixels.
        float scaledRadius = inverseMatrix.mapRadius(this.scaledRadius); // get point radius in image coordinates);

        // compute distance between touch and landmarks
        // select the last landmark within twice the radius
        for (int i = 0; i < landmarks.size(); i++) {
            if (i == 9) {
                System.out.println("zxzx xTouch:" + xTouch + " yTouch:"+yTouch +
                        " posX:" + landmarks.get(i).getPosition().x + " posY:" + landmarks.get(i).getPosition().y + " r:" + scaledRadius);
            }
            if ( ((xTouch-landmarks.get(i).getPosition().x)*(xTouch-landmarks.get(i).getPosition().x) +
                    (yTouch - landmarks.get(i).getPosition().y)*(yTouch-landmarks.get(i).getPosition().y))  < 2*2*scaledRadius*scaledRadius){
                selectedIndex = i;
            }
        }
    }

    /**
     * The range check makes -1, and any index past a shrunken list, count as no selection.
     */
    public boolean hasSelection(){
        return selectedIndex >= 0 && selectedIndex < landmarks.size();
    }

    public final void fitImageToView(int viewWidth, int viewHeight){
        if (viewWidth <= 0 || viewHeight <= 0) return;

        float imageWidth = (float)image.getWidth();
        float imageHeight = (float)image.getHeight();
        // baseScale is the zoom at which the whole image fits. Example: view 1080x1920 and image
        // 2000x3000 gives min(0.54, 0.64) = 0.54.
        baseScale = Math.min(viewWidth/imageWidth,viewHeight/imageHeight);
        // The initial zoom fits displayRect, not the whole image.
        float scale = Math.min(viewWidth/displayRect.width(),viewHeight/displayRect.height());

        imageMatrix = new Matrix();
        imageMatrix.reset();
        imageMatrix.preScale(scale, scale);
        // mapRect writes the scaled rectangle into a copy, so displayRect keeps image
        // coordinates.
        RectF mappedRect = new RectF(displayRect);
        imageMatrix.mapRect(mappedRect);
        // Puts the rectangle's top-left at x 0 and y viewHeight/5 (integer division). For a 1920
        // px view that is 384.
        imageMatrix.postTranslate(-mappedRect.left, -mappedRect.top+viewHeight/5);
        invalidate();
    }

    public int animFrame;
    public Runnable animationRunnable;
    public int animSteps = 20;
    public int animDelay = 15;
    /**
     * Splits (dx, dy) into animSteps equal moves, animDelay ms apart: 20 x 15 ms is about 300 ms,
     * each step moving dx/20. A new call drops the pending steps and leaves the moves already made
     * in place.
     */
    public void animateTranslate(final float dx, final float dy) {
        animFrame = 0;
        if (animationRunnable != null)
            ManualLandmarkView.this.removeCallbacks(animationRunnable);
        animationRunnable = new Runnable() {
            @Override
            public void run() {
                ++animFrame;
                imageMatrix.postTranslate(dx/animSteps, dy/animSteps);
                if (animFrame < animSteps) {
                    ManualLandmarkView.this.postDelayed(this, animDelay);
                }
                ManualLandmarkView.this.postInvalidate();
            }
        };
        ManualLandmarkView.this.post(animationRunnable);
    }

    /**
     * Returns the same PointF on every call, so callers must not keep it. Scaling about this point
     * keeps the image centre fixed on screen.
     */
    public PointF getCenterOfImage(){
        if (centerOfImage == null) centerOfImage = new PointF();
        if (centerCoords == null) centerCoords = new float[2];
        float cx = imageWidth/2.0f;
        float cy = imageHeight/2.0f;
        centerCoords[0] = cx;
        centerCoords[1] = cy;
        imageMatrix.mapPoints(centerCoords);
        centerOfImage.set(centerCoords[0], centerCoords[1]);
        return centerOfImage;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Content is drawn first so the circles land on top. The canvas is then switched to
        // canvasMatrix, and landmark positions are mapped by hand into view pixels.
        maquiagemView.drawContent(canvas, imageMatrix, circlePaint);

        canvas.setMatrix(canvasMatrix); //default matrix
        imageMatrix.getValues(matrixValues);
        // The circle size follows the zoom: landmarkRadius 10 at zoom 3 draws 30 px. This field
        // also sets the hit radius in findLandmarkAt.
        scaledRadius = matrixValues[Matrix.MSCALE_X]* landmarkRadius;
        for (int i=0; i < landmarks.size(); i++) {
            // mappedTouch is shared scratch space with findLandmarkAt. Both run on the UI thread.
            mappedTouch[0] = (float) landmarks.get(i).getPosition().x;
            mappedTouch[1] = (float) landmarks.get(i).getPosition().y;
            imageMatrix.mapPoints(mappedTouch);
            canvas.drawCircle(mappedTouch[0], mappedTouch[1], scaledRadius, circlePaint);
        }

        if (showMagnifier){ //draws the magnifier
            if (hasSelection())
                magnifier.draw(canvas, image, circlePaint, viewWidth, viewHeight, false, 3.0f);
        }
    }

    @Override
    public void onSizeChanged (int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w,h,oldw,oldh);
        // Every size change refits the image and discards the user's zoom and pan.
        viewWidth = w;
        viewHeight = h;
        magnifier.setViewWidth(viewWidth);
        fitImageToView(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scale detector sees every event first, so a pinch is tracked alongside the drag
        // logic below.
        scaleDetector.onTouchEvent(ev);

        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();

                lastTouchX = x;
                lastTouchY = y;

                findLandmarkAt(lastTouchX, lastTouchY);

                // Save the ID of this pointer
                activePointerId = ev.getPointerId(0);
                showMagnifier = true;

                if (hasSelection()){
                    landmarkStartX = landmarks.get(selectedIndex).getPosition().x;
                    landmarkStartY = landmarks.get(selectedIndex).getPosition().y;
                    if (landmarkListener != null)
                        landmarkListener.onLandmarkPressed(x, y);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The active pointer id keeps the drag on the same finger when pointer indices
                // shift.
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                final float x = ev.getX(pointerIndex);
                final float y = ev.getY(pointerIndex);

                if (hasSelection()){
                    magnifier.setTouchPoint(imageMatrix, x,y);
                    // The landmark takes the position the magnifier reports after being updated
                    // with the current matrix.
                    landmarks.get(selectedIndex).setPosition(magnifier.getX(), magnifier.getY());
                } else {
                    // With no landmark selected, the finger's movement pans the image directly.
                    final float dx = x - lastTouchX;
                    final float dy = y - lastTouchY;
                    imageMatrix.postTranslate(dx, dy);
                    lastTouchX = x;
                    lastTouchY = y;
                }

                break;
            }
            case MotionEvent.ACTION_UP: {
                // The listener gets the final position before the release.
                if (landmarkListener != null && hasSelection()){
                    landmarkListener.onLandmarkMoved(magnifier.getX(), magnifier.getY());
                    landmarkListener.onLandmarkReleased(landmarks.get(selectedIndex));
                }
                landmarkStartX = -1;
                landmarkStartY = -1;
                selectedIndex = -1;
                // After release the image is re-aligned or re-centred.
                clampImageToBounds(imageWidth, imageHeight);
                showMagnifier = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            }
            // Cancel drops the selection without telling the listener, so the landmark keeps the
            // position from the last move.
            case MotionEvent.ACTION_CANCEL: {
                landmarkStartX = -1;
                landmarkStartY = -1;
                selectedIndex = -1;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // a second finger ends the drag and puts the landmark back at its start position
                if (hasSelection()){
                    if (landmarkListener != null)
                        landmarkListener.onLandmarkMoved(magnifier.getX(), magnifier.getY());
                    landmarks.get(selectedIndex).setPosition(landmarkStartX, landmarkStartY);
                }
                landmarkStartX = -1;
                landmarkStartY = -1;
                selectedIndex = -1;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                landmarkStartX = -1;
                landmarkStartY = -1;
                selectedIndex = -1;
                clampImageToBounds(imageWidth, imageHeight);
                // Index of the finger that went up, taken from the action bits. POINTER_UP only
                // arrives with at least two pointers, so index 0 or 1 still exists.
                final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastTouchX = ev.getX(newPointerIndex);
                    lastTouchY = ev.getY(newPointerIndex);
                }
                break;
            }
        };
        // The matrix may have changed through pan or zoom, so the magnifier is refreshed after
        // every event.
        magnifier.updateMatrix(imageMatrix, viewWidth, viewHeight);
        postInvalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setLandmarkListener(LandmarkListener landmarkListener){
        this.landmarkListener = landmarkListener;
    }
}
