/*
 * Starts ImageShareActivity under Robolectric on a 600x400 PNG written to external storage. It
 * checks the share targets, the image viewer, the subscription screen, the home and back buttons,
 * recreation and review logging. saveAnImage holds the choreographer, makes io-scheduled Rx work
 * run on the calling thread and clears FileProvider's static cache before writing the image, and
 * resetRx removes the Rx hook after each test. open builds the activity from newIntent with a
 * default ShareFragmentConfig and runs one frame; targets reads the share row's labels in order,
 * and tapTarget uses them to click by label. Results are read through Robolectric shadows: started
 * intents, toasts, result codes and log lines.
 */
package com.elvalia.imagesharelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.elvalia.billinglib.PurchaseResult;
import com.elvalia.billinguilib.fragment.SubscriptionFragment;
import com.elvalia.privacy.PrivacyConsent;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import meldero.virtual.makeup.camera.editor.My_New_Splashing;

/** The share screen, started directly on an image the editor saved to external storage. */
@RunWith(RobolectricTestRunner.class)
public class ImageShareActivityTest {
    /**
     * Written again in each setUp, and tests pass its path to open.
     */
    private File image;

    @Before
    public void saveAnImage() throws Exception {
        // The subscription screen's pulse would otherwise let the choreographer run the clock.
        ShadowChoreographer.setPaused(true);
        // Frames are held and spaced 1 ms apart, which is the step that nextFrame advances the
        // clock by.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        // Trampoline runs io-scheduled work on the calling thread, so image loading finishes
        // within the same idle.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // FileProvider keeps its roots for the JVM's life; each test here has its own storage.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        image = new File(Environment.getExternalStorageDirectory(), "Pictures/photo.png");
        // ImageIO needs the Pictures folder to exist before it writes into it.
        image.getParentFile().mkdirs();
        // A blank RGB image; its 600-pixel width is what the preview check reads back.
        ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "png", image);
    }

    @After
    public void resetRx() {
        // Removes the io scheduler hook so later tests get the normal scheduler.
        RxJavaPlugins.reset();
    }

    /** Runs what is posted to the main thread, with one animation frame (1 ms of app time). */
    private static void nextFrame() {
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
    }

    private ImageShareActivity open(String path) {
        Intent intent = ImageShareActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), path, new ShareFragmentConfig());
        ImageShareActivity activity = Robolectric.buildActivity(ImageShareActivity.class, intent).setup().get();
        nextFrame();
        return activity;
    }

    /**
     * Each child of the share row is cast to TextView, and the labels keep the row's order.
     */
    private static List<String> targets(Activity activity) {
        ViewGroup items = activity.findViewById(R.id.layoutContainerShareItems);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            labels.add(((TextView) items.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    private static void tapTarget(Activity activity, String label) {
        ViewGroup items = activity.findViewById(R.id.layoutContainerShareItems);
        // indexOf gives -1 for a missing label, getChildAt(-1) returns null, and so the click
        // throws.
        items.getChildAt(targets(activity).indexOf(label)).performClick();
    }

    @Test
    public void opensWithThePreviewAndTheTargets() {
        ImageShareActivity activity = open(image.getPath());

        ImageView preview = activity.findViewById(R.id.imageViewPreview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        // The preview holds the decoded image at its full 600-pixel width.
        assertEquals(600, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
        assertEquals(List.of("Save", "WhatsApp", "Other apps"), targets(activity));
        // The native ad slot stays empty: ads never fill here.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.nativeAdContainerFront)).getChildCount());
    }

    @Test
    public void otherAppsSendsTheImageThroughTheFileProvider() {
        ImageShareActivity activity = open(image.getPath());

        tapTarget(activity, "Other apps");

        // Other apps sends ACTION_SEND with no package set, so any app may take it; the image goes
        // as a content URI under the external root with read permission granted, and the text ends
        // in a store link whose referrer names this target.
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertNull(send.getPackage());
        assertEquals(Uri.parse("content://meldero.virtual.makeup.camera.editor.fileprovider/external/Pictures/photo.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "details?id=meldero.virtual.makeup.camera.editor&referrer=utm_source%3Dsave_share_others"));
        assertEquals("Sharing...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whatsAppSharesToItsPackageOnlyWhenInstalled() {
        ImageShareActivity activity = open(image.getPath());

        // Before the package is present, the tap only shows a toast and starts nothing; after it
        // is installed through the shadow package manager, the same tap sends to that package.
        tapTarget(activity, "WhatsApp");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("App not installed", ShadowToast.getTextOfLatestToast());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsApp);
        tapTarget(activity, "WhatsApp");
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // The referrer differs from the one for Other apps, so the link tells the two targets
        // apart.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("utm_source%3Dsave_share_whatsapp"));
    }

    @Test
    public void saveOnlyConfirmsWithAToast() {
        ImageShareActivity activity = open(image.getPath());

        // Save starts no activity, and a toast is the only response.
        tapTarget(activity, "Save");

        assertEquals("Saved to gallery", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void previewOpensTheViewerAndCloseTakesItAway() {
        ImageShareActivity activity = open(image.getPath());

        activity.findViewById(R.id.imagePreviewButton).performClick();
        nextFrame();
        // The viewer goes into its own container, and one frame lets that transaction run.
        Fragment viewer = activity.getSupportFragmentManager().findFragmentById(R.id.containerImagePreview);
        assertTrue(viewer instanceof ImageViewerFragment);
        View page = viewer.requireView();
        nextFrame(); // the image, loaded off the main thread
        assertNotNull(((ImageView) page.findViewById(R.id.imageViewPreview)).getDrawable());
        assertEquals(View.GONE, page.findViewById(R.id.progressBar).getVisibility());

        page.findViewById(R.id.closeButton).performClick();
        nextFrame();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.containerImagePreview));
        // Closing the viewer removes only its fragment, and the activity keeps running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void subscribeOpensTheSubscriptionScreenAndAPurchaseHidesIt() {
        ImageShareActivity activity = open(image.getPath());
        View subscribe = activity.findViewById(R.id.subscribeButton);

        subscribe.performClick();
        nextFrame();
        Fragment subscription = activity.getSupportFragmentManager().findFragmentById(R.id.containerSubscription);
        assertTrue(subscription instanceof SubscriptionFragment);

        // Consent is set before the purchase callback; PURCHASED then hides the subscribe button
        // after one frame.
        PrivacyConsent.setConsent(activity, true);
        ((SubscriptionFragment) subscription).onPurchaseCompleted(PurchaseResult.PURCHASED);
        nextFrame();
        assertEquals(View.GONE, subscribe.getVisibility());
    }

    @Test
    public void homeGoesToTheLauncherAndBackClosesWith1001() {
        ImageShareActivity activity = open(image.getPath());

        activity.findViewById(R.id.homeButton).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        // Home starts My_New_Splashing with FLAG_ACTIVITY_CLEAR_TOP, and back finishes the
        // activity with result code 1001.
        assertEquals(My_New_Splashing.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        activity.findViewById(R.id.backButton).performClick();
        assertEquals(1001, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecreatedScreenHoldsOneShareScreenWhoseBackStillCloses() {
        Intent intent = ImageShareActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), image.getPath(), new ShareFragmentConfig());
        Bundle state = new Bundle();
        // The first activity saves its state into the bundle and is destroyed, and the second is
        // set up from that bundle, as after a configuration change.
        Robolectric.buildActivity(ImageShareActivity.class, intent).setup().saveInstanceState(state).pause().stop().destroy();
        ImageShareActivity activity = Robolectric.buildActivity(ImageShareActivity.class, intent).setup(state).get();
        nextFrame();

        // Restoring must not stack a second share fragment on the restored one, so the container
        // holds exactly one child.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fragmentContainer)).getChildCount());
        activity.findViewById(R.id.backButton).performClick();
        assertEquals(1001, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theReviewResultIsLoggedAlsoWhenItIsTooEarlyToAsk() {
        // No Play Store here: the request fails, and the failure is logged.
        open(image.getPath());
        assertTrue(logged("FAILURE"));

        // Asked a moment ago: the early return comes inside requestReview, and is logged too.
        RuntimeEnvironment.getApplication().getSharedPreferences("REVIEW_LIB_SHARED", 0).edit()
                .putLong("last_time_checked", System.currentTimeMillis()).commit();
        open(image.getPath());
        assertTrue(logged("EARLY_RETURN"));
    }

    /**
     * True if any line logged under the FirebaseAnalytics tag names the review result event and
     * contains the given result; lines from earlier in the same test count as well.
     */
    private static boolean logged(String result) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.contains("in_app_review_request_result") && item.msg.contains(result)) {
                return true;
            }
        }
        return false;
    }
}
