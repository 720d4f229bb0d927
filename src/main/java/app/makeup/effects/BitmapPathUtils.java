/*
 * Static helpers that build Paths from landmark lists (straight polygons or cubic-spline curves),
 * compute clip boxes around them, and composite recolored bitmap regions onto a canvas through a
 * path shape. The draw*Region methods allocate a bbox-sized scratch bitmap, let
 * paintBrightenedPath or drawShiftedBlurredRegion paint the path and the source pixels into it,
 * then draw it back at bbox's top-left corner and recycle it. The blend*Pixels methods work in
 * place on parallel ARGB int arrays, treating a zero or opaque-black mask entry (depending on the
 * method) as outside the region. Paints passed in are mutated, and any BlurMaskFilter set on them
 * stays until the caller clears it.
 */
package app.makeup.effects;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.core.graphics.ColorUtils;

import com.elvalia.maquiagem.model.Face;
import com.elvalia.maquiagem.model.Landmark;

import org.apache.commons.math3.analysis.interpolation.SplineInterpolator;
import org.apache.commons.math3.analysis.polynomials.PolynomialSplineFunction;

import java.util.ArrayList;
import java.util.List;

public class BitmapPathUtils {

    /**
     * Composites a brightened copy of bbox through path with a fixed blur radius of 5. The path is
     * drawn untranslated on the scratch canvas, so it must already be relative to bbox's top-left
     * corner to line up with the copied pixels.
     */
    public static void drawBrightenedRegion(Canvas canvas, Bitmap bitmap, Path path, Rect bbox, Paint bitmapPaint, Paint bitmapPathPaint, Paint canvasPaint, int brightnessPercent) {
        // A box with zero area, or with exactly one negative side, returns here before
        // createBitmap, which throws IllegalArgumentException for a zero width or height.
        if (bbox.width() * bbox.height() <= 0) {
            return;
        }
        Bitmap regionBitmap = Bitmap.createBitmap(bbox.width(), bbox.height(), Bitmap.Config.ARGB_8888);
        Canvas regionCanvas = new Canvas(regionBitmap);
        paintBrightenedPath(regionCanvas, bitmap, path, brightnessPercent, bbox, bitmapPathPaint, bitmapPaint, 5);
        if (regionBitmap != null && !regionBitmap.isRecycled()) {
            canvas.drawBitmap(regionBitmap, bbox.left, bbox.top, canvasPaint);
        }
        // The scratch bitmap is never returned, so each call allocates and frees one bbox-sized
        // ARGB_8888 buffer.
        regionBitmap.recycle();
    }

    /**
     * Same scratch-bitmap flow as drawBrightenedRegion, but fills through
     * drawShiftedBlurredRegion: shiftX becomes the offset added to every color channel and alpha
     * the 0 to 100 strength. There is no zero-area guard here, so an empty bbox makes createBitmap
     * throw IllegalArgumentException.
     */
    public static void drawShiftedRegion(Canvas canvas, Bitmap bitmap, Path path, Rect bbox, Paint bitmapPaint, Paint bitmapPathPaint, Paint canvasPaint, int alpha, int shiftX, int shiftY) {
        Bitmap regionBitmap = Bitmap.createBitmap(bbox.width(), bbox.height(), Bitmap.Config.ARGB_8888);
        Canvas regionCanvas = new Canvas(regionBitmap);
        drawShiftedBlurredRegion(regionCanvas, bitmap, path, shiftX, alpha, bbox, bitmapPathPaint, bitmapPaint, shiftY);
        if (regionBitmap != null && !regionBitmap.isRecycled()) {
            canvas.drawBitmap(regionBitmap, bbox.left, bbox.top, canvasPaint);
        }
        regionBitmap.recycle();
    }

    /**
     * Same flow as drawBrightenedRegion, except the blur radius handed to paintBrightenedPath is
     * blurForm instead of 5, and an empty bbox is not caught before createBitmap.
     */
    public static void drawBrightenedBlurRegion(Canvas canvas, Bitmap bitmap, Path path, Rect bbox, Paint bitmapPaint, Paint bitmapPathPaint, Paint canvasPaint, int brightnessPercent, int blurLevel, int blurForm) {
        Bitmap regionBitmap = Bitmap.createBitmap(bbox.width(), bbox.height(), Bitmap.Config.ARGB_8888);
        Canvas regionCanvas = new Canvas(regionBitmap);
        paintBrightenedPath(regionCanvas, bitmap, path, brightnessPercent, bbox, bitmapPathPaint, bitmapPaint, blurForm);
        if (regionBitmap != null && !regionBitmap.isRecycled()) {
            canvas.drawBitmap(regionBitmap, bbox.left, bbox.top, canvasPaint);
        }
        regionBitmap.recycle();
    }

