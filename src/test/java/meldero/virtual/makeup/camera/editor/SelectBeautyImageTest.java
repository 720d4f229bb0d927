/*
 * Tests the home screen started directly, through its view binding, intents recorded by
 * Robolectric's shadow activity, and results fed back with receiveResult. Each test gets a fresh
 * home with animation frames held at 1 ms, and with the first for-result intent already taken off
 * the queue so later reads see the app's own picks. pick answers the picker dialog and the file
 * pick, returning the editor request that follows; idle commits fragment transactions and lets app
 * time pass. The tests cover the buttons, picks into each editor, the subscription screen, stories
 * and deep links, saved state, multi-photo copies and the promoted-app card served by a local HTTP
 * server.
 */
package meldero.virtual.makeup.camera.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.elvalia.billinguilib.fragment.SubscriptionFragment;
import com.elvalia.collagelib.CollageActivity;
import com.elvalia.deeplinklib.model.DeepLinkResult;
import com.elvalia.dialogslib.continueediting.EditAction;
import com.elvalia.facearlib.Splash;
import com.elvalia.homepagelib.databinding.HomePageBinding;
import com.elvalia.homepagelib.stories.StoriesPagerAdapterFragment;
import com.elvalia.imagedriplib.ImageDripActivity;
import com.elvalia.imagespiralactivity.ImageSpiralActivity;
import com.elvalia.maquiagem.layout.MaqLayoutActivity;
import com.elvalia.privacy.PrivacyConsent;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import localserver.LocalServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

/** Home, started directly (behind the splash's package check): its buttons, picks, stories and back. */
@RunWith(RobolectricTestRunner.class)
public class SelectBeautyImageTest {
    /**
     * The promo test rebuilds this, and idle and pick read the field, so they act on whichever
     * home is current.
     */
    private SelectBeautyImage home;
    /**
     * Must be fetched again whenever home is rebuilt, or it points at the old activity's views.
     */
    private HomePageBinding views;

    @Before
    public void openHome() {
        ShadowChoreographer.setPaused(true); // holds the subscription screen's looping animation
        // Each held frame is 1 ms of app time, which idle relies on to move at least one frame.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        home = Robolectric.buildActivity(SelectBeautyImage.class).setup().get();
        views = home.homePageView.getBinding();
        shadowOf(home).getNextStartedActivityForResult(); // the storage permission request
    }

    /**
     * Runs what the app posted to the main thread, letting ms of app time pass: at least one frame,
     * which lifts the sync barrier a shown dialog's layout puts on the queue.
     */
    private void idle(long ms) {
        // Commits queued fragment transactions first, so fragments a click added exist before time
        // runs.
        home.getSupportFragmentManager().executePendingTransactions();
        // idle(0) still runs 1 ms; idle(300) runs 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(ms, 1)));
    }

    @Test
    public void homeShowsButtonsAndStories() {
        assertEquals("Makeup", views.headerButtons.buttonSideMain.getText().toString());
        assertEquals("Face Camera", views.headerButtons.buttonFour.getText().toString());
        assertEquals("PRO", views.bottomButtonThree.getText().toString());
        assertEquals(8, views.recyclerViewStories.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, views.layoutPromotedApps.getVisibility());
    }

