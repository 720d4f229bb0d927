package meldero.virtual.makeup.camera.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The splash's package check closes the app 100 ms of app time after it opens, so these tests act
 * within that time: animation frames are held and stepped 1 ms at a time, and each button's fade
 * is ended by calling the listener the button started.
 */
@RunWith(RobolectricTestRunner.class)
public class My_New_SplashingTest {

    @Before
    public void holdTheClock() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
    }

    /** Runs what is posted to the main thread, with one animation frame (1 ms of app time). */
    private static void nextFrame() {
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
    }

    private static void endAnimation(Animation animation) {
        Animation.AnimationListener listener = ReflectionHelpers.getField(animation, "mListener");
        listener.onAnimationEnd(animation);
    }

    @Test
    public void letsStartOpensHome() {
        My_New_Splashing splash = Robolectric.buildActivity(My_New_Splashing.class).setup().get();
        assertEquals("Let's Start", splash.startButton.getText().toString());

        splash.startButton.performClick();
        endAnimation(splash.aniSlideR);

        Intent next = shadowOf(splash).getNextStartedActivity();
        while (next.getComponent() == null) { // the storage permission request comes first
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(SelectBeautyImage.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void proAsksForThePurchaseAndStaysUnpaid() {
        My_New_Splashing splash = Robolectric.buildActivity(My_New_Splashing.class).setup().get();
        assertEquals(View.VISIBLE, splash.proButton.getVisibility());
        long reconnectDelay = ReflectionHelpers.getField(splash.billingProcessor, "reconnectMilliseconds");

        splash.proButton.performClick();
        endAnimation(splash.aniSlideL);

        // With no store on the machine the purchase can't start: the processor goes back to
        // connecting, doubling its delay, and the app stays unpaid.
        assertFalse(splash.billingProcessor.isConnected());
        assertEquals(2 * reconnectDelay, (long) ReflectionHelpers.getField(splash.billingProcessor, "reconnectMilliseconds"));
        assertFalse(splash.getSharedPreferences("AdsNO", 0).getBoolean("value", false));
        assertEquals(View.VISIBLE, splash.proButton.getVisibility());
    }

    @Test
    public void backAsksToExit() {
        My_New_Splashing splash = Robolectric.buildActivity(My_New_Splashing.class).setup().get();

        splash.onBackPressed();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Do you want to exit?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        nextFrame();
        assertFalse(dialog.isShowing());
        assertFalse(splash.isFinishing());

        splash.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        nextFrame();
        assertTrue(splash.isFinishing());
    }
}
