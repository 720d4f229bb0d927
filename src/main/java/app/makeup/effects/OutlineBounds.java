package app.makeup.effects;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.renderscript.RenderScript;

/**
 * Bounds of an outline given as flat x,y pairs, clamped into the bitmap. The padding is the
 * box's own offset in the bitmap, so FaceOutlinePath.createOffsetPath keeps the outline in the
 * bitmap's coordinates.
 */
public class OutlineBounds {
    public float[] points;
    public Bitmap bitmap;
    public boolean rotate;
    public Rect bounds = new Rect();

    public OutlineBounds(float[] points, Bitmap bitmap, boolean rotate) {
        this.points = points;
        this.bitmap = bitmap;
        this.rotate = rotate;
    }

    public Rect computeBounds(HistogramFaceLandmarks script, RenderScript rs, Bitmap bitmap) {
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        float right = -Float.MAX_VALUE;
        float bottom = -Float.MAX_VALUE;
        for (int i = 0; i + 1 < this.points.length; i += 2) {
            left = Math.min(left, this.points[i]);
            top = Math.min(top, this.points[i + 1]);
            right = Math.max(right, this.points[i]);
            bottom = Math.max(bottom, this.points[i + 1]);
        }
        this.bounds.set(Math.max((int) left, 0), Math.max((int) top, 0),
                Math.min((int) Math.ceil(right), bitmap.getWidth()), Math.min((int) Math.ceil(bottom), bitmap.getHeight()));
        return this.bounds;
    }

    public int getPaddingLeft() {
        return this.bounds.left;
    }

    public int getPaddingTop() {
        return this.bounds.top;
    }
}
