package app.makeup.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvalia.maquiagem.layout.MaquiagemView;
import com.elvalia.maquiagem.model.Face;
import com.elvalia.maquiagem.model.MaquiagemItem;
import com.elvalia.maquiagem.model.MaquiagemItem.Modes;
import com.elvalia.maquiagem.model.MaquiagemModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import app.makeup.camera.filter.MakeupFilter;
import face.warp.LandmarkWarp;
import start.FaceTemplate;

/**
 * Each tool family through the real render thread and its handler, on the face template: a
 * Canvas tool must change the working photo where it works, a GL tool must run through.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeupRenderThreadTest {
    private Bitmap original;
    private Bitmap photo;
    private MakeupRenderThread thread;
    private RenderMaquiagemHandler renderer;
    private Face face;
    private MaquiagemView view;
    private final List<Message> replies = new ArrayList<>();
    private Handler replyHandler;

    @Before
    public void startThread() {
        Context context = RuntimeEnvironment.getApplication();
        original = FaceTemplate.photo();
        photo = original.copy(Bitmap.Config.ARGB_8888, true);
        thread = new MakeupRenderThread(context, original, photo);
        thread.start();
        thread.waitUntilReady();
        renderer = thread.getRenderHandler();
        face = new Face(LandmarkWarp.warpLowerFace(FaceTemplate.shape()), original);
        view = new MaquiagemView(context, photo, original, photo.copy(Bitmap.Config.ARGB_8888, true));
        replyHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        };
    }

    @After
    public void quit() throws InterruptedException {
        renderer.postInit();
        thread.join();
    }

    private MaquiagemModel model(Modes mode, int intensity, int color, int pattern) {
        MaquiagemItem item = new MaquiagemItem(mode, intensity, 60);
        item.setColorIndex(color);
        item.setPatternIndex(pattern);
        MaquiagemModel model = new MaquiagemModel(item);
        model.setFace(face);
        model.setMaquiagemView(view);
        model.setHandler(replyHandler);
        return model;
    }

    /** Lets the render thread, then the main thread, handle what was sent. */
    private void settle() {
        shadowOf(renderer.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Number of pixels inside r where the working photo differs from the original. */
    private int changed(int left, int top, int right, int bottom) {
        int count = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if (photo.getPixel(x, y) != original.getPixel(x, y)) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void lipsTeethAndLensColour() {
        renderer.applyLipColor(model(Modes.LIP_COLOR, 75, 5, 0));
        settle();
        assertTrue(changed(170, 345, 230, 356) > 100);
        renderer.applyToothColor(model(Modes.TOOTH_COLOR, 100, 0, 0));
        settle();
        assertTrue(photo.getPixel(200, 340) != original.getPixel(200, 340));
        renderer.applyEyeColor(model(Modes.EYECOLOR, 75, 3, 0));
        settle();
        assertTrue(view.isEyeEnabled);
        assertNotNull(view.leftEyeBitmap);
        assertNotNull(view.rightEyeBitmap);
    }

    @Test
    public void blushContourAndNose() {
        renderer.applyBlush(model(Modes.FACE_BLUSH, 50, 4, 2));
        settle();
        int blush = changed(100, 230, 180, 290);
        assertTrue(blush > 100);
        renderer.applyContour(model(Modes.CONTOUR, 75, 2, 1));
        settle();
        assertTrue(changed(100, 100, 300, 400) > 1000);
        renderer.applyNoseBeauty(model(Modes.NOSE_BEAUTY, 80, 0, 0));
        settle();
        assertTrue(changed(180, 190, 220, 290) > 100);
    }

    @Test
    public void eyesLinerLashesShadowBrows() {
        renderer.applyEyeline(model(Modes.EYELINE, 100, 1, 2));
        renderer.applyEyelash(model(Modes.EYELASH, 75, 2, 3));
        settle();
        assertTrue(view.isEyelineEnabled && view.isEyelashEnabled);
        assertNotNull(view.rightEyelashBitmap);
        renderer.applyEyelid(model(Modes.EYELID, 50, 3, 2));
        settle();
        assertTrue(changed(110, 190, 190, 240) > 100);
        renderer.applyEyebrow(model(Modes.EYEBROW, 100, 2, 4));
        settle();
        assertTrue(view.isEyebrowEnabled);
        assertTrue(changed(100, 150, 300, 185) > 100);
    }
}
