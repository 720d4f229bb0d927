package app.makeup.effects.render;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

/**
 * A loupe over an image shown through a view matrix: it keeps the touch point in view
 * coordinates, reports it in image coordinates (getX, getY), and draws a round, zoomed inset of
 * the image around that point in a corner of the view.
 */
public class Magnifier {
    public Matrix viewMatrix = new Matrix();
    public Matrix inverse = new Matrix();
    public float touchX;
    public float touchY;
    public float[] imagePoint = new float[2];
    public int viewWidth;

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public void setTouchPoint(Matrix matrix, float x, float y) {
        this.touchX = x;
        this.touchY = y;
        updateMatrix(matrix, this.viewWidth, 0);
    }

    /**
     * Takes the view matrix and maps the touch point back into the image.
     */
    public void updateMatrix(Matrix matrix, int viewWidth, int viewHeight) {
        this.viewMatrix.set(matrix);
        this.viewMatrix.invert(this.inverse);
        this.imagePoint[0] = this.touchX;
        this.imagePoint[1] = this.touchY;
        this.inverse.mapPoints(this.imagePoint);
    }

    public float getX() {
        return this.imagePoint[0];
    }

    public float getY() {
        return this.imagePoint[1];
    }

    /**
     * Draws the inset, a circle a sixth of the view width across, at the top left, or at the top
     * right while the finger is over the left half; the image is zoomed by zoom times the view
     * scale. With markCenter a ring marks the magnified point.
     */
    public void draw(Canvas canvas, Bitmap image, Paint paint, int viewWidth, int viewHeight, boolean markCenter, float zoom) {
        if (image == null || image.isRecycled()) {
            return;
        }
        float radius = viewWidth / 6f;
        float cx = this.touchX < viewWidth / 2f ? viewWidth - radius * 1.2f : radius * 1.2f;
        float cy = radius * 1.2f;
        Matrix shaderMatrix = new Matrix(this.viewMatrix);
        shaderMatrix.postScale(zoom, zoom, this.touchX, this.touchY);
        shaderMatrix.postTranslate(cx - this.touchX, cy - this.touchY);
        BitmapShader shader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        Paint lensPaint = new Paint(paint);
        lensPaint.setShader(shader);
        canvas.save();
        canvas.setMatrix(null);
        Path circle = new Path();
        circle.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.drawPath(circle, lensPaint);
        Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(3);
        ring.setColor(0xFFFFFFFF);
        canvas.drawPath(circle, ring);
        if (markCenter) {
            canvas.drawCircle(cx, cy, 10 * zoom, ring);
        }
        canvas.restore();
    }
}
