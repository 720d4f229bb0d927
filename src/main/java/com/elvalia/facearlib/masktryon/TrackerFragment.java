/*
 * Runs face tracking on camera preview frames and hands the results to a render thread that draws
 * masks on a touch-enabled surface. The static fields set by newInstance must be in place before
 * onAttach, which builds the tracker and blocks until the render thread is ready. onResume then
 * starts a camera thread and posts the preview start to it. Each NV21 frame goes through
 * tracker.update, and a full detection is queued on a small executor when fewer than two faces are
 * tracked. Per-face results are written into two-slot shared arrays, and a snapshot of them is
 * posted to the render handler. onDetach tears everything down in order.
 */
package com.elvalia.facearlib.masktryon;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.uls.multifacetrackerlib.UlsMultiTracker;

import face.warp.LivenessUtil;
import camera.CameraPreview;
import camera.CameraUtils;
import camera.listener.FrameCallback;
import camera.listener.TrackerListener;
import facelib.tracker.camera.gesture.TouchGestureListener;
import facelib.tracker.camera.render.CameraThread;
import face.render.FaceRenderThread;
import face.render.RenderHandler;
import facelib.tracker.camera.render.StickerCollectionMapper;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TrackerFragment extends Fragment implements Camera.PreviewCallback, SurfaceHolder.Callback, FaceRenderThread.FrameListener {
    public TrackerListener callback;
    public CameraThread cameraThread;
    public FaceRenderThread renderThread;
    public UlsMultiTracker tracker;

    // common variables
    public int faceCount;
    /**
     * Each array has two slots, one per face, and is allocated in initTracker, so it stays null
     * until onAttach has run with an activity. Slots are reassigned on every preview frame.
     */
    public float [][] shapes, confidences;
    /**
     * A non-null entry holds six floats: three rotation angles, then the x and y image
     * translation, then the image scale. It is null when the tracker returns no translation for
     * that face.
     */
    public float [][] poses;
    public float[] poseQualities;
    public float [][] pupils, gazes;

    public LivenessUtil faceChecker = new LivenessUtil();

    /**
     * Written by processFrame when a detection finishes. onPreviewFrame uses it to space
     * detections at least 500 ms apart while one face is tracked.
     */
    public long lastDetectionTime = 0;

    /**
     * Set true when a detection is scheduled and cleared when it completes or fails to submit.
     * While it is true, no new detection is queued.
     */
    public boolean isDetecting = false;

    /**
     * The preview size and key are written to static fields before the fragment exists, because
     * onAttach and initTracker read them. A later call overwrites them for every instance.
     */
    public static TrackerFragment newInstance(String activationKey, int width, int height) {
        previewWidth = width;
        previewHeight = height;
        TrackerFragment.activationKey = activationKey;
        return new TrackerFragment();
    }

    public void setCallback(TrackerListener callback) {
        this.callback = callback;
    }

    public static int previewWidth;
    public static int previewHeight;
    public static String activationKey;

    private static final int PERMISSION_REQUEST_CODE = 9100;
    private static final String[] PERMISSIONS_REQUESTED = { android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE };

    /**
     * Created lazily by submitTask and may be replaced there. Each replacement goes through
     * createExecutor.
     */
    public ThreadPoolExecutor executor = null;

    /**
     * The parent directory is created even when no render handler exists yet. In that case the
     * mask message is dropped.
     */
    public void setMaskPath(String path) {
        ensureParentDirectory(path);

        // the msg is added on the renderer thread message queue
        if (renderThread != null && renderThread.getHandler() != null) {
            renderThread.getHandler().sendMaskPath(path);
        }
    }

    public void setMaskVisible(boolean isVisible) {
        if (renderThread != null && renderThread.getHandler() != null) {
            renderThread.getHandler().sendMaskVisible(isVisible);
        }
    }

    /**
     * The current executor is reused while it is running and not every one of its threads is busy.
     * Otherwise it is shut down and replaced, and tasks already running finish on the old pool. If
     * submission throws, for example on rejection, isDetecting is cleared so a later frame can
     * schedule detection again.
     */
    public final void submitTask(Runnable command) {
        try {
            if (executor == null) {
                createExecutor();
            }
            if (!executor.isShutdown() && executor.getActiveCount() != executor.getMaximumPoolSize()) {
                try {
                    executor.submit(command);
                } catch (Exception e) {
                    isDetecting = false;
                }
            } else {
                executor.shutdown();
                createExecutor();
                executor.submit(command);
            }
        } catch (Exception e) {
            isDetecting = false;
        }
    }

    /**
     * Unlike the other mask setters, this calls the render thread directly rather than posting
     * through its handler, after making sure the parent directory exists.
     */
    public void loadMaskWithCallback(String path, FrameCallback callback) {
        ensureParentDirectory(path);
        if (renderThread != null) {
            renderThread.loadMask(path, callback);
        }
    }


    public void setMaskScale(float scale) {
        if (renderThread != null && renderThread.getHandler() != null) {
            renderThread.getHandler().sendMaskScale(scale);
        }
    }

    public void loadMaskStream(InputStream inputStream) {
        if (renderThread != null && renderThread.getHandler() != null) {
            renderThread.getHandler().sendMaskStream(inputStream);
        }
    }

    /**
     * Called from the OK button of the rationale dialog, so the system prompt appears only after
     * the user acknowledges the hint.
     */
    private void requestCameraPermissions(final List<String> missingPermissions, DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(
                getActivity(), missingPermissions.toArray(new String[missingPermissions.size()]), PERMISSION_REQUEST_CODE);
    }

    /**
     * Returns true only when both camera and storage access are granted. Otherwise it requests
     * just the missing ones, showing a non-cancelable hint first if any of them needs a rationale,
     * and returns false. In that case onResume does not start the camera.
     */
    public final boolean checkPermissions() {
        int permission = 0;
        List<String> missingPermissions = new ArrayList<>();
        boolean shouldRequestPermissions = false;       // show a rationale before asking?
        for (int i = 0; i < PERMISSIONS_REQUESTED.length; ++i) {
            permission = ContextCompat.checkSelfPermission(getActivity(), PERMISSIONS_REQUESTED[i]);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(PERMISSIONS_REQUESTED[i]);
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), PERMISSIONS_REQUESTED[i])) {
                    shouldRequestPermissions = true;
                }
            }
        }
        if (!missingPermissions.isEmpty()) {
            if (shouldRequestPermissions) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Hint");
                builder.setMessage("Need your permission to open camera.");
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setCancelable(false);
                builder.setPositiveButton("OK", (dialog, which) -> requestCameraPermissions(missingPermissions, dialog, which));
                builder.show();
            } else {
                ActivityCompat.requestPermissions(
                        getActivity(), missingPermissions.toArray(new String[missingPermissions.size()]), PERMISSION_REQUEST_CODE);
            }
            return false;
        }
        return true;
    }

    /**
     * Runs on an executor thread with a private copy of the frame. The preview size is read when
     * the task runs, not when it was queued.
     */
    private void processFrame(byte [] data, int rotation) {
        tracker.findFacesAndAdd(data, CameraPreview.previewSize.width, CameraPreview.previewSize.height, rotation, UlsMultiTracker.ImageDataType.NV21);
        isDetecting = false;
        lastDetectionTime = System.currentTimeMillis();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (renderThread != null && renderThread.getHandler() != null) {
            renderThread.getHandler().sendFrameAvailable();
        }
        faceCount = tracker.update(data, CameraPreview.previewSize.width, CameraPreview.previewSize.height, UlsMultiTracker.ImageDataType.NV21);
        // run a new face detection when not all faces are tracked, at most every 500 ms unless none is tracked
        if ( ((faceCount < 2)&&(faceCount == 0 || (System.currentTimeMillis() - lastDetectionTime) >= 500 )&&!isDetecting )) {
            // With 1 face tracked and the last detection 300 ms ago, nothing is scheduled. At 600
            // ms a detection is queued, provided none is still running. With 0 faces, a detection
            // is queued on every frame while none is running.
            isDetecting = true;
            // Adding 360 keeps the value non-negative before the modulo. For example, a display
            // orientation of 90 with a display rotation of 270 gives (90 + 360 - 270) % 360 = 180.
            int orientation = (CameraPreview.displayOrientation + 360 - CameraUtils.getDisplayRotation(getActivity())) % 360;
            // The copy is needed because the camera buffer is returned at the end of this method
            // and may be refilled while detection is still running.
            final byte[] frame = data.clone();
            submitTask(() -> processFrame(frame, orientation));
        }

        if ( faceCount > 0 ) {
            // Both slots are filled whenever at least one face is tracked. A slot without a face
            // receives whatever the tracker returns for that index.
            for (int faceId = 0; faceId < 2; ++faceId)  {
                // landmarks
                shapes[faceId] = tracker.getShape66p(faceId); // landmarks 66 points
                // confidences
                confidences[faceId] = tracker.getConfidence(faceId);
                // poses
                final float [] trans = tracker.getTranslationInImage(faceId);
                // Each frame gets a new six-element array, so a pose already posted to the render
                // thread is never overwritten in place.
                if (trans != null) {
                    poses[faceId] = new float[6];
                    final float [] rots = tracker.getRotationAngles(faceId);
                    poses[faceId][0] = rots[0];
                    poses[faceId][1] = rots[1];
                    poses[faceId][2] = rots[2];
                    poses[faceId][3] = trans[0];
                    poses[faceId][4] = trans[1];
                    poses[faceId][5] = tracker.getScaleInImage(faceId);
                } else {
                    poses[faceId] = null;
                }
                poseQualities[faceId] = tracker.getPoseQuality(faceId);
                // gazes and pupils
                gazes[faceId] = tracker.getGaze(faceId);
                pupils[faceId] = tracker.getPupils(faceId);
            }
        } else {
            // Only reached when faceCount is 0, so the loop clears both slots.
            for (int faceId = faceCount; faceId < 2; ++faceId) {
                shapes[faceId] = null;
                confidences[faceId] = null;
                poses[faceId] = null;
                poseQualities[faceId] = 0.0f;
                gazes[faceId] = null;
                pupils[faceId] = null;
            }
        }

        if ( renderThread != null && renderThread.getHandler() != null ) {
            // The outer arrays are copied so that the next frame's slot assignments cannot change
            // what this frame posts. The inner arrays are shared with the snapshot.
            final float[][] s = shapes.clone(), c = confidences.clone(), p = poses.clone();
            final float[][] pu = pupils.clone(), g = gazes.clone();
            final float[] q = poseQualities.clone();
            final int n = faceCount;
            renderThread.getHandler().post(() -> renderThread.postFrame(s, c, p, q, pu, g, n));
        }
        // Hands the buffer back to the camera for reuse. This must come after every read of data
        // in this method.
        camera.addCallbackBuffer(data);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering this fragment as the holder callback routes the surface lifecycle to the
        // render thread. Gestures are forwarded to the listener only when one has been set.
        TouchSurfaceView surfaceView = new TouchSurfaceView(getActivity(), null);

        surfaceView.getHolder().addCallback(this);
        surfaceView.setOnTouchListener(new TouchGestureListener(getActivity()) {
            @Override
            public void onTap() {
                if (null != callback) {
                    callback.onScreenTap();
                }
            }

            @Override
            public void onSwipeLeft() {
                if (null != callback) {
                    callback.onNextMask();
                }
            }

            @Override
            public void onSwipeRight() {
                if (null != callback) {
                    callback.onPreviousMask();
                }
            }

            @Override
            public void onPointerCountChanged(int pointerCount) {
            }
        });
        return surfaceView;
    }

    /**
     * The camera and render threads are each told to shut down and then joined. The executor is
     * then drained without a time limit. The tracker is disposed last because queued detection
     * tasks still call it.
     */
    @Override
    public void onDetach() {
        Log.e("SEDAT", "onDetach");
        super.onDetach();

        if ( cameraThread != null ) {
            StickerCollectionMapper mapper = cameraThread.getHandler();
            if ( mapper != null ) {
                mapper.sendShutdown();
            }
            try {
                cameraThread.join();
            } catch (Exception e) {
                Log.e("TrackerFragment","Error joining camera thread: " + e.getLocalizedMessage());
            }
        }

        if (renderThread != null) {
            RenderHandler mHandler = renderThread.getHandler();
            if (mHandler != null) {
                mHandler.sendShutdown();
            }
            // wait for the thread to shut down before continuing
            try {
                renderThread.join();
            } catch (Exception e) {
                Log.e("TrackerFragment","Error joining render thread: " + e.getLocalizedMessage());
            }
        }

        if (executor != null) {
            executor.shutdown();
            try {
                executor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Log.e("TrackerFragment","Error waiting for detection tasks: " + e.getLocalizedMessage());
            }
        }

        if (tracker != null) {
            tracker.dispose();
        }
    }

    /**
     * The tracker is initialised only when an activity is available. waitForReady blocks the
     * calling thread until the render thread has started, so its handler exists before any surface
     * callbacks arrive.
     */
    @Override
    public void onAttach(Context context) {
        Log.e("SEDAT", "onAttach");
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            initTracker(activity);
        }
        renderThread = new FaceRenderThread(getActivity(), previewWidth, previewHeight);
        renderThread.setName("Render thread");
        renderThread.start();
        renderThread.waitForReady();
    }

    /**
     * Sends only a shutdown message to the camera thread without joining it. onResume creates a
     * new camera thread.
     */
    @Override
    public void onPause() {
        Log.e("SEDAT", "onPause");
        super.onPause();
        if ( cameraThread != null ) {
            StickerCollectionMapper mapper = cameraThread.getHandler();
            if ( mapper != null ) {
                mapper.sendShutdown();
            }
        }
    }

    /**
     * If starting the camera thread throws, the method returns before the render thread is told to
     * resume.
     */
    @Override
    public void onResume() {
        Log.e("SEDAT", "onResume");
        super.onResume();
        if (checkPermissions()) {
            try {
                cameraThread = new CameraThread(getActivity());
                cameraThread.setName("Camera thread");
                cameraThread.start();
                cameraThread.waitForReady();
                // The preview is started on the camera thread's handler, with this fragment passed
                // as the preview callback.
                cameraThread.getHandler().post(() -> startCameraPreview());
            } catch (Exception e) {
                return;
            }
            if (renderThread != null) {
                RenderHandler mHandler = renderThread.getHandler();
                if (mHandler != null) {
                    mHandler.sendResume();
                }
            }
        }
    }

    /**
     * Relays the render thread's texture update to the camera thread's handler. A null handler is
     * skipped, but cameraThread itself is dereferenced without a check.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        StickerCollectionMapper mapper = cameraThread.getHandler();
        if ( mapper != null ) {
            mapper.sendSurfaceTextureUpdated(surface);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e("SEDAT", "surfaceChanged");
        if (renderThread != null) {
            RenderHandler mHandler = renderThread.getHandler();
            if (mHandler != null) {
                mHandler.sendSurfaceChanged(width, height);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e("SEDAT", "surfaceCreated");
        if (renderThread != null) {
            renderThread.setFrameListener(this);
            RenderHandler mHandler = renderThread.getHandler();
            if (mHandler != null) {
                mHandler.sendSurfaceCreated(holder);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e("SEDAT", "surfaceDestroyed");
        if (renderThread != null) {
            RenderHandler mHandler = renderThread.getHandler();
            if (mHandler != null) {
                mHandler.sendSurfaceDestroyed();
            }
        }
    }

    /**
     * One core thread, at most two threads, and a one-minute keep-alive. The SynchronousQueue
     * holds no tasks, so a submit made while both threads are busy is rejected rather than queued.
     */
    public final void createExecutor() {
        executor = new ThreadPoolExecutor(1, 2, 1, TimeUnit.MINUTES, new SynchronousQueue<Runnable>());
    }

    /**
     * Takes everything before the last separator, so "/a/b/mask.png" gives "/a/b". A path with no
     * separator makes lastIndexOf return -1, and substring then throws.
     */
    public final void ensureParentDirectory(String path) {
        String parentDirPath = path.substring(0, path.lastIndexOf(File.separator));
        File parentDir = new File(parentDirPath);
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
    }

    /**
     * The tracker is built for two faces. If activation fails, a toast is shown and initialise is
     * skipped, but the result arrays and tracker settings are still set up.
     */
    public final void initTracker(Context context) {
        tracker = new UlsMultiTracker(context, 2, UlsMultiTracker.UlsTrackerInterfaceType.NV21_BYTEARRAY);
        final boolean activated = tracker.activate(activationKey);
        if (!activated) {
            Toast.makeText(getActivity(), "Activation key failed.", Toast.LENGTH_LONG).show();
        } else {
            tracker.initialise();
        }
        shapes = new float [2][]; // 2 faces
        confidences = new float[2][];
        poses = new float[2][];
        pupils = new float[2][]; // pupils
        gazes = new float[2][];
        poseQualities = new float[2];

        tracker.setTrackerConfidenceThreshold(0.4f,0.3f);
        tracker.setMinFaceSize(240);
        tracker.setFaceDetectThreadNum(2);

        if (faceChecker != null)
            faceChecker.setTracker(tracker);
    }

    /**
     * Returns true as soon as faceChecker reports an open mouth for either face slot, and false
     * otherwise.
     */
    public boolean hasFaces() {
        boolean hasOpenMouth = false;
        for (int i = 0; i < 2; i++) {
            if (faceChecker.checkMouthOpen(0, i)) {
                hasOpenMouth = true;
                break;
            }
        }
        return hasOpenMouth;
    }


    private void startCameraPreview() {
        cameraThread.startPreview(this);
    }

    /**
     * Any exception from the camera handler, including one caused by a missing thread or handler,
     * is logged as a stack trace instead of being thrown.
     */
    public void stopCameraThread() {
        try {
            cameraThread.getHandler().stopCamera();
        } catch (Exception e) {
            Log.e("TrackerFragment", Arrays.toString(e.getStackTrace()));
        }
    }
}
