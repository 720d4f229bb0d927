/*
 * Keeps an outline as a flat array of alternating x and y coordinates, together with an
 * OutlineBounds built from the same points and bitmap. createOffsetPath asks those bounds for a
 * box and padding, then turns the points into a closed polygon in that box's local space.
 */
package app.makeup.effects;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;
import android.renderscript.RenderScript;

public class FaceOutlinePath {
    public OutlineBounds bounds;
    public float[] points;

    public FaceOutlinePath(float[] points, Bitmap faceBitmap, boolean rotate) {
        this.points = points;
        this.bounds = new OutlineBounds(points, faceBitmap, rotate);
    }

    public Path createOffsetPath(HistogramFaceLandmarks histogramFaceLandmarks, RenderScript rs, Bitmap mainCanvasBitmap) {
        Rect bbox = this.bounds.computeBounds(histogramFaceLandmarks, rs, mainCanvasBitmap);
        int padLeft = this.bounds.getPaddingLeft();
        int padTop = this.bounds.getPaddingTop();
        Path path = new Path();
        int i = 0;
        // points holds x/y pairs; shift them into the padded bounding box
        while (i < this.points.length) {
            if (i == 0) {
                // Example: point (150, 80), box corner (100, 50) and padding (10, 10) give (60,
                // 40).
                path.moveTo((this.points[i] - ((float) bbox.left)) + ((float) padLeft), (this.points[i + 1] - ((float) bbox.top)) + ((float) padTop));
            } else {
                path.lineTo((this.points[i] - ((float) bbox.left)) + ((float) padLeft), (this.points[i + 1] - ((float) bbox.top)) + ((float) padTop));
            }
            i += 2;
        }
        path.close();
        return path;
    }
}