    /**
     * Draws the path with bitmapPaint, then copies the bbox area of bitmap to the canvas origin
     * through bitmapPathPaint, so the canvas is expected to be bbox-sized like the scratch
     * canvases above. How the copy combines with the path depends on the transfer mode already set
     * on bitmapPathPaint.
     */
    public static void drawShiftedBlurredRegion(Canvas canvas, Bitmap bitmap, Path path, int shiftX, int strength, Rect bbox, Paint bitmapPathPaint, Paint bitmapPaint, int blurRadius) {
        // The fifth entry of each color row is a translation, so shiftX is added to R, G and B
        // after scaling by 1; e.g. shiftX 30 turns (100, 120, 250) into (130, 150, 255) once
        // clamped. Alpha passes through unchanged.
        ColorMatrix colorMatrix = new ColorMatrix(new float[]{1.0f, 0.0f, 0.0f, 0.0f, shiftX, 0.0f, 1.0f, 0.0f, 0.0f, shiftX, 0.0f, 0.0f, 1.0f, 0.0f, shiftX, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        bitmapPathPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        // strength is treated as a percentage: 100 gives 255, 50 gives (int) 127.5 = 127.
        bitmapPathPaint.setAlpha((int) (2.55f * strength));
        Rect bbox2 = new Rect(0, 0, bbox.width(), bbox.height());
        // A radius of zero or less leaves any mask filter already on bitmapPaint in place rather
        // than clearing it.
        if (blurRadius > 0) {
            bitmapPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        }
        canvas.drawPath(path, bitmapPaint);
        // A null or recycled source skips the copy, leaving only the path shape on the canvas.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, bbox, bbox2, bitmapPathPaint);
        }
    }

    /**
     * Same draw order as drawShiftedBlurredRegion, but the color filter scales R, G and B instead
     * of offsetting them, and bitmapPathPaint's alpha is left as the caller set it.
     */
    public static void paintBrightenedPath(Canvas canvas, Bitmap bitmap, Path path, int brightnessPercent, Rect bbox, Paint bitmapPathPaint, Paint bitmapPaint, int blurRadius) {
        // brightnessPercent maps to a gain of 1 + percent/200: 40 gives 1.2, 200 gives 2.0, and
        // -100 gives 0.5, so negative values darken. Channel results above 255 clamp.
        float shift = brightnessPercent / 200.0f;
        ColorMatrix colorMatrix = new ColorMatrix(new float[]{shift + 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, shift + 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, shift + 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        bitmapPathPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        Rect bbox2 = new Rect(0, 0, bbox.width(), bbox.height());
        if (blurRadius > 0) {
            bitmapPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        }
        canvas.drawPath(path, bitmapPaint);
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, bbox, bbox2, bitmapPathPaint);
        }
    }

    /**
     * Writes into overlayPixelData wherever colorPixelData is not opaque black. Each
     * RGB channel is multiplied by colorData's, e.g. 200 * 128 / 255 = 100. Both arrays need at
     * least colorPixelData.length entries.
     */
    public static void blendMultiplyPixels(int[] overlayPixelData, int[] colorPixelData, int colorData, float mulRatio) {
        for (int i = 0; i < colorPixelData.length; i++) {
            if (colorPixelData[i] != Color.BLACK) {
                int r = Color.red(overlayPixelData[i]);
                int g = Color.green(overlayPixelData[i]);
                int b = Color.blue(overlayPixelData[i]);
                int r2 = Color.red(colorData);
                int g2 = Color.green(colorData);
                int b2 = Color.blue(colorData);
                // The new alpha comes from the mask's red channel, not the overlay's alpha: mask
                // red 200 with mulRatio 0.5 gives alpha 100, so brighter mask pixels yield more
                // opaque output.
                int a = (int) (Color.red(colorPixelData[i]) * mulRatio);
                Color.alpha(overlayPixelData[i]);
                overlayPixelData[i] = Color.argb(a, (r * r2) / 255, (g * g2) / 255, (b * b2) / 255);
            }
        }
    }

    /**
     * For each nonzero entry of mainColorValue, combines it with the same index of backColorValue
     * and writes the result back into mainColorValue, keeping main's alpha. Zero entries stay
     * transparent. backColorValue must be at least as long as mainColorValue.
     */
    public static void blendOverlayPixels(int[] backColorValue, int[] mainColorValue) {
        for (int i = 0; i < mainColorValue.length; i++) {
            if (mainColorValue[i] != 0) {
                int a = Color.alpha(mainColorValue[i]);
                int r = Color.red(backColorValue[i]);
                int g = Color.green(backColorValue[i]);
                int b = Color.blue(backColorValue[i]);
                int r2 = Color.red(mainColorValue[i]);
                int g2 = Color.green(mainColorValue[i]);
                int b2 = Color.blue(mainColorValue[i]);
                // The branch is picked by the main channel: below 128 the product is doubled (back
                // 100, main 64 gives 2*100*64/255 = 50), otherwise the inverted values are
                // multiplied (back 100, main 200 gives 255 - 2*155*55/255 = 189).
                int r3 = r2 < 128 ? (((r * 2) * r2) / 255) : (255 - ((((255 - r) * 2) * (255 - r2)) / 255));
                int g3 = g2 < 128 ? (((g * 2) * g2) / 255) : (255 - ((((255 - g) * 2) * (255 - g2)) / 255));
                int b3 = b2 < 128 ? (((b * 2) * b2) / 255) : (255 - ((((255 - b) * 2) * (255 - b2)) / 255));
                mainColorValue[i] = Color.argb(a, r3, g3, b3);
            }
        }
    }

    /**
     * Tints originalColorPixelData in place with the single color colorData wherever
     * colorPixelData is not opaque black. Unlike blendSoftLightIntPixels, the blend color is
     * constant, the math is float and truncated, and the output alpha is the mask's red channel
     * times powRatio.
     */
    public static void blendSoftLightPixels(int[] originalColorPixelData, int[] colorPixelData, int colorData, float powRatio) {
        for (int i = 0; i < colorPixelData.length; i++) {
            if (colorPixelData[i] != Color.BLACK) {
                int r = Color.red(originalColorPixelData[i]);
                int g = Color.green(originalColorPixelData[i]);
                int b = Color.blue(originalColorPixelData[i]);
                // a holds colorData's red channel and drives the red blend; r2 below is the output
                // alpha.
                int a = Color.red(colorData);
                int g2 = Color.green(colorData);
                int b2 = Color.blue(colorData);
                int r2 = (int) (Color.red(colorPixelData[i]) * powRatio);
                // The base channel is first narrowed to 64..191 (r/2 + 64); e.g. base 100 becomes
                // 114, and with colorData red 200 the red result is 255 - 2*141*(55/255), about
                // 194.
                int r3 = (r >> 1) + 64;
                float r4 = a < 128 ? (r3 * 2) * (a / 255.0f) : (255.0f - (((255 - r3) * 2) * ((255 - a) / 255.0f)));
                int r5 = (g >> 1) + 64;
                float g3 = g2 < 128 ? (r5 * 2) * (g2 / 255.0f) : (255.0f - (((255 - r5) * 2) * ((255 - g2) / 255.0f)));
                int r6 = (b >> 1) + 64;
                originalColorPixelData[i] = Color.argb(r2, (int) r4, (int) g3, (int) (b2 < 128 ? (r6 * 2) * (b2 / 255.0f) : (255.0f - (((255 - r6) * 2) * ((255 - b2) / 255.0f)))));
            }
        }
    }

    /**
     * Recolors in LAB space: each nonzero entry of colorPixelData becomes origin + (main - mean of
     * masked origin) per L, a and b, with main's alpha kept. If every masked main pixel is the
     * same color C, the output region averages to C while keeping the origin's pixel-to-pixel
     * variation. Results replace colorPixelData; originColorPixelData is only read.
     */
    public static void blendLabColorPixels(int[] originColorPixelData, int[] colorPixelData) {
        double[] summary = new double[3];
        int colorPixelCount = 0;
        for (int i = 0; i < colorPixelData.length; i++) {
            if (colorPixelData[i] != 0) {
                colorPixelCount++;
                double[] originLab = new double[3];
                ColorUtils.colorToLAB(originColorPixelData[i], originLab);
                summary[0] = summary[0] + originLab[0];
                summary[1] = summary[1] + originLab[1];
                summary[2] = summary[2] + originLab[2];
            }
        }
        // With no nonzero mask entries colorPixelCount stays 0 and these become NaN (0.0/0), but
        // the second loop then writes nothing.
        summary[0] = summary[0] / colorPixelCount;
        summary[1] = summary[1] / colorPixelCount;
        summary[2] = summary[2] / colorPixelCount;
        for (int i2 = 0; i2 < colorPixelData.length; i2++) {
            if (colorPixelData[i2] != 0) {
                double[] originLab2 = new double[3];
                ColorUtils.colorToLAB(originColorPixelData[i2], originLab2);
                double[] mainLab = new double[3];
                ColorUtils.colorToLAB(colorPixelData[i2], mainLab);
                // Example in L only: origin mean 60, this origin pixel 64, main 40 gives 64 + (40
                // - 60) = 44, so the 4-unit detail above the mean survives.
                double r = mainLab[0] - summary[0];
                double g = mainLab[1] - summary[1];
                double b = mainLab[2] - summary[2];
                originLab2[0] = originLab2[0] + r;
                originLab2[1] = originLab2[1] + g;
                originLab2[2] = originLab2[2] + b;
                int color = ColorUtils.LABToColor(originLab2[0], originLab2[1], originLab2[2]);
                colorPixelData[i2] = Color.argb(Color.alpha(colorPixelData[i2]), Color.red(color), Color.green(color), Color.blue(color));
            }
        }
    }

    /**
     * Integer variant of blendSoftLightPixels where the blend color varies per pixel:
     * mainColorValue supplies blend channels and alpha, backColorValue the base, and the result
     * overwrites mainColorValue. Example: base red 100 narrows to 114, and main red 64 gives
     * 228*64/255 = 57.
     */
    public static void blendSoftLightIntPixels(int[] backColorValue, int[] mainColorValue) {
        for (int i = 0; i < mainColorValue.length; i++) {
            if (mainColorValue[i] != 0) {
                int a = Color.alpha(mainColorValue[i]);
                int r = Color.red(backColorValue[i]);
                int g = Color.green(backColorValue[i]);
                int b = Color.blue(backColorValue[i]);
                int r2 = Color.red(mainColorValue[i]);
                int g2 = Color.green(mainColorValue[i]);
                int b2 = Color.blue(mainColorValue[i]);
                int r3 = (r >> 1) + 64;
                int i2 = r2 < 128 ? ((r3 * 2) * r2 / 255) : (255 - (((255 - r3) * 2) * (255 - r2) / 255));
                int r4 = (g >> 1) + 64;
                int i3 = g2 < 128 ? ((r4 * 2) * g2 / 255) : (255 - (((255 - r4) * 2) * (255 - g2) / 255));
                int r5 = (b >> 1) + 64;
                mainColorValue[i] = Color.argb(a, i2, i3, b2 < 128 ? ((r5 * 2) * b2 / 255) : (255 - (((255 - r5) * 2) * (255 - b2) / 255)));
            }
        }
    }

    /**
     * Doubled multiply: each channel is 2*back*main/255 capped at 255, so a main of 128 roughly
     * keeps the back color (100 stays 100); back 200 with main 200 gives 313, capped to 255.
     * Output keeps main's alpha and overwrites mainColorValue; zero entries are skipped.
     */
    public static void blendMultiplyClampPixels(int[] backColorValue, int[] mainColorValue) {
        for (int i = 0; i < mainColorValue.length; i++) {
            if (mainColorValue[i] != 0) {
                int a = Color.alpha(mainColorValue[i]);
                int r = Color.red(backColorValue[i]);
                int g = Color.green(backColorValue[i]);
                int b = Color.blue(backColorValue[i]);
                int r2 = Color.red(mainColorValue[i]);
                int g2 = Color.green(mainColorValue[i]);
                int b2 = Color.blue(mainColorValue[i]);
                mainColorValue[i] = Color.argb(a, Math.min(255, ((r * 2) * r2) / 255), Math.min(255, ((g * 2) * g2) / 255), Math.min(255, ((b * 2) * b2) / 255));
            }
        }
    }

    /**
     * Returns the path's bounds grown by padding on each side and clipped to the bitmap, with
     * floats truncated to ints. Example: bounds (10, 20, 300, 400), padding 20, bitmap 320x480
     * gives (0, 0, 320, 420).
     */
    public static Rect getPathClipRect(Path contourPath, Bitmap bitmap, int padding) {
        RectF clipAreaRectF = new RectF();
        // exact=false lets computeBounds use control points; for paths made only of lineTo
        // segments, like those built in this class, that equals the drawn outline.
        contourPath.computeBounds(clipAreaRectF, false);
        clipAreaRectF.left -= padding;
        clipAreaRectF.top -= padding;
        clipAreaRectF.right += padding;
        clipAreaRectF.bottom += padding;
        if (clipAreaRectF.left < 0.0f) {
            clipAreaRectF.left = 0.0f;
        }
        if (clipAreaRectF.top < 0.0f) {
            clipAreaRectF.top = 0.0f;
        }
        clipAreaRectF.right = clipAreaRectF.right > ((float) bitmap.getWidth()) ? bitmap.getWidth() : clipAreaRectF.right;
        if (clipAreaRectF.right < 0.0f) {
            clipAreaRectF.right = 0.0f;
        }
        clipAreaRectF.bottom = clipAreaRectF.bottom > ((float) bitmap.getHeight()) ? bitmap.getHeight() : clipAreaRectF.bottom;
        if (clipAreaRectF.bottom < 0.0f) {
            clipAreaRectF.bottom = 0.0f;
        }
        return new Rect((int) clipAreaRectF.left, (int) clipAreaRectF.top, (int) clipAreaRectF.right, (int) clipAreaRectF.bottom);
    }

    /**
     * Builds a closed straight-line polygon through the landmarks in list order; null or empty
     * input gives null, and a single landmark gives a degenerate path.
     */
    public static Path createLandmarkPolygon(List<Landmark> eyeLandmarks) {
        if (eyeLandmarks == null || eyeLandmarks.size() == 0) {
            return null;
        }
        Path contourPath = new Path();
        contourPath.moveTo(eyeLandmarks.get(0).getPoint().x, eyeLandmarks.get(0).getPoint().y);
        for (int i = 1; i < eyeLandmarks.size(); i++) {
            contourPath.lineTo(eyeLandmarks.get(i).getPoint().x, eyeLandmarks.get(i).getPoint().y);
        }
        contourPath.lineTo(eyeLandmarks.get(0).getPoint().x, eyeLandmarks.get(0).getPoint().y);
        contourPath.close();
        return contourPath;
    }

    /**
     * An upper natural cubic spline through landmarks 1, 2, 3, 4 is sampled every pixel from x1 to
     * x4, then a lower spline through 1, 0, 7, 6, 5, 4 is sampled back from x4 to x1, and the path
     * is closed. The list needs at least eight entries, and SplineInterpolator throws unless each
     * knot sequence has strictly increasing x: x1 < x2 < x3 < x4 and x1 < x0 < x7 < x6 < x5 < x4.
     */
    public static Path createSplineContourPath(List<Landmark> eyeLandmarks) {
        Path contourPath = new Path();
        double[] spx1 = {eyeLandmarks.get(1).getPoint().x, eyeLandmarks.get(2).getPoint().x, eyeLandmarks.get(3).getPoint().x, eyeLandmarks.get(4).getPoint().x};
        double[] spy1 = {eyeLandmarks.get(1).getPoint().y, eyeLandmarks.get(2).getPoint().y, eyeLandmarks.get(3).getPoint().y, eyeLandmarks.get(4).getPoint().y};
        double[] spx2 = {eyeLandmarks.get(1).getPoint().x, eyeLandmarks.get(0).getPoint().x, eyeLandmarks.get(7).getPoint().x, eyeLandmarks.get(6).getPoint().x, eyeLandmarks.get(5).getPoint().x, eyeLandmarks.get(4).getPoint().x};
        double[] spy2 = {eyeLandmarks.get(1).getPoint().y, eyeLandmarks.get(0).getPoint().y, eyeLandmarks.get(7).getPoint().y, eyeLandmarks.get(6).getPoint().y, eyeLandmarks.get(5).getPoint().y, eyeLandmarks.get(4).getPoint().y};
        contourPath.moveTo((int) spx1[0], (int) spy1[0]);
        PolynomialSplineFunction splineInterpolator = new SplineInterpolator().interpolate(spx1, spy1);
        // Sampling stays inside [x1, x4), the spline's domain, so value() never gets an x outside
        // the knots; with a 1.0 step the point count tracks the span in pixels.
        for (float i = eyeLandmarks.get(1).getPoint().x; i < eyeLandmarks.get(4).getPoint().x; i += 1.0f) {
            contourPath.lineTo(i, (float) splineInterpolator.value((double) i));
        }
        PolynomialSplineFunction splineInterpolator2 = new SplineInterpolator().interpolate(spx2, spy2);
        // Walking x downward makes the lower curve continue from the end of the upper one, so
        // close() only has to join back near landmark 1.
        for (float i2 = eyeLandmarks.get(4).getPoint().x; i2 > eyeLandmarks.get(1).getPoint().x; i2 -= 1.0f) {
            float y = (float) splineInterpolator2.value((double) i2);
            contourPath.lineTo(i2, y);
        }
        contourPath.close();
        return contourPath;
    }

    /**
     * Retargets maskCanvas to calculationMap and draws pathMapClip shifted so pathClipRect's
     * top-left becomes (0, 0); e.g. clip left/top (40, 60) moves point (50, 70) to (10, 10). The
     * offset goes into a new path, leaving pathMapClip unchanged for later calls, and any blur set
     * on maskPaint stays on it.
     */
    public static void drawPathMask(Canvas maskCanvas, Path pathMapClip, Rect pathClipRect, Bitmap calculationMap, Paint maskPaint, int blurRadius) {
        maskCanvas.setBitmap(calculationMap);
        Path transformedPathMapClip = new Path();
        pathMapClip.offset(-pathClipRect.left, -pathClipRect.top, transformedPathMapClip);
        if (blurRadius > 0) {
            maskPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        }
        maskCanvas.drawPath(transformedPathMapClip, maskPaint);
    }

    /**
     * Needs at least eight landmarks. With d = p0 - p4 (x in jawHeight, y in jawWidth) it outputs
     * p0, then p0 + (0.5*dx, -1.5*dy), then for i from the last index down to just above size/2,
     * skipping 6, p[i] pushed away from its mirror p[size - i] by 1.5 times their x gap and twice
     * their y gap, then p4 - 0.2*d, then landmarks 4, 5 and 7. Created points carry 1000 as their
     * second constructor argument.
     */
    public static List<Landmark> buildJawLandmarks(List<Landmark> jawLandmarks) {
        if (jawLandmarks == null || jawLandmarks.size() == 0) {
            return null;
        }
        List<Landmark> createJawLandmark = new ArrayList<>();
        float jawHeight = jawLandmarks.get(0).getPoint().x - jawLandmarks.get(4).getPoint().x;
        float jawWidth = jawLandmarks.get(0).getPoint().y - jawLandmarks.get(4).getPoint().y;
        // This point lies on the line from p0 through p4, extended past p4 by 20% of their
        // distance; it is built here but appended only after the mirrored points.
        Landmark newJawPointFirst = new Landmark(new PointF(((float) ((-jawHeight) * 0.2d)) + jawLandmarks.get(4).getPoint().x, ((float) ((-jawWidth) * 0.2d)) + jawLandmarks.get(4).getPoint().y), 1000);
        createJawLandmark.add(jawLandmarks.get(0));
        createJawLandmark.add(new Landmark(new PointF(((float) (jawHeight * 0.5d)) + jawLandmarks.get(0).getPoint().x, ((float) ((-jawWidth) * 1.5d)) + jawLandmarks.get(0).getPoint().y), 1000));
        // With nine landmarks the loop visits i = 8, 7 and 5, pairing them with 1, 2 and 4; with
        // eight it visits 7 and 5, paired with 1 and 3.
        for (int i = jawLandmarks.size() - 1; i > jawLandmarks.size() / 2; i--) {
            if (i != 6) {
                float d0 = jawLandmarks.get(i).getPoint().x - jawLandmarks.get(jawLandmarks.size() - i).getPoint().x;
                float d1 = jawLandmarks.get(i).getPoint().y - jawLandmarks.get(jawLandmarks.size() - i).getPoint().y;
                createJawLandmark.add(new Landmark(new PointF(jawLandmarks.get(i).getPoint().x + (1.5f * d0), jawLandmarks.get(i).getPoint().y + (2.0f * d1)), 1000));
            }
        }
        createJawLandmark.add(newJawPointFirst);
        // subList's end index is exclusive, so only landmarks 4 and 5 are added.
        createJawLandmark.addAll(jawLandmarks.subList(4, 6));
        createJawLandmark.add(jawLandmarks.get(7));
        return createJawLandmark;
    }

    /**
     * Averages ARGB over a copy of rect moved 10% of its width sideways (left when isRightSide is
     * true, right otherwise) and 20% of its height down, clamped to the bitmap. Example: rect
     * (100, 100, 200, 150) with isRightSide true samples (90, 110, 190, 160). A null bitmap or
     * zero-sized rect returns 0; without an alpha channel the result is opaque.
     */
    public static int averageColor(Bitmap bitmap, Rect rect, boolean isRightSide) {
        if (bitmap == null || rect.width() == 0 || rect.height() == 0 || rect.height() * rect.width() < 0) {
            return 0;
        }
        Rect averageColorRect = new Rect();
        averageColorRect.left = (int) (rect.left - (rect.width() * 0.1f * (isRightSide ? 1 : -1)));
        averageColorRect.top = (int) (rect.top + (rect.height() * 0.2f));
        averageColorRect.right = (int) (rect.right - (rect.width() * 0.1f * (isRightSide ? 1 : -1)));
        averageColorRect.bottom = (int) (rect.bottom + (rect.height() * 0.2f));
        averageColorRect.left = averageColorRect.left >= 0 ? averageColorRect.left : 0;
        averageColorRect.top = averageColorRect.top >= 0 ? averageColorRect.top : 0;
        averageColorRect.right = averageColorRect.right > bitmap.getWidth() ? bitmap.getWidth() : averageColorRect.right;
        averageColorRect.right = averageColorRect.right >= 0 ? averageColorRect.right : 0;
        averageColorRect.bottom = averageColorRect.bottom > bitmap.getHeight() ? bitmap.getHeight() : averageColorRect.bottom;
        averageColorRect.bottom = averageColorRect.bottom >= 0 ? averageColorRect.bottom : 0;
        int r = 0;
        int g = 0;
        int b = 0;
        int a = 0;
        int w = averageColorRect.width();
        int h = averageColorRect.height();
        boolean isAlpha = bitmap.hasAlpha();
        int[] colorMatrix = new int[(w * h)];
        // The row stride equals the sampled width, so row i of the area starts at colorMatrix[i *
        // w].
        bitmap.getPixels(colorMatrix, 0, w, averageColorRect.left, averageColorRect.top, w, h);
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int color = colorMatrix[(i * w) + j];
                // Channels are unpacked by hand; >>> on alpha keeps it in 0..255, where >> would
                // sign-extend values above 127.
                r += (color >> 16) & 255;
                g += (color >> 8) & 255;
                b += color & 255;
                if (isAlpha) {
                    a += color >>> 24;
                }
            }
        }
        // Integer division truncates each average; every pixel in the clamped area counts equally.
        int squarePixelSize = colorMatrix.length;
        return Color.argb(isAlpha ? a / squarePixelSize : 255, r / squarePixelSize, g / squarePixelSize, b / squarePixelSize);
    }

    /**
     * Same sampling as createSplineContourPath, but with landmarks 0 to 4 as the upper knots and
     * 0, 7, 6, 5, 4 as the lower ones, starting exactly at landmark 0 and never calling close(); a
     * fill still joins the ends, while a stroke leaves the last edge open. Needs eight landmarks
     * with strictly increasing x along each knot sequence.
     */
    public static Path createSplinePath(List<Landmark> faceLandmarks) {
        Path contourPath = new Path();
        contourPath.moveTo(faceLandmarks.get(0).getPoint().x, faceLandmarks.get(0).getPoint().y);
        double[] spx1 = {faceLandmarks.get(0).getPoint().x, faceLandmarks.get(1).getPoint().x, faceLandmarks.get(2).getPoint().x, faceLandmarks.get(3).getPoint().x, faceLandmarks.get(4).getPoint().x};
        double[] spy1 = {faceLandmarks.get(0).getPoint().y, faceLandmarks.get(1).getPoint().y, faceLandmarks.get(2).getPoint().y, faceLandmarks.get(3).getPoint().y, faceLandmarks.get(4).getPoint().y};
        PolynomialSplineFunction splineInterpolator = new SplineInterpolator().interpolate(spx1, spy1);
        for (float i = faceLandmarks.get(0).getPoint().x; i < faceLandmarks.get(4).getPoint().x; i += 1.0f) {
            contourPath.lineTo(i, (float) splineInterpolator.value((double) i));
        }
        double[] spx2 = {faceLandmarks.get(0).getPoint().x, faceLandmarks.get(7).getPoint().x, faceLandmarks.get(6).getPoint().x, faceLandmarks.get(5).getPoint().x, faceLandmarks.get(4).getPoint().x};
        double[] spy2 = {faceLandmarks.get(0).getPoint().y, faceLandmarks.get(7).getPoint().y, faceLandmarks.get(6).getPoint().y, faceLandmarks.get(5).getPoint().y, faceLandmarks.get(4).getPoint().y};
        PolynomialSplineFunction splineInterpolator2 = new SplineInterpolator().interpolate(spx2, spy2);
        for (float i2 = faceLandmarks.get(4).getPoint().x; i2 > faceLandmarks.get(0).getPoint().x; i2 -= 1.0f) {
            contourPath.lineTo(i2, (float) splineInterpolator2.value((double) i2));
        }
        return contourPath;
    }

    /**
     * Outlines a polygon from fixed indices of the face's landmark list: from 84 through 97 to 99
     * to 90, then 101 to 103 and back to 84, so the list needs at least 104 entries. subList end
     * indices are exclusive, so 100 and 104 are left out.
     */
    public static Path createMouthPath(Face faceRegion) {
        Path maskPath = new Path();
        maskPath.moveTo(faceRegion.getLandmarks().get(84).getPoint().x, faceRegion.getLandmarks().get(84).getPoint().y);
        for (Landmark l : faceRegion.getLandmarks().subList(97, 100)) {
            maskPath.lineTo(l.getPoint().x, l.getPoint().y);
        }
        maskPath.lineTo(faceRegion.getLandmarks().get(90).getPoint().x, faceRegion.getLandmarks().get(90).getPoint().y);
        for (Landmark l2 : faceRegion.getLandmarks().subList(101, 104)) {
            maskPath.lineTo(l2.getPoint().x, l2.getPoint().y);
        }
        maskPath.lineTo(faceRegion.getLandmarks().get(84).getPoint().x, faceRegion.getLandmarks().get(84).getPoint().y);
        return maskPath;
    }

    /**
     * Allocates a bitmap with the size and config of resultFaceBitmap, retargets maskCanvas to it,
     * draws the clipping path, then draws all of resultFaceBitmap over it with mainPaint; what
     * survives outside the path depends on mainPaint's transfer mode. The caller owns and must
     * recycle the returned bitmap. Both paints are changed even when the method returns null.
     */
    public static Bitmap createPathMaskedBitmap(Canvas maskCanvas, Bitmap resultFaceBitmap, Path clippingMaskPath, Paint clippingPaint, Paint mainPaint, int lipAlpha) {
        // lipAlpha is scaled by 1.5 before use: 100 becomes 150.
        clippingPaint.setAlpha((int) (1.5f * lipAlpha));
        // Antialiasing is switched off on mainPaint and not restored, so the change carries to
        // later uses of that paint.
        mainPaint.setAntiAlias(false);
        if (resultFaceBitmap == null || resultFaceBitmap.isRecycled()) {
            return null;
        }
        Bitmap mouthPatternPlaceHolder = Bitmap.createBitmap(resultFaceBitmap.getWidth(), resultFaceBitmap.getHeight(), resultFaceBitmap.getConfig());
        maskCanvas.setBitmap(mouthPatternPlaceHolder);
        maskCanvas.drawPath(clippingMaskPath, clippingPaint);
        if (resultFaceBitmap != null && !resultFaceBitmap.isRecycled()) {
            maskCanvas.drawBitmap(resultFaceBitmap, 0.0f, 0.0f, mainPaint);
        }
        return mouthPatternPlaceHolder;
    }
}
