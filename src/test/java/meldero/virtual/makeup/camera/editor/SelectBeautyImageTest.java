package meldero.virtual.makeup.camera.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;


import com.elvalia.billinguilib.fragment.SubscriptionFragment;
import com.elvalia.collagelib.CollageActivity;
import com.elvalia.facearlib.Splash;
import com.elvalia.homepagelib.databinding.HomePageBinding;
import com.elvalia.privacy.PrivacyConsent;

import java.io.File;
import java.time.Duration;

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
    private SelectBeautyImage home;
    private HomePageBinding views;

    @Before
    public void openHome() {
        ShadowChoreographer.setPaused(true); // holds the subscription screen's looping animation
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        home = Robolectric.buildActivity(SelectBeautyImage.class).setup().get();
        views = home.homePageView.getBinding();
        shadowOf(home).getNextStartedActivityForResult(); // the storage permission request
    }

    /** Runs what the app posted to the main thread, letting ms of app time pass. */
    private void idle(long ms) {
        home.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        if (ms > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        }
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
    public void faceCameraStartsTheSplash() {
        views.headerButtons.buttonFour.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        while (started.getComponent() == null) { // the storage permission request comes first
            started = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(Splash.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void backShowsTheExitScreen() {
        home.onBackPressed();
        assertEquals(View.VISIBLE, views.layoutAdmobNativeExit.getVisibility());
        views.layoutAdmobNativeExit.findViewById(R.id.exit_screen_cancel).performClick();
        assertNotEquals(View.VISIBLE, views.layoutAdmobNativeExit.getVisibility());
        home.onBackPressed();
        views.layoutAdmobNativeExit.findViewById(R.id.exit_screen_ok).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void proOpensTheSubscriptionUntilPaidThenBlurPicksForTheCollage() {
        views.bottomButtonThree.performClick();
        idle(0);
        assertTrue(
                home.getSupportFragmentManager().findFragmentById(R.id.subscription_container) instanceof SubscriptionFragment);

        home.onBackPressed();
        PrivacyConsent.setConsent(home, true);
        home.applyPurchaseState(true);
        assertEquals("Blur", views.bottomButtonThree.getText().toString());
        views.bottomButtonThree.performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/sdcard/d.jpg"))));
        Intent collage = shadowOf(home).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), collage.getComponent().getClassName());
        assertTrue(collage.getBooleanExtra(CollageActivity.KEY_IS_BLUR, false));
    }

}
