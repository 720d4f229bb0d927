/*
 * Drives MakeupRenderThread through its RenderMaquiagemHandler with Robolectric native graphics.
 * Setup starts the thread on a template photo and waits until it is ready. It then builds a face
 * from the warped template landmarks and a MaquiagemView that shares the working photo. Each
 * handler call posts work to the render looper, and settle idles that looper and then the main
 * looper, so the thread's edits and its replies to the editor handler both land before the
 * asserts. Canvas tools are checked by counting changed pixels in a box; tools drawn by the view
 * are checked by its flags and bitmaps.
 */
package app.makeup.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import com.elvalia.maquiagem.layout.MaquiagemView;
import com.elvalia.maquiagem.model.Face;
import com.elvalia.maquiagem.model.Landmark;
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
import java.util.Arrays;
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
    /**
     * Copies of each message the render thread sends to replyHandler, in arrival order; copied
     * because the looper recycles a message once handleMessage returns.
     */
    private final List<Message> replies = new ArrayList<>();
    private Handler replyHandler;

    @Before
    public void startThread() {
        Context context = RuntimeEnvironment.getApplication();
        original = FaceTemplate.photo();
        // The mutable working copy the tools draw into; original stays untouched as the reference
        // for changed().
        photo = original.copy(Bitmap.Config.ARGB_8888, true);
        thread = new MakeupRenderThread(context, original, photo);
        thread.start();
        thread.waitUntilReady();
        renderer = thread.getRenderHandler();
        face = new Face(LandmarkWarp.warpLowerFace(FaceTemplate.shape()), original);
        // The view gets the working photo, the original and a separate copy; the lens, liner, lash
        // and brow tools record their results as flags and bitmaps on this view.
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
        // The join returns only once the thread's loop ends, so this relies on postInit ending it.
        renderer.postInit();
        thread.join();
    }

    /**
     * Builds one tool request on the shared face and view, with replies going to replyHandler on
     * the main looper.
     */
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

    /** Hands the thread the tracker's results for the template face, as the editor's fragment does. */
    private void track(boolean found) {
        // found becomes a face count of 1 or 0 for the template track.
        FaceTemplate.track(thread, model(Modes.NONE, 0, 0, 0), found ? 1 : 0);
        settle();
    }

    /** Lets the render thread, then the main thread, handle what was sent. */
    private void settle() {
        // The order matters: the render looper must handle the tool first, and only then are the
        // replies it posted to the main looper delivered.
        shadowOf(renderer.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Number of pixels inside r where the working photo differs from the original. */
    private int changed(int left, int top, int right, int bottom) {
        // Counts over the half-open box [left, right) by [top, bottom); e.g. 170..230 by 345..356
        // covers 60 × 11 = 660 pixels.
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
        // Lip colour at intensity 75 must change more than 100 of the 660 pixels in the mouth
        // band.
        assertTrue(changed(170, 345, 230, 356) > 100);
        renderer.applyToothColor(model(Modes.TOOTH_COLOR, 100, 0, 0));
        settle();
        // Tooth colour is checked at a single pixel, (200, 340), just above the lip band.
        assertTrue(photo.getPixel(200, 340) != original.getPixel(200, 340));
        renderer.applyEyeColor(model(Modes.EYECOLOR, 75, 3, 0));
        settle();
        // Lens colour is checked on the view, through its eye flag and its two per-eye bitmaps.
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
        // The photo is not reset between tools, so this count over the 200 × 300 face box includes
        // the blush pixels as well as the contour.
        assertTrue(changed(100, 100, 300, 400) > 1000);
        renderer.applyNoseBeauty(model(Modes.NOSE_BEAUTY, 80, 0, 0));
        settle();
        assertTrue(changed(180, 190, 220, 290) > 100);
    }

    @Test
    public void eyesLinerLashesShadowBrows() {
        renderer.applyEyeline(model(Modes.EYELINE, 100, 1, 2));
        // Liner and lashes are posted back to back and handled in one settle, since the render
        // looper runs its queue in order.
        renderer.applyEyelash(model(Modes.EYELASH, 75, 2, 3));
        settle();
        assertTrue(view.isEyelineEnabled && view.isEyelashEnabled);
        assertNotNull(view.rightEyelashBitmap);
        renderer.applyEyelid(model(Modes.EYELID, 50, 3, 2));
        settle();
        // Eyelid shadow must change more than 100 pixels in the 80 × 50 box under the brows.
        assertTrue(changed(110, 190, 190, 240) > 100);
        renderer.applyEyebrow(model(Modes.EYEBROW, 100, 2, 4));
        settle();
        assertTrue(view.isEyebrowEnabled);
        // Brows set a view flag and also change the photo in the 200 × 35 band above the eyes.
        assertTrue(changed(100, 150, 300, 185) > 100);
    }

    @Test
    public void acneSpotIsFilledFromTheSkinAroundIt() {
        MaquiagemItem acne = new MaquiagemItem(Modes.ACNE);
        // The three values place one spot at (150, 280); the model has no face, view or handler,
        // so the tool works from these points and the photo alone.
        acne.setAcnePoints(new int[]{150, 280, 10});
        renderer.applyAcne(new MaquiagemModel(acne));
        settle();
        assertTrue(Color.red(photo.getPixel(150, 280)) > 0xC0);
        // The pixel 30 to the left of the spot, at (120, 280), must stay exactly as in the
        // original.
        assertEquals(original.getPixel(120, 280), photo.getPixel(120, 280));
    }

    @Test
    public void eyeBagAndBrighten() {
        renderer.applyEyeBag(model(Modes.EYEBAG, 80, 0, 0));
        settle();
        assertTrue(changed(120, 223, 180, 245) > 100);
        // underEye is the whole-photo change count after the eye-bag step, so the brighten step
        // must add changed pixels on top of it.
        int underEye = changed(0, 0, 400, 500);
        renderer.applyEyeBright(model(Modes.EYE_BRIGHT, 80, 0, 0));
        settle();
        assertTrue(changed(125, 200, 175, 222) > 100);
        assertTrue(changed(0, 0, 400, 500) > underEye);
    }

    @Test
    public void cacheRestoreAndReset() {
        renderer.applyLipColor(model(Modes.LIP_COLOR, 75, 5, 0));
        // The cache is posted after the lip colour, so it holds the lip result; cached below is
        // the test's own copy of that state.
        renderer.cacheCurrentImage();
        settle();
        Bitmap cached = photo.copy(Bitmap.Config.ARGB_8888, false);
        renderer.applyBlush(model(Modes.FACE_BLUSH, 50, 4, 2));
        settle();
        assertTrue(!photo.sameAs(cached));
        renderer.restoreCachedImage();
        settle();
        assertTrue(photo.sameAs(cached));
        // restore brings back the lip-only state, and clearLayers returns the photo to the
        // original.
        renderer.clearLayers();
        settle();
        assertTrue(photo.sameAs(original));
    }

    @Test
    public void messagesReachTheEditor() {
        track(true);
        // The first reply carries the tracked model in its data under the key maquiagemTask, with
        // 234 landmark values and one face.
        MaquiagemModel found = replies.get(0).getData().getParcelable("maquiagemTask");
        assertEquals(234, found.getLandmarks().length);
        assertEquals(1, found.getFaceCount());
        track(false);
        MaquiagemModel done = model(Modes.NONE, 0, 0, 0);
        done.setJustDrawItems(true);
        renderer.render(done);
        renderer.requestRedraw(done);
        renderer.resetMakeup(done);
        settle();
        // A filter whose prepare throws sends postSizedModel down its failure path, which must
        // still send the last reply.
        thread.filterRenderer = new MakeupFilter() {
            @Override
            public void prepare(int width, int height) {
                throw new IllegalStateException("no GL");
            }
        };
        renderer.postSizedModel(400, 500, done);
        settle();
        int[] codes = new int[replies.size()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = replies.get(i).what;
        }
        // Six replies in order: one from each tracking call, then one each from render,
        // requestRedraw, resetMakeup and postSizedModel.
        assertArrayEquals(new int[]{100, 106, 101, 103, 105, 107}, codes);
        // The third reply comes from render with justDrawItems set, and carries TRUE as its obj.
        assertEquals(Boolean.TRUE, replies.get(2).obj);
    }

    @Test
    public void glToolsRunThrough() {
        track(true);
        MaquiagemModel model = model(Modes.FACE_BASE_COLOR, 60, 3, 0);
        model.setFaceIndex(0);
        // A holder from a plain SurfaceView is posted before the sized model, so the GL calls that
        // follow have a surface to run on.
        renderer.postSurface(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder());
        renderer.postSizedModel(400, 500, model);
        renderer.restoreOriginal(model);
        renderer.applyFoundation(model);
        renderer.applyFaceSlim(model(Modes.FACE_SLIM, 150, 0, 0));
        renderer.applySkinSmooth(model(Modes.FACE_SMOOTH, 60, 0, 0));
        // The enlarge is prepared at intensity 80 and then applied at 100 on face 0.
        renderer.prepareEyeEnlarge(model(Modes.EYE_ENLARGE, 80, 0, 0));
        MaquiagemModel enlarge = model(Modes.EYE_ENLARGE, 100, 0, 0);
        enlarge.setFaceIndex(0);
        renderer.applyEyeEnlarge(enlarge);
        renderer.postSurfaceChanged(null);
        settle();
        // Only the tracking reply arrives; none of the GL calls sends one.
        assertEquals(1, replies.size());
        // The skin under the face mask is measured once, from the photo's skin colour.
        assertTrue(thread.maskRect[3] > 1000 && Math.abs(thread.maskRect[0] - 0xE0) < 16);
        // The eye corner moves away from the pupil; the pupil, at the centre, stays in pixels.
        assertTrue(face.getLandmarks().get(52).getPoint().x < 118);
        assertEquals(new PointF(150, 215), face.getLandmarks().get(74).getPoint());
    }

    @Test
    public void landmarkEditMouthAndInitFace() {
        track(true);
        // Moves landmark 87 to (12, 34); the thread stores points flat as x, y pairs, so 87 × 2 =
        // 174 is that point's x slot.
        MaquiagemModel edit = new MaquiagemModel(new MaquiagemItem(Modes.MANUAL_UPDATE_LANDMARK, new Landmark(new PointF(12, 34), 87), 87));
        edit.setFace(face);
        renderer.applyManualLandmark(edit);
        MaquiagemModel mouth = new MaquiagemModel(new MaquiagemItem(Modes.MANUAL_UPDATE_MOUTH_OPEN, true));
        mouth.setFace(face);
        renderer.applyMouthOpen(mouth);
        settle();
        // The same edit shows up as lip point 3 of the face.
        assertEquals(new PointF(12, 34), face.getLips().get(3).getPoint());
        assertTrue(face.isMouthOpen());
        assertEquals(12f, thread.landmarks[0][174], 0f);
        // initFace drops the edits: the tracked points and the tracked mouth flag come back.
        face.setVisible(false);
        // Landmark 87 returns to its tracked (200, 329), and the thread's array again equals a
        // fresh warpLowerFace of the template shape.
        renderer.initFace(edit);
        settle();
        assertEquals(new PointF(200, 329), face.getLandmarks().get(87).getPoint());
        assertTrue(face.isMouthOpen());
        assertTrue(Arrays.equals(LandmarkWarp.warpLowerFace(FaceTemplate.shape()), thread.landmarks[0]));
    }
}
