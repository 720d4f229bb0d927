/*
 * setPhotos stores the photos with a starting place each, and onDraw and render share drawPage,
 * which lays out the current mode and then the outline over it. A lone grid photo is drawn in its
 * own pixels: onDraw fits it into the view, render outputs it at full size, and getPageMatrix
 * inverts that fit. Callers can therefore map view coordinates onto the rendered bitmap. In
 * scrapbook mode, touches reorder photos and places together and move the touched place, and every
 * setter invalidates so the view redraws.
 */
package com.elvalia.collagelib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.outline.text.OutlineTextItemViewState;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage page: the photos in a grid, placed freely on a scrapbook page (a finger moves the
 * photo it touches to the top and along), or one photo over a blurred copy of itself. An outline
 * shape's icons go round the page's edge, an outline text style's preview text in its middle.
 */
public class CollageView extends View {
    public enum Mode { GRID, SCRAPBOOK, BLUR }

    private static final int PAGE_COLOR = 0xFFFFF8E1;
    /**
     * Shared by every bitmap and frame draw; its colour is set to white before each scrapbook
     * frame.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final List<Bitmap> photos = new ArrayList<>();
    /** Scrapbook places: centre x and y as fractions of the page, and an angle, per photo. */
    private final List<float[]> places = new ArrayList<>();
    private Mode mode = Mode.GRID;
    /**
     * Null until setBackgroundBitmap is called; until then, blur mode draws only black behind the
     * photo.
     */
    private Bitmap background;
    private final List<Drawable> outlineShapes = new ArrayList<>();
    private OutlineTextItemViewState outlineText;
    /**
     * The dragged photo's place array, the same object held in places, so changes to it move the
     * photo directly. It is null when no drag is under way.
     */
    private float[] dragged;
    /**
     * The last touch position, updated on every event, so each move adds only the step since the
     * previous event.
     */
    private float lastX;
    private float lastY;

