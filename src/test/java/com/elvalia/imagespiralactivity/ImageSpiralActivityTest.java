/*
 * Robolectric tests that drive the spiral editor through its launch intent, tabs, list rows, seek
 * bars and save dialog, then read pixels back from the shown or saved bitmap. Each test calls
 * start, which writes a two-colour PNG to the cache directory, builds the launch intent around it
 * and a deep-link payload, and stores the set-up activity in the shared field that view, pixel,
 * tapTab, tapRow and seek all read. Every interaction is followed by idle, so work posted to the
 * main looper finishes before a pixel is checked. Colours go through assertColor's tolerance
 * wherever image processing may shift a channel slightly.
 */
package com.elvalia.imagespiralactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.deeplinklib.model.DeepLinkResult.SegmentationDeepLinkData;
import com.elvalia.deeplinklib.model.segmentation.DeepLinkSegmentationType;
import com.elvalia.dialogslib.continueediting.EditAction;
import com.elvalia.segmentationuilib.R;
import com.elvalia.segmentationuilib.SegmentationTabConfig;
import com.elvalia.segmentationuilib.SegmentationType;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The editor started directly, as home starts it, with a 60x80 photo: a dark figure on a light ground. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSpiralActivityTest {

    /**
     * The two colours of the synthetic photo. Tests sample points known to lie in one region or
     * the other, such as (5, 5) in the ground and (30, 50) in the figure.
     */
    private static final int GROUND = Color.rgb(200, 220, 240);
    private static final int FIGURE = Color.rgb(120, 60, 40);

    /**
     * Kept so the background test can hand the same file back as the user's picked photo.
     */
    private File photo;
    private ImageSpiralActivity activity;

    private ImageSpiralActivity start(SegmentationDeepLinkData deepLinkData) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(GROUND);
        // The figure fills x 20..39 and y 20..79, so it reaches the bottom edge. x = 19 is the
        // ground pixel right beside it, which is why the blur check samples (19, 50) and the trail
        // check samples (18, 50).
        for (int y = 20; y < 80; y++) {
            for (int x = 20; x < 40; x++) {
                bitmap.setPixel(x, y, FIGURE);
            }
        }
        photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG at quality 100 is lossless, so the decoded photo holds exactly GROUND and FIGURE
            // until the editor changes it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Index 1 of this edit-action list is SHAPE, the value the save test expects back after
        // picking row 1 of its two-row dialog.
        Intent intent = ImageSpiralActivity.newIntent(RuntimeEnvironment.getApplication(), photo.getPath(), 1500, true,
                new ArrayList<>(Arrays.asList(EditAction.CROP, EditAction.SHAPE)), deepLinkData, SegmentationTabConfig.createDefault());
        // setup() takes the activity through create, start, resume and visible, so views are laid
        // out before the tests measure seek bars or draw the hint.
        activity = Robolectric.buildActivity(ImageSpiralActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private ImageSpiralActivity start() throws Exception {
        return start(new SegmentationDeepLinkData());
    }

    /**
     * Runs main-looper tasks that fall due within the next 500 ms of Robolectric's paused clock,
     * so posted and delayed UI work completes before the next check.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Reads from the bitmap held by the image view, not from the screen, so coordinates are photo
     * pixels of the 60x80 image whatever the view's scaling. The casts throw if the drawable is
     * not a BitmapDrawable.
     */
    private int pixel(int x, int y) {
        return ((BitmapDrawable) ((ImageView) view(R.id.imageViewSpiral)).getDrawable()).getBitmap().getPixel(x, y);
    }

    private void tapTab(int index) {
        ((TabLayout) view(R.id.tabLayoutSegmentation)).getTabAt(index).view.performClick();
        idle();
    }

    /**
     * Scrolls first because a RecyclerView binds holders only for rows on screen.
     * findViewHolderForAdapterPosition returns null for an unbound row, and the click would then
     * throw.
     */
    private void tapRow(int listId, int row) {
        RecyclerView list = view(listId);
        list.scrollToPosition(row);
        idle();
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
    }

    /** Touches the seek bar at that share of its track, as a finger would. */
    private void seek(int id, float share) {
        SeekBar seekBar = view(id);
        // The track lies between the two paddings, so share 0 hits its left end and 1 its right
        // end. For example, width 300 with paddings of 20 gives x = 20 + 260 * 0.5 = 150 at share
        // 0.5.
        float x = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) * share;
        // A down and an up at the same point make the SeekBar jump to that spot and report the
        // change as coming from the user, which setProgress would not do.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, seekBar.getHeight() / 2f, 0));
        }
        idle();
    }

    /**
     * A panel counts as open only when its vertical translation is exactly zero. This relies on
     * idle letting the slide finish, since a panel that is still moving is not yet at zero.
     */
    private boolean slidIn(int panelId) {
        return view(panelId).getTranslationY() == 0f;
    }

    /**
     * Passes when the summed red, green and blue differences stay under 12 and alpha matches
     * exactly. For example, expected (200, 220, 240) against actual (204, 216, 243) gives 4 + 4 +
     * 3 = 11 and passes. The message shows both colours in hex.
     */
    private static void assertColor(int expected, int actual) {
        assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected),
                Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                        + Math.abs(Color.blue(expected) - Color.blue(actual)) < 12 && Color.alpha(actual) == Color.alpha(expected));
    }

    @Test
    public void theDeepLinksTabOpensFirstAndEachTabOpensItsPanelTogglingOnReselect() throws Exception {
        // The deep link names MOTION, so the Motion tab must be selected on start, its panel in
        // place and the spiral panel out of view.
        start(new SegmentationDeepLinkData(DeepLinkSegmentationType.MOTION, null, null, null, null));
        assertColor(GROUND, pixel(5, 5));
        assertColor(FIGURE, pixel(30, 50));
        TabLayout tabs = view(R.id.tabLayoutSegmentation);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Motion", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        assertTrue(slidIn(R.id.motionControl));
        assertFalse(slidIn(R.id.spiralControl));

        // Tab 1 opens the background panel and closes motion. A second tap on the same tab closes
        // it, and a third tap reopens it.
        tapTab(1);
        assertTrue(slidIn(R.id.backgroundControl));
        assertFalse(slidIn(R.id.motionControl));
        tapTab(1);
        assertFalse(slidIn(R.id.backgroundControl));
        tapTab(1);
        assertTrue(slidIn(R.id.backgroundControl));

        // Blur has no panel: its tab closes the open one and BitmapBlurrer blurs the photo's ground; a tap more unblurs it.
        tapTab(3);
        assertFalse(slidIn(R.id.backgroundControl));
        // The blur result does not follow the paused clock, so the loop sleeps in real time and
        // idles until the sampled ground pixel changes. It gives up after 100 rounds of 20 ms,
        // about 2 s, and the assertion below then fails.
        for (int i = 0; i < 100 && pixel(19, 50) == GROUND; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotEquals(GROUND, pixel(19, 50));
        tapTab(3);
        assertColor(GROUND, pixel(19, 50));
    }

    @Test
    public void aSpiralShapeIsDrawnBehindThePersonInItsTint() throws Exception {
        start();

        // Row 0 of the spiral list applies the first shape. The ground pixel (10, 40) beside the
        // figure takes the tint, while the figure and the corner (2, 2) keep their colours.
        tapRow(R.id.spiralRecyclerView, 0);
        int tinted = pixel(10, 40);
        assertColor(Color.parseColor("#E91E63"), tinted);
        assertColor(FIGURE, pixel(30, 50));
        assertColor(GROUND, pixel(2, 2));

        // Moving the hue bar to its middle must change the tint. The saturation bar at its right
        // end is expected to leave a grey, checked only as red equal to blue.
        seek(R.id.spiralHueSeekBar, 0.5f);
        assertNotEquals(tinted, pixel(10, 40));
        seek(R.id.spiralSaturationSeekBar, 1f);
        int grey = pixel(10, 40);
        assertEquals(Color.red(grey), Color.blue(grey));
    }

    @Test
    public void backgroundsReplaceTheGroundBehindThePerson() throws Exception {
        start();
        tapTab(1);

        tapRow(R.id.backgroundRecyclerView, 1); // remove background
        // With the background removed, the ground becomes fully transparent while the figure stays
        // exact.
        assertEquals(Color.TRANSPARENT, pixel(5, 5));
        assertColor(FIGURE, pixel(30, 50));

        tapRow(R.id.backgroundRecyclerView, 3); // the first catalogue background
        assertColor(Color.parseColor("#4FC3F7"), pixel(5, 5));

        tapRow(R.id.backgroundRecyclerView, 2); // own photo: asks for one
        // The own-photo row starts a GET_CONTENT pick. The test answers with a file URI to the
        // same synthetic photo, so the ground shows GROUND again.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        assertColor(GROUND, pixel(5, 5));

        tapRow(R.id.backgroundRecyclerView, 0); // none
        assertColor(GROUND, pixel(5, 5));
        // After choosing no background, the saturation bar at its end must grey the ground as
        // well, checked as red equal to blue.
        seek(R.id.backgroundSaturationSeekBar, 1f);
        assertEquals(Color.red(pixel(5, 5)), Color.blue(pixel(5, 5)));
    }

    @Test
    public void motionSlidersDrawATrailAndTheFingerHintShowsUntilTouched() throws Exception {
        start();
        tapTab(2);
        View hint = view(R.id.onboardingGestureView);
        // The hint view is drawn into its own bitmap of its laid-out size. A nonzero alpha at (1,
        // 1) shows that it paints an overlay.
        Bitmap before = Bitmap.createBitmap(hint.getWidth(), hint.getHeight(), Bitmap.Config.ARGB_8888);
        hint.draw(new android.graphics.Canvas(before));
        assertNotEquals(0, Color.alpha(before.getPixel(1, 1))); // the hint darkens the photo

        // Full alpha puts a trail at x = 18, next to the figure, while x = 10 stays ground until
        // density is also raised to its end.
        seek(R.id.seekBarAlpha, 1f);
        int trail = pixel(18, 50);
        assertNotEquals(GROUND, trail);
        assertColor(GROUND, pixel(10, 50));
        seek(R.id.seekBarDensity, 1f);
        assertNotEquals(GROUND, pixel(10, 50));

        hint.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Touching the hint records it as seen, under the key MOTION in the
        // segmentation_onboarding preferences.
        assertTrue(activity.getSharedPreferences("segmentation_onboarding", 0).getBoolean("MOTION", false));
    }

    @Test
    public void saveReturnsTheComposedImageAndTheChosenEditActionToHome() throws Exception {
        start();
        tapRow(R.id.spiralRecyclerView, 0);

        // Save opens a list dialog. Picking position 1 must finish the activity with RESULT_OK,
        // SHAPE's ordinal under editAction, and a savePath to the composed image.
        activity.findViewById(R.id.imageViewSave).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, dialog.getListView().getCount());
        dialog.getListView().performItemClick(null, 1, 1);
        idle();

        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(EditAction.SHAPE.ordinal(), result.getIntExtra("editAction", -1));
        Bitmap saved;
        // The saved file is decoded to check that the tint reached the exported image at the same
        // photo coordinate as on screen.
        try (FileInputStream in = new FileInputStream(result.getStringExtra("savePath"))) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertColor(Color.parseColor("#E91E63"), saved.getPixel(10, 40));
    }
}
