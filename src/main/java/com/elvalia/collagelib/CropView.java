/*
 * Lets a finger resize a crop rectangle and dims everything outside it. A touch down within a slop
 * of a corner, or else of an edge, stores that handle in the CropState; each move pushes the
 * matching edges of cropRect to the finger through moveEdge and redraws, and any other action sets
 * Finished. onSizeChanged resets cropRect to the whole view.
 */
package com.elvalia.collagelib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elvalia.croppylib.util.model.Corner;
import com.elvalia.croppylib.util.model.Edge;

import app.crop.state.CropState;

/**
 * The crop overlay over the page: a rectangle whose corners and edges a finger drags; the page
 * outside it is dimmed. Its state is a CropState: Idle, dragging a corner or an edge, Finished.
 */
public class CropView extends View {
    /**
     * Grab distance in dp; the constructor turns it into pixels, so at density 2 it is 48 px.
     */
    private static final float TOUCH_SLOP_DP = 24f;
    private final RectF cropRect = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchSlop;
    private CropState state = CropState.Idle.INSTANCE;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = TOUCH_SLOP_DP * context.getResources().getDisplayMetrics().density;
        dimPaint.setColor(0x99000000);
        linePaint.setColor(0xFFFFFFFF);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4f);
    }

    public CropState getState() {
        return state;
    }

    /** The kept part of the page, in the view's pixels. */
    public RectF getCropRect() {
        // Returns the live field, so it follows later drags, and changes made through it move the
        // frame.
        return cropRect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Each size change, the first layout included, resets the crop to the whole view.
        cropRect.set(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path outside = new Path();
        // Even-odd filling leaves the area inside both rectangles unfilled, so only the part
        // outside the crop is dimmed.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(cropRect, Path.Direction.CW);
        canvas.drawPath(outside, dimPaint);
        canvas.drawRect(cropRect, linePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Corner corner = cornerAt(x, y);
                Edge edge = corner == null ? edgeAt(x, y) : null;
                if (corner == null && edge == null) {
                    // Returning false leaves the state as it was, and the rest of this gesture is
                    // not delivered here.
                    return false;
                }
                state = corner != null ? new CropState.DraggingCorner(corner) : new CropState.DraggingEdge(edge);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state instanceof CropState.DraggingCorner) {
                    Corner dragged = ((CropState.DraggingCorner) state).getCorner();
                    // A corner moves one vertical and one horizontal edge: TOP_RIGHT moves RIGHT
                    // to x and TOP to y.
                    moveEdge(dragged == Corner.TOP_LEFT || dragged == Corner.BOTTOM_LEFT ? Edge.LEFT : Edge.RIGHT, x, y);
                    moveEdge(dragged == Corner.TOP_LEFT || dragged == Corner.TOP_RIGHT ? Edge.TOP : Edge.BOTTOM, x, y);
                } else if (state instanceof CropState.DraggingEdge) {
                    moveEdge(((CropState.DraggingEdge) state).getEdge(), x, y);
                }
                invalidate();
                return true;
            default:
                // Up, cancel and any other action end the drag until the next touch down.
                state = CropState.Finished.INSTANCE;
                return true;
        }
    }

    /** Moves one edge to the finger, inside the view and at least two touch slops from its opposite edge. */
    private void moveEdge(Edge edge, float x, float y) {
        // Keeps each side at least two slops from its opposite side; with a 48 px slop and right
        // at 600, dragging LEFT to x = 550 stops it at 504, and x = -20 stops it at 0.
        float min = 2 * touchSlop;
        switch (edge) {
            case LEFT:
                cropRect.left = Math.max(0, Math.min(x, cropRect.right - min));
                break;
            case RIGHT:
                cropRect.right = Math.min(getWidth(), Math.max(x, cropRect.left + min));
                break;
            case TOP:
                cropRect.top = Math.max(0, Math.min(y, cropRect.bottom - min));
                break;
            default:
                cropRect.bottom = Math.min(getHeight(), Math.max(y, cropRect.top + min));
        }
    }

    /**
     * Both edges of a corner must be within a slop; the test order decides only when the rectangle
     * is under two slops wide or tall.
     */
    private Corner cornerAt(float x, float y) {
        boolean left = near(x, cropRect.left);
        boolean right = near(x, cropRect.right);
        boolean top = near(y, cropRect.top);
        boolean bottom = near(y, cropRect.bottom);
        if (top && left) return Corner.TOP_LEFT;
        if (top && right) return Corner.TOP_RIGHT;
        if (bottom && right) return Corner.BOTTOM_RIGHT;
        if (bottom && left) return Corner.BOTTOM_LEFT;
        return null;
    }

    private Edge edgeAt(float x, float y) {
        // The point must lie strictly between the two crossing edges, so a touch beyond the
        // frame's ends grabs no edge.
        boolean inX = x > cropRect.left && x < cropRect.right;
        boolean inY = y > cropRect.top && y < cropRect.bottom;
        if (inY && near(x, cropRect.left)) return Edge.LEFT;
        if (inY && near(x, cropRect.right)) return Edge.RIGHT;
        if (inX && near(y, cropRect.top)) return Edge.TOP;
        if (inX && near(y, cropRect.bottom)) return Edge.BOTTOM;
        return null;
    }

    private boolean near(float value, float line) {
        return Math.abs(value - line) < touchSlop;
    }
}