    public CollageView(Context context) {
        this(context, null);
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPhotos(List<Bitmap> bitmaps, Mode mode) {
        // Every call resets the scrapbook places, so earlier drags are lost.
        this.mode = mode;
        photos.clear();
        photos.addAll(bitmaps);
        places.clear();
        // Places alternate left and right, then top and bottom, and shift down by 0.05 for every
        // four photos. For example, n=0 gives (0.35, 0.3, -8°), n=1 gives (0.65, 0.3, 8°), n=2
        // gives (0.35, 0.7, -8°) and n=4 gives (0.35, 0.35, -8°).
        for (int n = 0; n < photos.size(); n++) {
            places.add(new float[]{0.35f + 0.3f * (n % 2), 0.3f + 0.4f * ((n / 2) % 2) + 0.05f * (n / 4), n % 2 == 0 ? -8f : 8f});
        }
        invalidate();
    }

    /** The blurred copy the blur mode draws behind the photo. */
    public void setBackgroundBitmap(Bitmap background) {
        this.background = background;
        invalidate();
    }

    /** The icons (drawable ids) of an outline shape, repeated in turn round the page's edge. */
    public void setOutlineShape(List<Integer> shapeList) {
        outlineShapes.clear();
        for (Integer id : shapeList) {
            outlineShapes.add(ContextCompat.getDrawable(getContext(), id));
        }
        invalidate();
    }

    /** The outline text style whose preview text the page shows in its middle. */
    public void setOutlineText(OutlineTextItemViewState outlineText) {
        this.outlineText = outlineText;
        invalidate();
    }

    public Bitmap getBackgroundBitmap() {
        return background;
    }

    public List<Bitmap> getPhotos() {
        return photos;
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * The page as a bitmap: a grid page's one photo whole at its own size, else the view's size (a
     * square of 1080 before layout).
     */
    public Bitmap render() {
        Bitmap single = singlePhoto();
        // For example, one 1000x750 grid photo renders at 1000x750 whatever the view's size, while
        // another page before layout has width and height 0 and uses 1080 for both.
        int width = single != null ? single.getWidth() : getWidth() > 0 ? getWidth() : 1080;
        int height = single != null ? single.getHeight() : getHeight() > 0 ? getHeight() : 1080;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawPage(new Canvas(bitmap), width, height);
        return bitmap;
    }

    /** Maps the view's pixels to the rendered page's: a grid page's one photo shows whole, fitted in the view. */
    public Matrix getPageMatrix() {
        // For a 1000x750 photo in a 500x500 view, the fit has scale 0.5 and offset (0, 62.5), so
        // view point (250, 250) maps to page (500, 375). Before layout the fit has scale 0 and
        // can't be inverted, so invert leaves the identity in place.
        Matrix matrix = new Matrix();
        Bitmap single = singlePhoto();
        if (single != null) {
            fill(single, getWidth(), getHeight(), false).invert(matrix);
        }
        return matrix;
    }

    private Bitmap singlePhoto() {
        // A single grid photo is the only case drawn in the photo's own pixels; every other case
        // uses the target's size.
        return mode == Mode.GRID && photos.size() == 1 ? photos.get(0) : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap single = singlePhoto();
        if (single == null) {
            drawPage(canvas, getWidth(), getHeight());
            return;
        }
        // The canvas takes the fit first, so drawPage works at the photo's pixel size exactly as
        // render does, and screen and saved image match.
        canvas.concat(fill(single, getWidth(), getHeight(), false));
        drawPage(canvas, single.getWidth(), single.getHeight());
    }

    private void drawPage(Canvas canvas, int width, int height) {
        if (mode == Mode.SCRAPBOOK) {
            canvas.drawColor(PAGE_COLOR);
            for (int n = 0; n < photos.size(); n++) {
                Bitmap photo = photos.get(n);
                float[] place = places.get(n);
                // Each scrapbook photo is 45% of the page width, keeping its aspect ratio, inside
                // a white frame 12 px wider on each side. For example, an 800x600 photo on a
                // 1000-wide page is drawn at 450x337.5.
                float scale = width * 0.45f / photo.getWidth();
                float w = photo.getWidth() * scale;
                float h = photo.getHeight() * scale;
                canvas.save();
                // Translating and then rotating turns the photo about its own centre by place[2]
                // degrees.
                canvas.translate(place[0] * width, place[1] * height);
                canvas.rotate(place[2]);
                paint.setColor(Color.WHITE);
                canvas.drawRect(-w / 2 - 12, -h / 2 - 12, w / 2 + 12, h / 2 + 12, paint);
                canvas.drawBitmap(photo, null, new RectF(-w / 2, -h / 2, w / 2, h / 2), paint);
                canvas.restore();
            }
        } else if (mode == Mode.BLUR) {
            canvas.drawColor(Color.BLACK);
            // The background covers the whole page, cropped. The photo fits the middle 80% of the
            // page, offset 10% from each side.
            if (background != null) {
                canvas.drawBitmap(background, fill(background, width, height, true), paint);
            }
            if (!photos.isEmpty()) {
                Matrix matrix = fill(photos.get(0), width * 0.8f, height * 0.8f, false);
                matrix.postTranslate(width * 0.1f, height * 0.1f);
                canvas.drawBitmap(photos.get(0), matrix, paint);
            }
        } else {
            canvas.drawColor(Color.WHITE);
            int count = photos.size();
            // For a count of 5, columns is ceil(√5)=3 and rows is (5+2)/3=2, so three photos sit
            // on top and two below, leaving the last cell white. For a count of 0 the loop is
            // skipped, so cellH never divides by zero rows.
            int columns = (int) Math.ceil(Math.sqrt(count));
            int rows = count == 0 ? 0 : (count + columns - 1) / columns;
            // A lone photo fills the page with no gap; otherwise each cell is clipped 8 px in from
            // every side, leaving white lines between photos.
            float gap = count == 1 ? 0f : 8f;
            for (int n = 0; n < count; n++) {
                float cellW = (float) width / columns;
                float cellH = (float) height / rows;
                float left = (n % columns) * cellW;
                float top = (n / columns) * cellH;
                canvas.save();
                canvas.clipRect(left + gap, top + gap, left + cellW - gap, top + cellH - gap);
                // Each photo covers its whole cell, centred, and the clip trims what spills over.
                Matrix matrix = fill(photos.get(n), cellW, cellH, true);
                matrix.postTranslate(left, top);
                canvas.drawBitmap(photos.get(n), matrix, paint);
                canvas.restore();
            }
        }
        // The outline is drawn last so it lies over the photos in every mode.
        drawOutline(canvas, width, height);
    }

    private void drawOutline(Canvas canvas, int width, int height) {
        if (!outlineShapes.isEmpty()) {
            // Clockwise from the top left corner: the top row, the right column, the bottom row
            // and the left column, the shape's icons in turn.
            int size = Math.min(width, height) / 8;
            // The icon size is one eighth of the shorter side. For example, an 800x600 page gives
            // size 75, 10 columns and 8 rows. The side columns skip the corner rows, so the border
            // holds 10+6+10+6 = 32 icons. n keeps counting across all four sides, so the icon
            // sequence runs on unbroken round the corners.
            int columns = width / size;
            int rows = height / size;
            int n = 0;
            for (int column = 0; column < columns; column++) {
                drawShape(canvas, outlineShapes.get(n++ % outlineShapes.size()), column * size, 0, size);
            }
            for (int row = 1; row < rows - 1; row++) {
                drawShape(canvas, outlineShapes.get(n++ % outlineShapes.size()), width - size, row * size, size);
            }
            for (int column = columns - 1; column >= 0; column--) {
                drawShape(canvas, outlineShapes.get(n++ % outlineShapes.size()), column * size, height - size, size);
            }
            for (int row = rows - 2; row > 0; row--) {
                drawShape(canvas, outlineShapes.get(n++ % outlineShapes.size()), 0, row * size, size);
            }
        }
        if (outlineText != null && outlineText.getPreviewText() != null) {
            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setTypeface(outlineText.getTypeface());
            text.setTextSize(outlineText.getTextSize());
            text.setTextAlign(Paint.Align.CENTER);
            // ascent is negative, so subtracting the mean of ascent and descent lowers the
            // baseline until the glyphs' middle sits on the page's middle.
            float y = height / 2f - (text.ascent() + text.descent()) / 2;
            // The stroke is drawn first and the white fill over it in the same place, so the fill
            // covers the stroke's inner half and the outline shows round the letters.
            text.setStyle(Paint.Style.STROKE);
            text.setStrokeWidth(outlineText.getStrokeSize());
            text.setColor(outlineText.getStrokeColor());
            canvas.drawText(outlineText.getPreviewText(), width / 2f, y, text);
            text.setStyle(Paint.Style.FILL);
            text.setColor(Color.WHITE);
            canvas.drawText(outlineText.getPreviewText(), width / 2f, y, text);
        }
    }

    private static void drawShape(Canvas canvas, Drawable shape, int left, int top, int size) {
        shape.setBounds(left, top, left + size, top + size);
        shape.draw(canvas);
    }

    /** Scales a bitmap to cover (crop) or fit a box, centred in it. */
    private static Matrix fill(Bitmap bitmap, float width, float height, boolean crop) {
        // For example, a 1000x500 bitmap in a 400x400 box has sx 0.4 and sy 0.8. Cropping takes
        // 0.8, giving 800x400 with an x offset of -200, so the sides spill out. Fitting takes 0.4,
        // giving 400x200 with a y offset of 100.
        float sx = width / bitmap.getWidth();
        float sy = height / bitmap.getHeight();
        float scale = crop ? Math.max(sx, sy) : Math.min(sx, sy);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        return matrix;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only scrapbook pages handle touches, and returning false elsewhere lets them go to other
        // views. A width of 0 is excluded because the move step divides by it.
        if (mode != Mode.SCRAPBOOK || getWidth() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                // The search runs from the end, the photo drawn on top, and stops at the first
                // hit. The hit box is a square half the view's width across, centred on the place,
                // whatever the photo's real shape.
                for (int n = places.size() - 1; n >= 0 && dragged == null; n--) {
                    float[] place = places.get(n);
                    float half = getWidth() * 0.25f;
                    if (Math.abs(event.getX() - place[0] * getWidth()) < half && Math.abs(event.getY() - place[1] * getHeight()) < half) {
                        dragged = place;
                        // The place and the photo move to the end of both lists together, keeping
                        // indexes paired, so the photo draws last and on top. The new order shows
                        // at the next invalidate.
                        places.add(places.remove(n));
                        photos.add(photos.remove(n));
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    // Steps are stored as fractions of the view, so places stay correct when its
                    // size changes. For example, a 50 px step on a 1000 px wide view adds 0.05.
                    dragged[0] += (event.getX() - lastX) / getWidth();
                    dragged[1] += (event.getY() - lastY) / getHeight();
                    invalidate();
                }
                break;
            default:
                // Up, cancel and any other action end the drag.
                dragged = null;
        }
        lastX = event.getX();
        lastY = event.getY();
        // Returning true on scrapbook pages keeps the rest of the gesture coming to this view
        // after ACTION_DOWN.
        return true;
    }
}