    @Test
    public void faceCameraStartsTheSplashAndRateOpensTheStorePage() {
        views.headerButtons.buttonFour.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        while (started.getComponent() == null) { // the storage permission request comes first
            started = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(Splash.class.getName(), started.getComponent().getClassName());

        views.bottomButtonFour.performClick(); // rate
        // The rate button's intent carries a market URI naming this very package, so the expected
        // string is built from getPackageName.
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void backClosesThePickThenShowsTheExitScreen() {
        views.headerButtons.buttonThree.performClick(); // collage: a pick is out
        home.onBackPressed();
        // Not VISIBLE allows either GONE or INVISIBLE.
        assertNotEquals(View.VISIBLE, views.layoutAdmobNativeExit.getVisibility());
        home.onBackPressed();
        assertEquals(View.VISIBLE, views.layoutAdmobNativeExit.getVisibility());
        views.layoutAdmobNativeExit.findViewById(R.id.exit_screen_cancel).performClick();
        assertNotEquals(View.VISIBLE, views.layoutAdmobNativeExit.getVisibility());
        home.onBackPressed();
        // Back after cancelling shows the exit layout again, and its OK button finishes the
        // activity.
        views.layoutAdmobNativeExit.findViewById(R.id.exit_screen_ok).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void proOpensTheSubscriptionUntilPaidThenBlurPicksForTheCollage() {
        views.bottomButtonThree.performClick();
        // The subscription fragment arrives by a transaction, which idle commits before the
        // lookup.
        idle(0);
        assertTrue(
                home.getSupportFragmentManager().findFragmentById(R.id.subscription_container) instanceof SubscriptionFragment);

        home.onBackPressed();
        PrivacyConsent.setConsent(home, true);
        // With consent granted and a paid state applied, the same bottom button is labelled Blur
        // instead of PRO.
        home.applyPurchaseState(true);
        assertEquals("Blur", views.bottomButtonThree.getText().toString());
        views.bottomButtonThree.performClick();
        // The pick request is read straight from the result queue here, without the picker-dialog
        // helper.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/sdcard/d.jpg"))));
        // The collage screen is started with plain startActivity, so it appears on the
        // started-activity queue.
        Intent collage = shadowOf(home).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), collage.getComponent().getClassName());
        assertTrue(collage.getBooleanExtra(CollageActivity.KEY_IS_BLUR, false));
    }

    @Test
    public void makeupWithPickedFileOpensTheMakeupEditor() {
        views.headerButtons.buttonSideMain.performClick();
        ShadowActivity.IntentForResult started = pick(true, "/sdcard/face.jpg");
        assertEquals(MaqLayoutActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("/sdcard/face.jpg", started.intent.getStringExtra("selectedImagePath"));
        // Only a positive MAX_SIZE is checked, not its value.
        assertTrue(started.intent.getIntExtra("MAX_SIZE", 0) > 0);
    }

    @Test
    public void dripAndSpiralOpenTheirEditors() {
        views.headerButtons.buttonTwo.performClick();
        // Files (GET_CONTENT) for drip and Gallery (PICK) for spiral, so both picker buttons are
        // exercised.
        ShadowActivity.IntentForResult drip = pick(false, "/sdcard/a.jpg");
        assertEquals(ImageDripActivity.class.getName(), drip.intent.getComponent().getClassName());
        // Both editors are started for a result with the same request code, 300.
        assertEquals(300, drip.requestCode);
        assertEquals("/sdcard/a.jpg", drip.intent.getStringExtra("KEY_IMAGE_PATH"));

        views.headerButtons.buttonOne.performClick();
        ShadowActivity.IntentForResult spiral = pick(true, "/sdcard/b.jpg");
        assertEquals(ImageSpiralActivity.class.getName(), spiral.intent.getComponent().getClassName());
        assertEquals(300, spiral.requestCode);
    }

    @Test
    public void aStoryOpensAndItsDeepLinkRoutes() {
        views.recyclerViewStories.measure(0, 0);
        // A RecyclerView creates its children only during layout, so it is measured and laid out
        // by hand before child 0 exists to click.
        views.recyclerViewStories.layout(0, 0, 1000, 200);
        views.recyclerViewStories.getChildAt(0).performClick(); // the spiral story
        idle(300);
        StoriesPagerAdapterFragment story = (StoriesPagerAdapterFragment) home.getSupportFragmentManager().findFragmentByTag("stories");

        story.getView().findViewById(R.id.buttonStoryNavigate).performClick();
        idle(0);
        // The navigate button yields a segmentation deep link and leaves no fragment on the back
        // stack.
        assertTrue(home.deepLinkResult instanceof DeepLinkResult.SegmentationDeepLinkData);
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
        // The link then leads through the picker dialog, and Gallery starts the spiral editor.
        ShadowActivity.IntentForResult spiral = pick(true, "/sdcard/c.jpg");
        assertEquals(ImageSpiralActivity.class.getName(), spiral.intent.getComponent().getClassName());
    }

    @Test
    public void aStickerLinkPicksForTheCollageScreenWithTheStickerKeyboard() {
        // The listener is invoked directly with a sticker link, which starts a photo pick at once.
        home.homePageView.getDeepLinkListener().invoke(DeepLinkResult.StickerDeepLinkData.INSTANCE);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/sdcard/f.jpg"))));
        Intent collage = shadowOf(home).getNextStartedActivity();
        // The mode travels as EditAction's ordinal; the -1 default would show a missing extra.
        assertEquals(EditAction.STICKER.ordinal(), collage.getIntExtra(CollageActivity.KEY_SELECTED_MODE, -1));
    }

    @Test
    public void aStickerLinkWhosePickIsCancelledLeavesTheCollageButtonPlain() {
        home.homePageView.getDeepLinkListener().invoke(DeepLinkResult.StickerDeepLinkData.INSTANCE);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // A cancelled pick arrives with no data.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        views.headerButtons.buttonThree.performClick();
        request = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/sdcard/f.jpg"))));
        // getIntExtra returns the -1 default only when the extra is absent, so the later plain
        // pick carries no mode left over from the cancelled sticker link.
        assertEquals(-1, shadowOf(home).getNextStartedActivity().getIntExtra(CollageActivity.KEY_SELECTED_MODE, -1));
    }

    @Test
    public void aPickOutWhileTheHomeIsRecreatedStillReachesTheCollageScreen() {
        views.headerButtons.buttonThree.performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        Bundle state = new Bundle();
        home.onSaveInstanceState(state);
        // A new instance is built from the saved bundle, as when the activity is recreated while
        // the picker is open.
        SelectBeautyImage recreated = Robolectric.buildActivity(SelectBeautyImage.class).setup(state).get();
        // The result goes to the new instance under the first instance's request code.
        recreated.onActivityResult(request.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/sdcard/g.jpg"))));
        Intent collage = shadowOf(recreated).getNextStartedActivity();
        while (collage != null && collage.getComponent() == null) { // the storage permission request comes first
            collage = shadowOf(recreated).getNextStartedActivity();
        }
        assertEquals(CollageActivity.class.getName(), collage.getComponent().getClassName());
    }

    @Test
    public void aCollagePickCopiesEachPhotoToItsOwnFileAndLeavesOutThoseThatFail() throws Exception {
        views.headerButtons.buttonThree.performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // Four URIs are picked: 1 here and 2 to 4 in the loop below.
        ClipData photos = new ClipData("photos", new String[]{"image/*"}, new ClipData.Item(Uri.parse("content://media/1")));
        for (int n = 2; n <= 4; n++) {
            photos.addItem(new ClipData.Item(Uri.parse("content://media/" + n)));
        }
        // Photos 1 and 3 can be read; 2 and 4 cannot.
        shadowOf(home.getContentResolver()).registerInputStream(Uri.parse("content://media/1"), new ByteArrayInputStream(new byte[]{1}));
        shadowOf(home.getContentResolver()).registerInputStream(Uri.parse("content://media/3"), new ByteArrayInputStream(new byte[]{3}));
        Intent picked = new Intent();
        picked.setClipData(photos);
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, picked);
        ArrayList<String> paths = shadowOf(home).getNextStartedActivity().getStringArrayListExtra(CollageActivity.KEY_IMAGE_PATHS);
        // Only the readable photos produce paths, in pick order, 1 then 3; the byte checks show
        // each copy holds its own photo's content.
        assertEquals(2, paths.size());
        assertArrayEquals(new byte[]{1}, Files.readAllBytes(new File(paths.get(0)).toPath()));
        assertArrayEquals(new byte[]{3}, Files.readAllBytes(new File(paths.get(1)).toPath()));
    }

    @Test
    public void aRestoredHomeWithNoStoryActionHasNone() {
        Bundle state = new Bundle();
        home.onSaveInstanceState(state);
        // Saving and restoring with no story chosen must leave storyEditAction null instead of any
        // action.
        home.onRestoreInstanceState(state);
        assertNull(home.storyEditAction);
    }

    @Test
    public void anEditorsActionOpensTheCollageScreenInThatMode() {
        views.headerButtons.buttonTwo.performClick();
        ShadowActivity.IntentForResult drip = pick(true, "/sdcard/e.jpg");
        // The drip editor's result reports a saved file and an EditAction ordinal; home answers by
        // starting the collage screen for a result with those values.
        shadowOf(home).receiveResult(drip.intent, Activity.RESULT_OK,
                new Intent().putExtra("savePath", "/sdcard/saved.jpg").putExtra("editAction", EditAction.SCRAPBOOK.ordinal()));
        Intent collage = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("/sdcard/saved.jpg", collage.getStringExtra("selected_image_path"));
        assertEquals(EditAction.SCRAPBOOK.ordinal(), collage.getIntExtra("selectedMode", -1));
        // The SCRAPBOOK mode also sets the scrapbook flag.
        assertTrue(collage.getBooleanExtra("is_scrap_book", false));
    }

    /** Chooses Gallery (or Files) in the picker dialog and answers the pick with a file. */
    private ShadowActivity.IntentForResult pick(boolean gallery, String path) {
        idle(0);
        // The picker dialog fragment is found under the empty tag.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("")).getDialog();
        // Positive is Gallery and negative is Files.
        dialog.getButton(gallery ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // Gallery sends ACTION_PICK and Files sends ACTION_GET_CONTENT.
        assertEquals(gallery ? Intent.ACTION_PICK : Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        // Once the picked file returns, the editor is started for a result, so the next for-result
        // intent is the editor's.
        return shadowOf(home).getNextStartedActivityForResult();
    }

    @Test
    public void promoCardShowsThePromotedAppsAndOpensTheirStorePage() throws Exception {
        // Port 0 lets the system choose a free port; the property named by
        // LocalServer.URL_PROPERTY is cleared at the end.
        HttpServer server = LocalServer.start(0);
        // A new home is built once the server is up, replacing the one from openHome, and views is
        // fetched again to match.
        home = Robolectric.buildActivity(SelectBeautyImage.class).setup().get();
        views = home.homePageView.getBinding();
        // Polls up to 100 times, each sleeping 50 ms of real time and running 500 ms of app time,
        // until the placeholder text Ads is replaced: at most about 5 s of real time.
        for (int n = 0; n < 100 && views.textViewPromotedAppName.getText().toString().equals("Ads"); n++) {
            Thread.sleep(50);
            idle(500);
        }
        String name = views.textViewPromotedAppName.getText().toString();
        assertNotEquals("Ads", name);
        idle(2000); // the next app
        assertNotEquals(name, views.textViewPromotedAppName.getText().toString());
        views.cardViewPromo.performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        // Skips started intents that have no data until the store intent is reached.
        while (store.getData() == null) {
            store = shadowOf(home).getNextStartedActivity();
        }
        assertTrue(store.getData().toString().startsWith("market://details?id=com.example."));
        server.stop(0);
        System.clearProperty(LocalServer.URL_PROPERTY);
    }
}
