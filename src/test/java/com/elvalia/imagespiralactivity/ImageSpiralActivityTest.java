package com.elvalia.imagespiralactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import com.elvalia.deeplinklib.model.DeepLinkResult.SegmentationDeepLinkData;
import com.elvalia.dialogslib.continueediting.EditAction;
import com.elvalia.segmentationuilib.SegmentationTabConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSpiralActivityTest {

    /** A 60x80 photo: a dark figure in the middle of a light ground. */
    static File photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 220, 240));
        for (int y = 20; y < 80; y++) {
            for (int x = 20; x < 40; x++) {
                bitmap.setPixel(x, y, Color.rgb(120, 60, 40));
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static ImageSpiralActivity start(File photo) {
        Intent intent = ImageSpiralActivity.newIntent(RuntimeEnvironment.getApplication(), photo.getPath(), 1500, true,
                new ArrayList<>(java.util.Arrays.asList(EditAction.CROP, EditAction.SHAPE)),
                new SegmentationDeepLinkData(), SegmentationTabConfig.createDefault());
        return Robolectric.buildActivity(ImageSpiralActivity.class, intent).setup().get();
    }

    @Test
    public void saveReturnsTheImageToHome() throws Exception {
        ImageSpiralActivity activity = start(photo());

        activity.findViewById(meldero.virtual.makeup.camera.editor.R.id.imageViewSave).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(new File(shadow.getResultIntent().getStringExtra("savePath")).length() > 0);
    }
}
