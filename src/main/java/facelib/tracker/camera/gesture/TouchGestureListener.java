/*
 * Passes each touch on a view to a GestureDetector and turns what it finds into four abstract
 * callbacks for a subclass. onTouch first reports any change in the pointer count. It then returns
 * the detector's answer, which tells the view whether the event was used.
 */
package facelib.tracker.camera.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** Turns touches on a view into a tap, a swipe left or right, and changes of the pointer count. */
public abstract class TouchGestureListener implements View.OnTouchListener {
    private static final int SWIPE_DISTANCE = 100;
    private final GestureDetector detector;
    /**
     * Last pointer count seen. It starts at 0, so the first touch reports 1, and it stays 1 after
     * the final finger lifts.
     */
    private int pointerCount;

    public TouchGestureListener(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouch return true for it, so the view keeps
                // sending the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float dx = e1 == null ? 0 : e2.getX() - e1.getX();
                // When e1 is null, dx is 0, the first test fails and the short-circuit keeps e1
                // from being read. Example: dx = -150, dy = 40 is a left swipe; dx = 120, dy = 200
                // is ignored as more vertical than horizontal.
                if (Math.abs(dx) < SWIPE_DISTANCE || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                if (dx < 0) {
                    onSwipeLeft();
                } else {
                    onSwipeRight();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getPointerCount() != pointerCount) {
            pointerCount = event.getPointerCount();
            onPointerCountChanged(pointerCount);
        }
        return detector.onTouchEvent(event);
    }

    public abstract void onTap();

    public abstract void onSwipeLeft();

    public abstract void onSwipeRight();

    public abstract void onPointerCountChanged(int pointerCount);
}
