/*
 * Runs CollageActivity in Robolectric with native graphics and checks the bitmap that saving hands
 * to the share screen. Photos are written as PNG files into the app cache, and each test builds
 * the activity from an intent whose extras choose the layout: a list of paths, the scrapbook or
 * blur flags, or an editor result made of one path plus an EditAction ordinal. save() reads the
 * image back from the file path the share intent carries. Colours are compared with near, which
 * tolerates small per-channel drift from scaling, blurring and drawing. waitFor polls for results
 * produced off the main thread.
 */
package com.elvalia.collagelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.dialogslib.continueediting.EditAction;
import com.elvalia.imagesharelib.ImageShareActivity;

import app.outline.text.OutlineTextAdapter;
import app.outline.text.OutlineTextItemViewState;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import meldero.virtual.makeup.camera.editor.R;

/**
 * Native graphics mode makes the drawing and the getPixel checks work on real pixel data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageActivityTest {

    /**
     * Writes a 60×60 bitmap filled with one colour and returns its absolute path. Reusing a name
     * overwrites the earlier file in the cache dir.
     */
    private static String photo(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return write(name, bitmap);
    }

    /**
     * PNG is lossless and ignores the quality argument, so the colours read back exactly as
     * written.
     */
    private static String write(String name, Bitmap bitmap) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * setClass points the intent at CollageActivity whatever it held before. setup() runs create,
     * start and resume, so views are laid out when the test reads their sizes.
     */
    private static CollageActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), CollageActivity.class);
        return Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
    }

    /** Saves the page and returns it as the share screen was handed it. */
    private static Bitmap save(CollageActivity collage) {
        collage.save();
        // getNextStartedActivity consumes the started intent; if save starts nothing it returns
        // null and the next line fails.
        Intent share = shadowOf(collage).getNextStartedActivity();
        assertEquals(ImageShareActivity.class.getName(), share.getComponent().getClassName());
        return BitmapFactory.decodeFile(share.getStringExtra("KEY_BUNDLE_FILE_PATH"));
    }

    /**
     * True when red, green and blue each differ by less than 8; alpha is ignored. Example: RED
     * 0xFFFF0000 against 0xFFF80505 gives differences 7, 5 and 5, so it passes.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 8 && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8;
    }

    @Test
    public void aCollageOfTwoPhotosSavesSideBySide() throws Exception {
        // The order of the paths decides which photo lands on the left and which on the right.
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(photo("red.png", Color.RED), photo("blue.png", Color.BLUE)));
        Bitmap page = save(open(new Intent().putStringArrayListExtra(CollageActivity.KEY_IMAGE_PATHS, paths)));
        // Samples the middle of each half at half height; on a 200-wide page that is x 50 for red
        // and x 150 for blue.
        assertTrue(near(Color.RED, page.getPixel(page.getWidth() / 4, page.getHeight() / 2)));
        assertTrue(near(Color.BLUE, page.getPixel(page.getWidth() * 3 / 4, page.getHeight() / 2)));
    }

    @Test
    public void aScrapbookPlacesThePhotosOnAPage() throws Exception {
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(photo("red.png", Color.RED), photo("blue.png", Color.BLUE)));
        CollageActivity collage = open(new Intent().putStringArrayListExtra(CollageActivity.KEY_IMAGE_PATHS, paths)
                .putExtra(CollageActivity.KEY_IS_SCRAP_BOOK, true));
        // The scrapbook extra switches the view's mode.
        assertEquals(CollageView.Mode.SCRAPBOOK, collage.collageView.getMode());
        Bitmap page = save(collage);
        // Two pixels in from the corner, the page's own background shows rather than a photo.
        assertTrue(near(0xFFFFF8E1, page.getPixel(2, 2)));
        // At 35% of the width and 30% of the height, the sample falls inside the red photo's
        // placement.
        assertTrue(near(Color.RED, page.getPixel((int) (page.getWidth() * 0.35f), (int) (page.getHeight() * 0.3f))));
    }
    /** Lets the main thread and work on other threads run until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 250 rounds of 10 ms looper time plus 20 ms real sleep, about 5 s of wall
        // time; the sleep lets other threads progress.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Builds the intent as if an editor had returned: a 60×60 green photo plus the action as its
     * ordinal, so reordering EditAction changes which action is picked.
     */
    private static Intent editorResult(EditAction action) throws Exception {
        return new Intent().putExtra(CollageActivity.KEY_IMAGE_PATH, photo("saved.png", Color.GREEN))
                .putExtra(CollageActivity.KEY_SELECTED_MODE, action.ordinal());
    }

    @Test
    public void blurPutsThePhotoOverABlurredCopyOfItself() throws Exception {
        // Left half red and right half blue; the blue rectangle spans x 30 to 60.
        Bitmap halves = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(halves).drawRect(30, 0, 60, 60, blue);
        CollageActivity collage = open(new Intent().putStringArrayListExtra(CollageActivity.KEY_IMAGE_PATHS,
                new ArrayList<>(Collections.singletonList(write("halves.png", halves)))).putExtra(CollageActivity.KEY_IS_BLUR, true));
        // The blurred background is made off the main thread, so the test waits for it before
        // saving.
        waitFor(() -> collage.collageView.getBackgroundBitmap() != null);
        Bitmap page = save(collage);
        int edge = page.getPixel(page.getWidth() / 2, 2); // the blurred copy where red meets blue
        // Red and blue both above 40 means the blur mixed the two halves at the seam.
        assertTrue(Color.red(edge) > 40 && Color.blue(edge) > 40);

        Bitmap line = Bitmap.createBitmap(1, 60, Bitmap.Config.ARGB_8888); // halved, one pixel wide stays one
        line.eraseColor(Color.RED);
        CollageActivity thin = open(new Intent().putStringArrayListExtra(CollageActivity.KEY_IMAGE_PATHS,
                new ArrayList<>(Collections.singletonList(write("line.png", line)))).putExtra(CollageActivity.KEY_IS_BLUR, true));
        // Here only the background has to appear: the blur must finish on a one-pixel-wide image.
        waitFor(() -> thin.collageView.getBackgroundBitmap() != null);
    }

    @Test
    public void theStickerActionPutsATappedStickerOnTheSavedPage() throws Exception {
        // Drops the cached AndroidViewModelFactory singleton, so a factory cached by an earlier
        // test with that test's Application is not reused.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        System.setProperty(LocalServer.URL_PROPERTY, "http://127.0.0.1:1/"); // only the bundled collection
        try {
            CollageActivity collage = open(editorResult(EditAction.STICKER));
            RecyclerView page = collage.findViewById(net.elvalia.stickerkeyboardlib.R.id.recyclerView);
            // The lambda checks the RecyclerView captured once above, so that view must already
            // exist; the wait is for the item at position 1 to be bound.
            waitFor(() -> page != null && page.findViewHolderForAdapterPosition(1) != null);
            page.findViewHolderForAdapterPosition(1).itemView.performClick();
            // The tap on the sticker adds exactly one view to the sticker layer.
            assertEquals(1, collage.stickerLayer.getChildCount());
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS); // its layout
            Bitmap saved = save(collage);
            // The centre is no longer the plain green of the editor photo, because the sticker
            // covers it.
            assertFalse(near(Color.GREEN, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2)));
        } finally {
            // Cleared in finally so later tests use the default server address even when an
            // assertion fails.
            System.clearProperty(LocalServer.URL_PROPERTY);
        }
    }

    @Test
    public void theShapeAndTextActionsPutThePickedOutlineOnThePage() throws Exception {
        CollageActivity shape = open(editorResult(EditAction.SHAPE));
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        // The shape action offers four outlines.
        assertEquals(4, shape.outlineList.getAdapter().getItemCount());
        shape.outlineList.findViewHolderForAdapterPosition(0).itemView.performClick(); // the hearts
        Bitmap hearts = save(shape);
        // size is one eighth of the shorter side; on a 480×480 page that is 60, so the sample is
        // at (30, 30), inside the corner region the outline is expected to cover.
        int size = Math.min(hearts.getWidth(), hearts.getHeight()) / 8;
        assertFalse(near(Color.GREEN, hearts.getPixel(size / 2, size / 2)));

        CollageActivity text = open(editorResult(EditAction.TEXT));
        OutlineTextAdapter styles = (OutlineTextAdapter) text.outlineList.getAdapter();
        assertEquals(0, styles.getItemCount()); // nothing in the code creates text styles
        OutlineTextItemViewState style = new OutlineTextItemViewState();
        // Sets the style's preview text and a size of 80. The check further down then expects the
        // page centre, green before, to be near white once the text is drawn.
        style.previewText = "\u2588\u2588";
        style.textSize = 80f;
        styles.setItems(Collections.singletonList(style));
        // Lets the adapter bind the new item before its holder at position 0 is looked up.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        text.outlineList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Bitmap page = save(text);
        assertTrue(near(Color.WHITE, page.getPixel(page.getWidth() / 2, page.getHeight() / 2)));
    }

    @Test
    public void theCropActionCutsTheSavedPageToTheDraggedRectangle() throws Exception {
        CollageActivity collage = open(editorResult(EditAction.CROP));
        // The crop action shows the crop view straight away.
        assertEquals(View.VISIBLE, collage.cropView.getVisibility());
        // These sizes are valid because setup() already laid out the view.
        int width = collage.cropView.getWidth();
        int height = collage.cropView.getHeight();
        // obtain takes down time, event time, action, x, y and meta state; the drag runs from (1,
        // 1) to the view's centre.
        collage.cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        collage.cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, width / 2f, height / 2f, 0));
        collage.cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, width / 2f, height / 2f, 0));
        Bitmap page = save(collage); // the 60x60 photo shows whole in the view's middle: its bottom right quarter is kept
        // 30 is half of the photo's 60 pixels on each side.
        assertEquals(30, page.getWidth());
        assertEquals(30, page.getHeight());
    }

    @Test
    public void anEditorsPhotoShowsAndSavesWholeAtItsOwnProportions() throws Exception {
        // A 32×48 green photo with a 16×16 red mark at its top-left corner.
        Bitmap photo = Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(photo).drawRect(0, 0, 16, 16, red); // a corner mark
        CollageActivity collage = open(new Intent().putExtra(CollageActivity.KEY_IMAGE_PATH, write("tall.png", photo)));
        // Draws the view into an off-screen bitmap of its own size to see what the screen shows.
        Bitmap screen = Bitmap.createBitmap(collage.collageView.getWidth(), collage.collageView.getHeight(), Bitmap.Config.ARGB_8888);
        collage.collageView.draw(new Canvas(screen));
        float[] corner = {0, 0};
        Matrix toView = new Matrix();
        // The test treats the page matrix as view-to-page, so its inverse maps the page's top-left
        // corner into view pixels; 2 px further in lies inside the red mark.
        collage.collageView.getPageMatrix().invert(toView);
        toView.mapPoints(corner);
        assertTrue(near(Color.RED, screen.getPixel((int) corner[0] + 2, (int) corner[1] + 2)));
        Bitmap page = save(collage);
        // The saved page keeps the photo's own 32×48 size, and (4, 4) falls inside the 16 px mark.
        assertEquals(32, page.getWidth());
        assertEquals(48, page.getHeight());
        assertTrue(near(Color.RED, page.getPixel(4, 4)));
    }

    @Test
    public void aSavedCollageGoesToOtherAppsAsAContentUri() throws Exception {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear(); // each test has its own storage
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(photo("red.png", Color.RED), photo("blue.png", Color.BLUE)));
        CollageActivity collage = open(new Intent().putStringArrayListExtra(CollageActivity.KEY_IMAGE_PATHS, paths));
        collage.save();
        // Feeds the share intent into a real ImageShareActivity, so its item list is built.
        ImageShareActivity share = Robolectric.buildActivity(ImageShareActivity.class, shadowOf(collage).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        ((ViewGroup) share.findViewById(R.id.layoutContainerShareItems)).getChildAt(2).performClick(); // Other apps
        // The third item, other apps, starts ACTION_SEND with a content URI rather than a file
        // path.
        Intent send = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }
}
