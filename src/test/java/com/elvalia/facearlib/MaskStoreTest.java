/*
 * Runs the face camera activity under Robolectric against a local mask server and drives the mask
 * store from end to end: listing, downloading into masks_v3 under baseDir, deleting through the
 * delete screen, restoring on restart, failing once the server stops, and closing with back. JUnit
 * makes a new test instance per test, so each test gets its own FaceCameraHost, opened in setUp
 * and closed in tearDown. Helpers look fragments up by tag and reach their grid. stripIndex maps a
 * label to its position in the activity's effects list, and that is how tests see a mask enter or
 * leave the strip.
 */
package com.elvalia.facearlib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import camera.R;
import localserver.LocalServer;
import mask.MaskDeleteFragment;
import mask.VeldaLinFragment;

import static com.elvalia.facearlib.FaceCameraHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The mask store against the local server: list, download, delete and re-add face masks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaskStoreTest {
    private final FaceCameraHost host = new FaceCameraHost();
    private FaceCameraActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = host.serve().open();
        // setUp waits until masks_v3/list.txt holds more than 200 bytes, so every test starts with
        // the mask list on disk; a missing or shorter file keeps the wait going.
        waitFor(() -> new File(FaceCameraActivity.baseDir + "masks_v3/list.txt").length() > 200);
    }

    @After
    public void tearDown() {
        host.close();
    }

    private Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private RecyclerView grid(String tag) {
        // Both the store and the delete screen lay their rows out in my_recycler_view; a missing
        // fragment throws here, which is why the waits check fragment(tag) != null first.
        return fragment(tag).getView().findViewById(R.id.my_recycler_view);
    }

    private File maskDir(String name) {
        return new File(FaceCameraActivity.baseDir + "masks_v3/" + name);
    }

    /**
     * Returns the first position whose label matches, or -1 when none does; the tests read -1 as
     * "not in the strip".
     */
    private int stripIndex(String label) {
        for (int i = 0; i < activity.effects.size(); i++) {
            if (activity.effects.get(i).getLabel().equals(label)) {
                return i;
            }
        }
        return -1;
    }

    private VeldaLinFragment openStore() {
        host.tap(R.id.mask_fragment);
        // Waits for the fragment to be attached and for its grid to have at least one row, because
        // callers click child 0 straight away.
        waitFor(() -> fragment("VeldaLinFragment") != null && grid("VeldaLinFragment").getChildCount() > 0);
        return (VeldaLinFragment) fragment("VeldaLinFragment");
    }

    private void downloadFirst() {
        openStore();
        grid("VeldaLinFragment").getChildAt(0).performClick();
        // The download counts as done once green_crown sits at strip position 8, where downloaded
        // masks are inserted; the first row of the store is taken to be green_crown.
        waitFor(() -> stripIndex("green_crown") == 8);
    }

    @Test
    public void storeListsTheServersMasks() {
        VeldaLinFragment store = openStore();
        // The local server lists two masks: the first row's title ends in the green_crown zip
        // path, and image URLs start with LocalServer's base URL.
        assertEquals(2, grid("VeldaLinFragment").getAdapter().getItemCount());
        assertTrue(store.maskItems.get(0).title.endsWith("/face_mask/masks_v3/green_crown.zip"));
        assertTrue(store.maskItems.get(1).imageUrl.startsWith(LocalServer.baseUrl()));
    }

    @Test
    public void downloadUnzipsTheMaskAndAddsItToTheStrip() {
        downloadFirst();
        assertTrue(new File(maskDir("green_crown"), "mask.json").isFile());
        // After unzipping, only the extracted folder with mask.json is left and the zip itself is
        // gone.
        assertFalse(new File(FaceCameraActivity.baseDir + "masks_v3/green_crown.zip").exists());
        // A downloaded entry takes its icon from disk and shows no progress.
        assertTrue(activity.effects.get(8).loading);
        assertFalse(activity.effects.get(8).visible);
        assertEquals(64, activity.styleAdapter.getItemCount());
    }

    @Test
    public void deleteRemovesTheMaskFromDiskAndStrip() {
        downloadFirst();
        // The store's delete button opens the delete screen, and with one mask on disk its grid
        // has exactly one row.
        fragment("VeldaLinFragment").getView().findViewById(R.id.button_pattern_delete).performClick();
        waitFor(() -> fragment("MaskDeleteFragment") != null && grid("MaskDeleteFragment").getChildCount() == 1);
        grid("MaskDeleteFragment").getChildAt(0).findViewById(R.id.pattern_delete_row_button).performClick();
        // The delete asks for confirmation in an AlertDialog, taken as the latest dialog from
        // Robolectric's shadow; its positive button carries out the delete.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> stripIndex("green_crown") < 0);
        assertFalse(maskDir("green_crown").exists());
        // Removing the mask resets the selected strip position to 0.
        assertEquals(0, (int) activity.currentIndex);
    }

    @Test
    public void restartAddsDownloadedMasksBack() {
        downloadFirst();
        // The old activity is torn down through its controller and a new one is opened, so the
        // strip must be rebuilt from the files on disk.
        host.controller.pause().stop().destroy();
        activity = host.open();
        // Downloaded entries go in at strip position 8 (a plain file in masks_v3, such as its
        // .nomedia, gets an entry too).
        assertTrue(stripIndex("green_crown") >= 8);
        assertTrue(activity.effects.get(stripIndex("green_crown")).loading);
    }

    @Test
    public void serverDownKeepsTheRowDownloadable() {
        openStore();
        // The server stops with no delay before the row is clicked, so the download cannot
        // complete.
        host.server.stop(0);
        grid("VeldaLinFragment").getChildAt(0).performClick();
        VeldaLinFragment store = (VeldaLinFragment) fragment("VeldaLinFragment");
        // On failure the row stays not downloaded and its label becomes visible again, and nothing
        // is written to disk or added to the strip.
        waitFor(() -> !store.maskItems.get(0).downloaded && store.maskItems.get(0).labelView.getVisibility() == View.VISIBLE);
        assertFalse(maskDir("green_crown").exists());
        assertEquals(-1, stripIndex("green_crown"));
    }

    @Test
    public void backClosesTheDeleteScreenThenTheStore() {
        openStore();
        fragment("VeldaLinFragment").getView().findViewById(R.id.button_pattern_delete).performClick();
        waitFor(() -> fragment("MaskDeleteFragment") != null && fragment("MaskDeleteFragment").isVisible());
        // Back unwinds one layer at a time, first the delete screen and then the store; with the
        // back stack empty, a third back makes the exit layout visible.
        activity.onBackPressed();
        waitFor(() -> fragment("MaskDeleteFragment") == null && fragment("VeldaLinFragment").isVisible());
        activity.onBackPressed();
        waitFor(() -> fragment("VeldaLinFragment") == null);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_admob_native_exit).getVisibility());
    }
}
