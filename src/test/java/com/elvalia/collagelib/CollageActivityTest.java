package com.elvalia.collagelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.elvalia.imagesharelib.ImageShareActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import meldero.virtual.makeup.camera.editor.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageActivityTest {

    private static String photo(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static CollageActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), CollageActivity.class);
        return Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
    }

    /** Saves the page and returns it as the share screen was handed it. */
    private static Bitmap save(CollageActivity collage) {
        collage.save();
        Intent share = shadowOf(collage).getNextStartedActivity();
        assertEquals(ImageShareActivity.class.getName(), share.getComponent().getClassName());
        return BitmapFactory.decodeFile(share.getStringExtra("KEY_BUNDLE_FILE_PATH"));
    }

    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 8 && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8;
    }

    @Test
    public void aCollageOfTwoPhotosSavesSideBySide() throws Exception {
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(photo("red.png", Color.RED), photo("blue.png", Color.BLUE)));
        Bitmap page = save(open(new Intent().putStringArrayListExtra(CollageActivity.KEY_IMAGE_PATHS, paths)));
        assertTrue(near(Color.RED, page.getPixel(page.getWidth() / 4, page.getHeight() / 2)));
        assertTrue(near(Color.BLUE, page.getPixel(page.getWidth() * 3 / 4, page.getHeight() / 2)));
    }

    @Test
    public void aScrapbookPlacesThePhotosOnAPage() throws Exception {
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(photo("red.png", Color.RED), photo("blue.png", Color.BLUE)));
        CollageActivity collage = open(new Intent().putStringArrayListExtra(CollageActivity.KEY_IMAGE_PATHS, paths)
                .putExtra(CollageActivity.KEY_IS_SCRAP_BOOK, true));
        assertEquals(CollageView.Mode.SCRAPBOOK, collage.collageView.getMode());
        Bitmap page = save(collage);
        assertTrue(near(0xFFFFF8E1, page.getPixel(2, 2)));
        assertTrue(near(Color.RED, page.getPixel((int) (page.getWidth() * 0.35f), (int) (page.getHeight() * 0.3f))));
    }
}
