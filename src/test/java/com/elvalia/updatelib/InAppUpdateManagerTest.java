/*
 * Opens the home screen and tests its update flow with Play Core's FakeAppUpdateManager, reading
 * any snackbar from the window's view tree. After setup no snackbar is shown. The test then puts
 * the fake into the home's update manager, runs the check again and steps the fake through offer,
 * acceptance, download start and completion, idling the main looper so the snackbar appears. Its
 * action must reach the fake's install step.
 */
package com.elvalia.updatelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.android.material.R;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import meldero.virtual.makeup.camera.editor.SelectBeautyImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Home's update check, on Play's in-app update library. */
@RunWith(RobolectricTestRunner.class)
public class InAppUpdateManagerTest {

    /**
     * Looks up Material's snackbar message view from the decor view; findViewById gives null when
     * no snackbar is in the tree.
     */
    private static TextView snackbarText(SelectBeautyImage home) {
        return home.getWindow().getDecorView().findViewById(R.id.snackbar_text);
    }

    @Test
    public void withoutPlayTheCheckFailsQuietlyAndADownloadedUpdateOffersARestart() {
        SelectBeautyImage home = Robolectric.buildActivity(SelectBeautyImage.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNull(snackbarText(home));

        // Play's own fake: an update is offered, accepted and downloaded.
        FakeAppUpdateManager play = new FakeAppUpdateManager(home);
        // The fake reports this version code as available.
        play.setUpdateAvailable(23076);
        // The field is replaced directly, so the check has to be run again to use the fake.
        home.updateManager.appUpdateManager = play;
        home.updateManager.checkForAppUpdate();
        ShadowLooper.idleMainLooper();
        // The fake shows its confirmation dialog only once an update flow has been started.
        assertTrue(play.isConfirmationDialogVisible());
        play.userAcceptsUpdate();
        play.downloadStarts();
        play.downloadCompletes();
        ShadowLooper.idleMainLooper();
        assertEquals("An update has just been downloaded.", snackbarText(home).getText().toString());

        home.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        // The fake shows its install splash once completeUpdate is called, so the action has asked
        // Play to install.
        assertTrue(play.isInstallSplashScreenVisible());
    }
}
