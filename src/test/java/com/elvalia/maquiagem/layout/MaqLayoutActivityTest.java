/*
 * Robolectric tests for the makeup editor and its face picker, run on a template face photo
 * written to external storage. Each editor test opens the activity with the photo path and fires
 * the surface callbacks that start its rendering. It then hands the editor its tracked faces
 * through FaceTemplate.track. settle drains the render thread's looper and then the main looper
 * after every step, so results are in place before any check. Effects are judged by diff, the mean
 * per-channel difference between two bitmaps inside a rectangle, measured against the untouched
 * template.
 */
package com.elvalia.maquiagem.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.elvalia.adlib.AdInterstitial;
import com.elvalia.imagesharelib.ImageShareActivity;
import com.elvalia.maquiagem.model.MaquiagemItem.Modes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.makeup.effects.R;
import start.FaceTemplate;

/**
 * The makeup editor's jobs on the template face photo. The tracker's licence check stays in
 * force, so the editor is handed its face as its tracking reports one (message 100).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaqLayoutActivityTest {
    /**
     * The application context, used to write the preferences the ads and exit checks read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void runTasksInline() {
        // Runs AsyncTasks on the calling thread so their work ends inside execute. The static
        // interstitial is cleared so no ad from a previous test is shown.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AdInterstitial.interstitialAd = null;
    }

    /**
     * Writes the bitmap as a lossless PNG into external storage and returns the absolute path, the
     * form the selectedImagePath extra takes.
     */
    private static String photo(Bitmap bitmap, String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static MaqLayoutActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaqLayoutActivity.class)
                .putExtra("selectedImagePath", path);
        // setup takes the activity through to resumed, so load errors, licence toasts and the
        // progress dialog are already visible when this returns.
        return Robolectric.buildActivity(MaqLayoutActivity.class, intent).setup().get();
    }

    /** Finishes the render thread's queue, then the main thread's. */
    private static void settle() {
        // Three rounds because idling one looper can post work to the other, for example the
        // render thread answering the main thread, which then posts back. The main looper is left
        // out of the inner loop because it is idled once per round, and loopers whose thread is no
        // longer alive are skipped.
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Fires the SurfaceHolder callbacks Robolectric never fires, as the device would. */
    private static void surface(MaqLayoutActivity activity) {
        // The fragment's root view is the SurfaceView, and its shadow's surface holder is what the
        // callbacks receive. The 400x500 size matches the whole-photo rectangle (0, 0, 400, 500)
        // used by diff in the tests.
        SurfaceView view = (SurfaceView) activity.maquiagemFragment.getView();
        SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        activity.maquiagemFragment.surfaceCreated(holder);
        activity.maquiagemFragment.surfaceChanged(holder, 1, 400, 500);
        settle();
    }

    /** Hands the editor n template faces where its face tracker's results arrive. */
    private static void faces(MaqLayoutActivity activity, int n) {
        MaquiagemFragment fragment = activity.maquiagemFragment;
        // Posts the results to the fragment's render thread together with its model, which is
        // where tracking output arrives. n sets how many faces are reported.
        FaceTemplate.track(MaquiagemFragment.getRenderThread(fragment), MaquiagemFragment.getModel(fragment), n);
        settle();
    }

    /**
     * The usual start: template photo, surface ready and one face tracked, so the tool buttons act
     * instead of only toasting.
     */
    private static MaqLayoutActivity withFace() throws Exception {
        MaqLayoutActivity activity = open(photo(FaceTemplate.photo(), "face.png"));
        surface(activity);
        faces(activity, 1);
        return activity;
    }

    /**
     * Each click is followed by settle, because a tool's work can pass through the render thread
     * before it shows on the main thread.
     */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Draws the screen once, as the device does after each change. */
    private static void draw(Activity activity) {
        // Drawing the decor into a throwaway bitmap runs each view's draw pass, so work done while
        // drawing has happened before the next check.
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Mean difference of the red, green and blue values of a and b inside the rectangle. */
    private static double diff(Bitmap a, Bitmap b, int left, int top, int right, int bottom) {
        // The sum is a long because 400x500 pixels at up to 765 each already reach 153,000,000,
        // and rectangles above about 2.8 million pixels would overflow an int. Both bitmaps must
        // cover the rectangle, or getPixel throws.
        long sum = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int p = a.getPixel(x, y);
                int q = b.getPixel(x, y);
                sum += Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q))
                        + Math.abs(Color.blue(p) - Color.blue(q));
            }
        }
        // Divides by three times the pixel count, giving a mean per-channel step from 0 to 255.
        // For example, a 10x10 rectangle where every pixel differs by 30 in red only gives 3000 /
        // 300 = 10.
        return sum / (3.0 * (right - left) * (bottom - top));
    }

    @Test
    public void aPhotoThatCannotBeDecodedShowsTheLoadErrorAndCloses() {
        // No file exists at none.jpg, so decoding fails during setup, and the load-error toast and
        // finish are already in place here.
        MaqLayoutActivity activity = open(new File(Environment.getExternalStorageDirectory(), "none.jpg").getPath());
        assertEquals(activity.getString(R.string.square_lib_load_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theRefusedLicenceFindsNoFaceAndTheToolsStayShut() throws Exception {
        // The licence check refuses the key when the editor opens, and the progress dialog stays
        // up until the surface is ready, which then reports that no face was detected.
        MaqLayoutActivity activity = open(photo(FaceTemplate.photo(), "face.png"));
        assertEquals("Activation key failed.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.progressDialog.isShowing());
        surface(activity);
        assertFalse(activity.progressDialog.isShowing());
        assertEquals(activity.getString(R.string.detectFailed), ShadowToast.getTextOfLatestToast());
        // With no face, a tool button only adds one more toast, leaves mode NONE and stores no
        // items.
        int toasts = ShadowToast.shownToastCount();
        tap(activity, R.id.beauty_button_lips);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(Modes.NONE, activity.mode);
        assertTrue(activity.itemStore.getItems().isEmpty());
    }

    @Test
    public void lipsBlushAndLinerChangeTheSharedPhoto() throws Exception {
        MaqLayoutActivity activity = withFace();
        Bitmap original = FaceTemplate.photo();
        tap(activity, R.id.beauty_button_lips);
        tap(activity, R.id.beauty_button_blush);
        tap(activity, R.id.beauty_button_eyeline);
        draw(activity);
        // The draw before saving runs the draw pass first. Save then writes the file and starts
        // the share screen for a result, passing the path under KEY_BUNDLE_FILE_PATH.
        tap(activity, R.id.maq_button_save_image);

        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageShareActivity.class.getName(), share.intent.getComponent().getClassName());
        assertEquals(1747, share.requestCode);
        String path = share.intent.getStringExtra("KEY_BUNDLE_FILE_PATH");
        assertTrue(path.startsWith(Environment.getExternalStorageDirectory() + activity.getString(R.string.directory)));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // Lips, blush and liner must each move their region past its threshold against the
        // template, while a patch near the bottom-left corner stays under 3.
        assertTrue("lips", diff(saved, original, 175, 330, 225, 355) > 10);
        assertTrue("blush", diff(saved, original, 110, 260, 170, 300) > 5);
        assertTrue("liner", diff(saved, original, 120, 190, 180, 204) > 10);
        assertTrue("background", diff(saved, original, 5, 460, 40, 495) < 3);
    }

    @Test
    public void aSaveThatCannotBeWrittenOpensNoShareScreen() throws Exception {
        MaqLayoutActivity activity = withFace();
        tap(activity, R.id.beauty_button_lips);
        // A plain file where the save folder goes, so the folder cannot be made.
        String folder = activity.getString(R.string.directory);
        // The directory string minus its last character names this file, so a plain file already
        // holds the name the save folder needs.
        new File(Environment.getExternalStorageDirectory(), folder.substring(0, folder.length() - 1)).createNewFile();
        tap(activity, R.id.maq_button_save_image);
        // With the folder impossible to create, no activity may have been started for a result.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void anAcneTapRemovesTheSpotAndLeavesTheLookAsItWas() throws Exception {
        MaqLayoutActivity activity = withFace();
        tap(activity, R.id.beauty_button_lips);
        tap(activity, R.id.beauty_button_blush);
        tap(activity, R.id.beauty_button_acne);
        // copy with false gives an immutable snapshot of the look before the acne tap, to compare
        // with the edited bitmap afterwards.
        Bitmap look = activity.workingBitmap.copy(Bitmap.Config.ARGB_8888, false);
        float[] spot = {150, 280};
        // The spot is given in photo coordinates and mapped through the view's source matrix into
        // view coordinates for the touch. The same photo point (150, 280) is then read back from
        // the bitmap.
        activity.maquiagemView.matrixSource.mapPoints(spot);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            activity.maquiagemView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, spot[0], spot[1], 0));
        }
        settle();
        // Lips and the other cheek must stay identical to the look (mean difference under 0.01),
        // and the spot's red must rise by more than 60.
        assertEquals("lips", 0, diff(activity.workingBitmap, look, 165, 326, 235, 358), 0.01);
        assertEquals("cheek", 0, diff(activity.workingBitmap, look, 230, 260, 290, 300), 0.01);
        assertTrue("spot", Color.red(activity.workingBitmap.getPixel(150, 280)) > Color.red(look.getPixel(150, 280)) + 60);
    }

    @Test
    public void eyeEnlargeThroughTheRenderThreadKeepsTheEyesForTheLinerAndTheFoundation() throws Exception {
        MaqLayoutActivity activity = withFace();
        tap(activity, R.id.beauty_button_base);
        tap(activity, R.id.beauty_button_enlarge);
        tap(activity, R.id.beauty_button_eyeline);
        draw(activity);
        // The liner rectangle is the same one the save test uses. After base and enlarge, the
        // liner must still change that region of the result bitmap.
        assertTrue(diff(activity.resultBitmap, FaceTemplate.photo(), 120, 190, 180, 204) > 10);
    }

    @Test
    public void undoTakesTheLastToolOffAndRedoPutsItBack() throws Exception {
        MaqLayoutActivity activity = withFace();
        tap(activity, R.id.beauty_button_teeth);
        // Snapshot after teeth alone. Lips must change the mouth band, undo must restore it
        // exactly and leave only the teeth item, and redo must return lips as the second item and
        // empty the undone list.
        Bitmap teeth = activity.workingBitmap.copy(Bitmap.Config.ARGB_8888, false);
        tap(activity, R.id.beauty_button_lips);
        assertTrue(diff(activity.workingBitmap, teeth, 175, 328, 225, 336) > 10);

        tap(activity, R.id.maq_button_undo);
        assertEquals(1, activity.itemStore.getItems().size());
        assertEquals(Modes.TOOTH_COLOR, activity.itemStore.getItems().get(0).getMode());
        assertEquals(0, diff(activity.workingBitmap, teeth, 160, 320, 240, 360), 0.01);

        tap(activity, R.id.maq_button_redo);
        assertEquals(Modes.LIP_COLOR, activity.itemStore.getItems().get(1).getMode());
        assertTrue(diff(activity.workingBitmap, teeth, 175, 328, 225, 336) > 10);
        assertTrue(activity.undoneItems.isEmpty());
    }

    @Test
    public void severalFacesOpenThePickerAndItsChoiceIsKept() throws Exception {
        MaqLayoutActivity activity = open(photo(FaceTemplate.photo(2), "faces.png"));
        surface(activity);
        faces(activity, 2);
        // Two tracked faces start the picker for a result. rectFs carries four ints per face, left
        // first, so two faces give 8 values with the second face's left edge at index 4.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(20, picker.requestCode);
        assertEquals(FaceSelectActivity.class.getName(), picker.intent.getComponent().getClassName());
        int[] rects = picker.intent.getIntArrayExtra("rectFs");
        assertEquals(8, rects.length);
        assertEquals(activity.faces.get(1).getBounds().left, rects[4]);

        FaceSelectActivity select = Robolectric.buildActivity(FaceSelectActivity.class, picker.intent).setup().get();
        // Tapping the centre of the second rectangle in the picker view selects it. Accept sets
        // the picker's result, which is handed to the editor by hand because the two activities
        // are built separately.
        android.graphics.RectF second = select.faceSelectView.faceRects[1];
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            select.faceSelectView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, second.centerX(), second.centerY(), 0));
        }
        select.findViewById(R.id.maq_accept_face_selection).performClick();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals(1, activity.faceIndex);
        assertTrue(activity.face == activity.faces.get(1));
    }

    @Test
    public void thePickerDrawsTheFacesOnThePhotoAsTheEditorDecodedIt() throws Exception {
        // A 2800 px photo decodes at full size for the editor (up to 1500 x 2 before halving).
        String path = photo(Bitmap.createBitmap(2800, 400, Bitmap.Config.ARGB_8888), "wide.png");
        Intent intent = new Intent(context, FaceSelectActivity.class).putExtra("selectedImagePath", path)
                .putExtra("rectFs", new int[]{2000, 100, 2400, 300}).putExtra("faceIndex", 0);
        FaceSelectActivity select = Robolectric.buildActivity(FaceSelectActivity.class, intent).setup().get();
        // The picker's bitmap keeps the full 2800 px width, so a face rectangle given in photo
        // pixels, such as left 2000, falls inside it.
        assertEquals(2800, select.faceSelectView.bitmap.getWidth());
    }

    @Test
    public void fineTuneTogglesTheMouthAndLeavingItShowsAnInterstitialUnlessAdsAreOff() throws Exception {
        MaqLayoutActivity activity = withFace();
        tap(activity, R.id.beauty_button_brighten);
        // Landmarks opens the fine-tune panel, titled after the active tool. Unchecking the mouth
        // switch stores a MANUAL_UPDATE_MOUTH_OPEN item after the brighten item and marks the
        // face's mouth as closed.
        tap(activity, R.id.maq_button_landmarks);
        TextView title = activity.findViewById(R.id.maq_land_label);
        assertEquals("Brighten - Fine-tune", title.getText().toString());
        ((SwitchCompat) activity.findViewById(R.id.maq_switch_mouth)).setChecked(false);
        settle();
        assertEquals(Modes.MANUAL_UPDATE_MOUTH_OPEN, activity.itemStore.getItems().get(1).getMode());
        assertFalse(activity.face.isMouthOpen());

        // commit writes synchronously, so the editor reads the new value at once. With AdsNO true,
        // leaving the panel pops the back stack and logs nothing under the Ads tag.
        context.getSharedPreferences("AdsNO", 0).edit().putBoolean("value", true).commit();
        ShadowLog.clear();
        activity.onBackPressed();
        settle();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());

        // With ads back on, reopening and leaving the panel must first log an interstitial
        // request.
        context.getSharedPreferences("AdsNO", 0).edit().putBoolean("value", false).commit();
        tap(activity, R.id.maq_button_landmarks);
        activity.onBackPressed();
        settle();
        assertTrue(ShadowLog.getLogsForTag("Ads").get(0).msg.startsWith("interstitial request"));
    }

    @Test
    public void leavingOffersTheExitPanelWhichSavesTheLookAndCloses() throws Exception {
        MaqLayoutActivity activity = withFace();
        tap(activity, R.id.beauty_button_lips);
        ShadowLog.clear();
        activity.onBackPressed();
        // Back after an edit shows the exit panel. Its save button writes a single .jpg to the app
        // folder, finishes the activity, toasts the saved message naming the folder, and logs a
        // save_makeup event.
        assertTrue(activity.exitHelper.dialog.isShowing());
        activity.exitHelper.dialog.findViewById(meldero.virtual.makeup.camera.editor.R.id.native_exit_save).performClick();
        settle();
        assertTrue(activity.isFinishing());
        File saved = new File(Environment.getExternalStorageDirectory() + activity.getString(R.string.directory));
        assertEquals(1, saved.listFiles().length);
        assertTrue(saved.listFiles()[0].getName().endsWith(".jpg"));
        assertEquals(activity.getString(R.string.save_image_lib_image_saved_message, activity.getString(R.string.directory)),
                ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("save_makeup lip_color="));

        // With the ad-free purchase the plain save dialog asks instead.
        com.elvalia.privacy.PrivacyConsent.setConsent(context, true);
        // A fresh editor on the same photo, with no surface, faces or edits, is left with back so
        // the latest dialog's message can be read.
        MaqLayoutActivity second = open(photo(FaceTemplate.photo(), "face.png"));
        second.onBackPressed();
        TextView message = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(second.getString(R.string.saveAlert), message.getText().toString());
    }

    @Test
    public void theAutoLookItsPresetsResetCompareAndTheAcneHelp() throws Exception {
        MaqLayoutActivity activity = withFace();
        Bitmap original = FaceTemplate.photo();
        tap(activity, R.id.beauty_button_auto);
        assertEquals(Modes.AUTO_BEAUTY, activity.mode);
        // The auto tool offers 9 presets. Preset 7 stores five items and changes the mouth area,
        // while preset 0 clears every item and restores the template exactly.
        assertEquals(9, activity.autoAdapter.getItemCount());
        activity.autoAdapter.setSelectedPosition(7, true);
        settle();
        assertEquals(5, activity.itemStore.getItems().size());
        assertTrue(diff(activity.workingBitmap, original, 160, 320, 240, 360) > 5);
        activity.autoAdapter.setSelectedPosition(0, true);
        settle();
        assertTrue(activity.itemStore.getItems().isEmpty());
        assertEquals(0, diff(activity.workingBitmap, original, 0, 0, 400, 500), 0.01);
        tap(activity, R.id.beauty_button_lips);

        View compare = activity.findViewById(R.id.maq_button_compare);
        // Compare lasts only while pressed: down sets isCompare, and up clears it.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(activity.maquiagemView.isCompare);
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertFalse(activity.maquiagemView.isCompare);

        // Reset asks first. Its positive button must clear every item and return the whole photo
        // to the template.
        tap(activity, R.id.maq_button_reset);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.itemStore.getItems().isEmpty());
        assertEquals(0, diff(activity.workingBitmap, original, 0, 0, 400, 500), 0.01);

        tap(activity, R.id.beauty_button_acne);
        // The help button shows the acne help view, and a click on the view hides it again.
        tap(activity, R.id.maq_help);
        assertEquals(View.VISIBLE, activity.acneHelpView.getVisibility());
        activity.acneHelpView.performClick();
        assertEquals(View.GONE, activity.acneHelpView.getVisibility());
    }
}
