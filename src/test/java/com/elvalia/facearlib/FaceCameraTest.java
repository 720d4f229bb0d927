/*
 * Drives FaceCameraActivity under Robolectric with native graphics, using FaceCameraHost for the
 * two fake cameras, permissions and polling, and closing the screen and any server after each
 * test. Tests tap buttons or call the permission callbacks directly. They then poll with waitFor
 * while camera, file copy, mask loading and recording work runs on other threads. Checks read the
 * activity's fields, MaskRenderer's static slots, the intents started and the files written.
 * MuxerLog replaces the muxer's native calls in one test to capture what the recorder writes.
 */
package com.elvalia.facearlib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.elvalia.facearlib.masktryon.TrackerFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.core.main.SplashLauncher;
import camera.CameraPreview;
import camera.MaskRenderer;
import camera.R;
import face.mask.MaskDrawer;
import face.render.FaceRenderThread;
import start.FaceTemplate;

import static com.elvalia.facearlib.FaceCameraHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The face camera screen: live preview with masks, photo and video, save and share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceCameraTest {
    /**
     * A new host per test instance, so its constructor registers the cameras and pauses frames
     * before each test.
     */
    private final FaceCameraHost host = new FaceCameraHost();
    private FaceCameraActivity activity;

    @After
    public void tearDown() {
        // Pauses, stops and destroys the screen, and stops the local server only if a test started
        // it.
        host.close();
    }

    /**
     * Null until the tracker's camera thread exists; after that, whatever Camera that thread
     * holds.
     */
    private Camera camera() {
        TrackerFragment tracker = activity.trackerFragment;
        return tracker.cameraThread == null ? null : tracker.cameraThread.getCamera();
    }

    /**
     * The save screen is found by its tag and is null before any photo or video.
     */
    private Fragment saveScreen() {
        return activity.getSupportFragmentManager().findFragmentByTag("save");
    }

    private void takePhoto() {
        host.tap(R.id.toggleCapture_button);
        // The save fragment must be both added and visible before the photo counts as taken.
        waitFor(() -> saveScreen() != null && saveScreen().isVisible());
    }

    private void startRecording() {
        // The microphone is granted before the mode switch, so recording can start without a
        // prompt.
        shadowOf(host.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        host.tap(R.id.toggleRecording_button);
        host.tap(R.id.toggleCapture_button);
        // Recording counts as started once its output file exists on disk.
        waitFor(() -> new File(activity.outputPath).isFile());
    }

    @Test
    public void opensAfterCameraThenStoragePermissionWithTheFrontPreviewAndTheStrip() {
        // Built without host.open, so no permission is granted and the request chain runs from the
        // start.
        host.controller = Robolectric.buildActivity(FaceCameraActivity.class).setup();
        activity = host.controller.get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        // Granting camera under request code 1 leads to the storage request under code 2.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> camera() != null && shadowOf(camera()).isPreviewing());
        // Camera id 1 is the front camera the host registered, picked because useFrontCamera was
        // set.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The style strip's adapter holds 63 entries.
        assertEquals(63, activity.styleAdapter.getItemCount());
        assertTrue(activity.stylesRecycler.getChildCount() > 0);
    }

    @Test
    public void deniedMicrophoneOnlyWarnsWhileADeniedCameraWarnsBeforeClosing() {
        activity = host.open();
        // A denied microphone under code 0 only warns; the screen stays in photo mode.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.permission_warn_mic), shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());
        assertTrue(activity.photoMode);
        // An empty grant result for the camera code counts as denied; the warning cannot be
        // cancelled, so the user must use its button.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[0]);
        AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.permission_warn_camera), shadowOf(warning).getMessage());
        assertFalse(shadowOf(warning).isCancelable());
    }

    @Test
    public void builtInMasksAreCopiedAndPickedByTapAndSwipe() {
        activity = host.open();
        // A built-in mask file already exists: the assets were copied under baseDir.
        assertTrue(new File(FaceCameraActivity.baseDir + "masks_v3/alove_wheel/wheel3.png").isFile());
        // A tap on the strip's "dog" entry (position 3) scrolls it into the snap, which loads it.
        waitFor(() -> activity.stylesRecycler.findViewHolderForAdapterPosition(3) != null);
        View dog = activity.stylesRecycler.findViewHolderForAdapterPosition(3).itemView;
        dog.performClick();
        // Strip positions run two ahead of mask indices: position 3 gives index 1, and position 2,
        // used in another test, gives index 0.
        waitFor(() -> activity.currentIndex == 1);
        // The mask loads on another thread, so the test waits for slot 1 to fill.
        waitFor(() -> MaskRenderer.getSlots()[1] != null);
        assertTrue(MaskRenderer.getSlots()[1].path.endsWith("masks_v3/dog/nose1.png"));
        // A swipe to the left on the preview goes to the next mask.
        View preview = activity.trackerFragment.getView();
        // Down at x 600, move to 400, up at 100, all at y 400: 500 px leftwards within 40 ms,
        // which moves index 1 to 2.
        long t = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 400, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400, 400, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 400, 0));
        assertEquals(2, activity.currentIndex);
    }

    @Test
    public void aTapOnNoneAfterASwipeTakesTheMaskOff() {
        activity = host.open();
        // Starting from no mask, the next mask fills slot 1.
        activity.onNextMask();
        waitFor(() -> MaskRenderer.getSlots()[1] != null);
        waitFor(() -> activity.stylesRecycler.findViewHolderForAdapterPosition(2) != null);
        // Position 2 is the entry that takes the mask off, so the index returns to 0 and slot 1 is
        // cleared.
        activity.stylesRecycler.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> activity.currentIndex == 0);
        assertNull(MaskRenderer.getSlots()[1]);
    }

    @Test
    public void aMaskJsonBelowVersion3IsReplacedFromTheAssetsAndTheMaskLoads() throws Exception {
        activity = host.open();
        File json = new File(FaceCameraActivity.baseDir + "masks_v3/dog/mask.json");
        // Waits for the copy to finish so it cannot overwrite the altered json afterwards.
        waitFor(() -> new File(json.getParent(), "nose1.png").isFile());
        Files.write(json.toPath(), "{\"version\": 2}".getBytes());
        activity.onNextMask();
        waitFor(() -> MaskRenderer.getSlots()[1] != null);
        // The mask loads from its usual folder, so the outdated json was replaced and nothing else
        // broke.
        assertTrue(MaskRenderer.getSlots()[1].path.endsWith("masks_v3/dog/nose1.png"));
    }

    @Test
    public void pausingStopsTheMaskFrameLoopAndResumingStartsItAgain() {
        activity = host.open();
        // The dog picked by a tap, so the strip has settled on it before the pause.
        waitFor(() -> activity.stylesRecycler.findViewHolderForAdapterPosition(3) != null);
        activity.stylesRecycler.findViewHolderForAdapterPosition(3).itemView.performClick();
        waitFor(() -> activity.currentIndex == 1);
        waitFor(() -> MaskRenderer.getSlots()[1] != null);
        host.controller.pause();
        // Empties the slots by hand, so any refill can only come from a running frame loop; 200 ms
        // of idling then shows the paused loop does not refill them.
        MaskRenderer.clearAll();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertNull(MaskRenderer.getSlots()[1]);
        // Resuming restarts the loop, which fills slot 1 again.
        host.controller.resume();
        waitFor(() -> MaskRenderer.getSlots()[1] != null);
    }

    @Test
    public void photoIsWrittenAndTheSaveScreenSavesSharesAndEdits() {
        activity = host.open();
        takePhoto();
        File photo = new File(activity.outputPath);
        // The photo is written directly inside rootDir.
        assertTrue(photo.isFile() && photo.getParent().equals(new File(activity.rootDir).getPath()));
        host.tap(R.id.fragment_save_save);
        // Save reports through a toast with this exact text.
        assertEquals("Image saved in gallery!", ShadowToast.getTextOfLatestToast());
        host.tap(R.id.fragment_save_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        host.tap(R.id.fragment_save_edit);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        // Edit opens the layout editor by class name and passes the photo's path.
        assertEquals("com.elvalia.maquiagem.layout.MaqLayoutActivity", edit.getComponent().getClassName());
        assertEquals(photo.getPath(), edit.getStringExtra("selectedImagePath"));
    }

    /** What the recorder hands the muxer (Robolectric's keeps no container): the tracks' types and each track's bytes. */
    @Implements(MediaMuxer.class)
    public static class MuxerLog extends ShadowMediaMuxer {
        /**
         * MIME types in the order tracks are added. Copy-on-write because the recorder thread adds
         * while the test thread reads.
         */
        static final List<String> tracks = new CopyOnWriteArrayList<>();
        /**
         * All bytes written so far, keyed by track index, filled from the recorder thread.
         */
        static final Map<Integer, ByteArrayOutputStream> samples = new ConcurrentHashMap<>();

        @Implementation
        protected static int nativeAddTrack(long muxer, String[] keys, Object[] values) {
            // Finds the MIME value at the same position as its key, then calls the default shadow
            // so the muxer keeps working.
            tracks.add((String) values[Arrays.asList(keys).indexOf(MediaFormat.KEY_MIME)]);
            return ShadowMediaMuxer.nativeAddTrack(muxer, keys, values);
        }

        @Implementation
        protected static void nativeWriteSampleData(long muxer, int track, ByteBuffer data, int offset, int size, long timeUs, int flags) {
            byte[] bytes = new byte[size];
            ((ByteBuffer) data.duplicate().position(offset)).get(bytes);
            samples.computeIfAbsent(track, t -> new ByteArrayOutputStream()).write(bytes, 0, size);
            ShadowMediaMuxer.nativeWriteSampleData(muxer, track, data, offset, size, timeUs, flags);
        }
    }

    @Test
    @Config(shadows = MuxerLog.class)
    public void videoModeRecordsPictureAndMicrophoneIntoAnMp4ThenTheSaveScreenOpens() {
        // The logs are static and survive between tests, so each run starts them empty.
        MuxerLog.tracks.clear();
        MuxerLog.samples.clear();
        // The microphone hears a steady 7 in every byte; Robolectric's AAC encoder passes it on as it is.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Each read is filled with 7 and reports the full size, so the recorder never
                // waits for sound.
                Arrays.fill(data, offset, offset + size, (byte) 7);
                return size;
            }
        });
        activity = host.open();
        startRecording();
        assertFalse(activity.photoMode);
        assertTrue(activity.recording);
        assertTrue(activity.outputPath.startsWith(activity.videoDir) && activity.outputPath.endsWith(".mp4"));
        host.tap(R.id.toggleCapture_button);
        // Stopping shows a ProgressDialog while the video is finished.
        assertTrue(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog);
        // Three seconds of app time runs the timeout that opens the save screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor(() -> saveScreen() != null && saveScreen().isVisible());
        // The save screen opens on a 3 s timeout, not when the recorder is done.
        waitFor(() -> MuxerLog.samples.size() == 2);
        // The save screen was opened for a video, and the progress dialog has closed.
        assertFalse(saveScreen().getArguments().getBoolean("isPhoto"));
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        assertTrue(new File(activity.outputPath).isFile());
        // The video track is added first and the audio track second, so they get indices 0 and 1.
        assertEquals(Arrays.asList(MediaFormat.MIMETYPE_VIDEO_AVC, MediaFormat.MIMETYPE_AUDIO_AAC), MuxerLog.tracks);
        assertTrue(MuxerLog.samples.get(0).size() > 0);
        byte[] sound = MuxerLog.samples.get(1).toByteArray();
        assertTrue(sound.length > 0);
        for (byte b : sound) {
            assertEquals(7, b);
        }
        // Removes the fake microphone so later tests record with the default source.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void aRecordingStoppedByHandLeavesNoProgressTickerBehind() {
        activity = host.open();
        startRecording();
        host.tap(R.id.toggleCapture_button);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // After the stop and the 3 s of idling, no progressTicker stays queued on tickHandler.
        assertFalse(activity.tickHandler.hasCallbacks(activity.progressTicker));
    }

    @Test
    public void theFullFaceMaskIsDrawnOnAFaceHandedToTheRenderThread() {
        activity = host.open();
        TrackerFragment tracker = activity.trackerFragment;
        // The fake holder lets the surface callbacks be called directly with a 320×568 surface.
        SurfaceHolder holder = shadowOf((SurfaceView) tracker.getView()).getFakeSurfaceHolder();
        tracker.surfaceCreated(holder);
        tracker.surfaceChanged(holder, PixelFormat.RGBA_8888, 320, 568);
        // A swipe from the mask before it picks "cat", a full-face mask.
        activity.currentIndex = 21;
        // onNextMask moves from index 21 to the cat mask.
        activity.onNextMask();
        waitFor(() -> MaskRenderer.getSingleMask() != null);
        // The tracker's licence check refuses every key: the template face arrives where its results do.
        FaceRenderThread render = tracker.renderThread;
        // Runs on the render thread's own handler, with the template shape as the single face, the
        // other per-face arrays left empty, and a face count of 1.
        render.getHandler().post(() -> render.postFrame(new float[][]{FaceTemplate.shape66()}, new float[1][], new float[1][], new float[1], new float[1][], new float[1][], 1));
        takePhoto();
        // The mask's image is loaded for the face only when drawMask runs on it.
        Bitmap mask = BitmapFactory.decodeFile(MaskRenderer.getSingleMask());
        // Samples the centre pixel of the mask image.
        int x = mask.getWidth() / 2, y = mask.getHeight() / 2;
        byte[] drawn = new byte[4];
        FaceARLibJNI.c(MaskDrawer.faceHandles[0], x, y, 4, drawn);
        // & 255 turns the signed byte into 0–255 before it is compared with the mask pixel's
        // alpha.
        assertEquals(Color.alpha(mask.getPixel(x, y)), drawn[3] & 255);
    }

    @Test
    public void switchCameraOpensTheBackCamera() {
        activity = host.open();
        waitFor(() -> camera() != null);
        host.tap(R.id.switch_camera);
        // Id 0 is the back camera the host registered, and the preview restarts on it.
        waitFor(() -> ShadowCamera.getLastOpenedCameraId() == 0 && camera() != null && shadowOf(camera()).isPreviewing());
        assertFalse(CameraPreview.useFrontCamera);
    }

    @Test
    public void backClosesTheSaveScreenThenARecordingThenShowsTheExitPanel() {
        activity = host.open();
        takePhoto();
        activity.onBackPressed();
        // The first back press removes the save screen.
        waitFor(() -> saveScreen() == null || !saveScreen().isAdded());
        startRecording();
        String video = activity.outputPath;
        // Back during a recording stops it and the partial video file is deleted.
        activity.onBackPressed();
        assertFalse(activity.recording);
        waitFor(() -> !new File(video).exists());
        View exit = activity.findViewById(R.id.layout_admob_native_exit);
        // The exit panel stays hidden until the next back press shows it.
        assertEquals(View.INVISIBLE, exit.getVisibility());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, exit.getVisibility());
        host.tap(R.id.exit_screen_ok);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashLeadsToTheCamera() {
        // A plain Activity stands in as the screen that opens the splash.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SplashLauncher.openSplash(home);
        Intent open = shadowOf(home).getNextStartedActivity();
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class, open).setup();
        // One second of app time lets the splash's delayed start of the camera run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(FaceCameraActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }
}
