/*
 * Runs a face tracker once on a still bitmap taken from the hosting MaqLayoutActivity and hands
 * the landmark results, with a SurfaceView, to a separate makeup render thread. onCreate builds
 * the per-face arrays and the tracker and starts the thread, onCreateView supplies the surface,
 * and the SurfaceHolder callbacks forward the surface, its size and the tracking data to the
 * thread's handler. The result arrays are shared fields that updateTracking fills and the render
 * thread and static getters read by reference. newInstance must be used so that the model argument
 * and the activation key exist before onCreate runs.
 */
package com.elvalia.maquiagem.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elvalia.maquiagem.model.MaquiagemModel;
import com.uls.multifacetrackerlib.UlsMultiTracker;
import com.uls.multifacetrackerlib.UlsTrackerMode;

import app.makeup.render.MakeupRenderThread;
import app.makeup.render.RenderMaquiagemHandler;
import face.warp.LivenessUtil;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class MaquiagemFragment extends Fragment implements SurfaceHolder.Callback {
    public LivenessUtil trackerController;
    public UlsMultiTracker tracker;
    /**
     * Each per-face array has MAX_TRACKED_FACES slots, where slot i holds the tracker's data for
     * face i, or null (false, or 0 for poseQualities) when that face was not found.
     */
    public boolean[] trackedFlags;
    public float[][] poses;
    public float[][] pupils;
    public float[][] shapes;
    public float[][] confidences;
    public float[][] gazes;


    /**
     * Static so that newInstance can store it before the fragment exists; initTracker reads it
     * during onCreate.
     */
    public static String activationKey;
    private static final String TAG = "TrackerFragment";
    private static final String PARAM_MODEL = "model";
    private static final int MAX_NUM_FACES = 3;
    /**
     * Both thresholds are passed together to setTrackerConfidenceThreshold in initTracker.
     */
    private static final float MIN_CONFIDENCE = 0.2f;
    private static final float MAX_CONFIDENCE = 0.2f;
    private static final int MAX_TRACKED_FACES = 3;

    public Bitmap image;

    public Context context;
    public MaquiagemModel model;
    public MakeupRenderThread renderThread;
    public float[] poseQualities;
    public boolean sendUpdateMessage;

    /**
     * The handler is stored inside a fresh model that travels in the arguments bundle, so onCreate
     * reads it back from there.
     */
    public static MaquiagemFragment newInstance(String key, Handler messageHandler) {
        activationKey = key;
        Bundle args = new Bundle();
        MaquiagemModel model = new MaquiagemModel();
        model.setHandler(messageHandler);
        args.putParcelable(PARAM_MODEL, model);
        MaquiagemFragment fragment = new MaquiagemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Required empty constructor for fragments
     */
    public MaquiagemFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        model = (MaquiagemModel) bundle.getParcelable(PARAM_MODEL);
        // The cast requires the host activity to be a MaqLayoutActivity; its originalBitmap
        // becomes the image that is tracked and that sizes the surface.
        image = ((MaqLayoutActivity)getActivity()).originalBitmap;

        // initialize tracker

        shapes = new float[MAX_TRACKED_FACES][];
        confidences = new float[MAX_TRACKED_FACES][];
        poses = new float[MAX_TRACKED_FACES][];
        poseQualities = new float[MAX_TRACKED_FACES];
        pupils = new float[MAX_TRACKED_FACES][];
        gazes = new float[MAX_TRACKED_FACES][];
        trackedFlags = new boolean[MAX_TRACKED_FACES];
        // The tracker must exist before the render thread starts, because surfaceChanged calls
        // updateTracking on it.
        initTracker(context);

        // initialize render thread
        renderThread = new MakeupRenderThread(context, image, ((MaqLayoutActivity)getActivity()).workingBitmap);
        renderThread.setName("Rendering thread");
        renderThread.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SurfaceView surfaceView = new SurfaceView(getActivity());
        surfaceView.getHolder().addCallback(this);
        if (image != null && !image.isRecycled()) {
            // The surface is sized to the bitmap's pixel dimensions only when the bitmap is still
            // usable; otherwise the view keeps the container's default layout.
            surfaceView.setLayoutParams(new FrameLayout.LayoutParams(image.getWidth(), image.getHeight()));
        }
        return surfaceView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // turn off rendering loop
        if (renderThread != null) {
            RenderMaquiagemHandler handler = renderThread.getRenderHandler();

            if (handler != null) {
                handler.postInit();
            }
            // wait for the render thread to finish
            try {
                // join blocks the calling thread until the render thread has ended; an
                // interruption or other exception is only logged.
                renderThread.join();
            } catch (Exception ex) {
                Log.e(TAG, "Error joining render thread: " + ex.getLocalizedMessage());
            }
        }
    }

    public RenderMaquiagemHandler getRenderer() {
        return renderThread != null ? renderThread.getRenderHandler() : null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Blocks until the render thread reports ready before asking it for its handler; any
            // failure here is printed and the surface is not handed over.
            renderThread.waitUntilReady();
            RenderMaquiagemHandler handler = renderThread.getRenderHandler();
            if (handler != null)
                handler.postSurface(holder);
            renderThread.released = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (renderThread != null) {
            RenderMaquiagemHandler handler = renderThread.getRenderHandler();
            if (handler != null) {
                handler.postSizedModel(width, height, model);

                // Runs on the calling thread before the Runnable below is posted, so the arrays
                // are already filled, or cleared, when setLandmarkData runs on the render thread.
                updateTracking();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        renderThread.setLandmarkData(model, shapes, confidences, poses, poseQualities, pupils, gazes, trackedFlags);
                    }
                });
            }
        }
        if (sendUpdateMessage && model != null && model.getHandler() != null) {
            // Message code 108 goes to the model's handler only while sendUpdateMessage is true,
            // and surfaceDestroyed sets it back to false.
            Message msg = Message.obtain(model.getHandler(), 108);
            if (msg != null && msg.getTarget() != null)
                msg.sendToTarget();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (renderThread != null ) {
            RenderMaquiagemHandler handler = renderThread.getRenderHandler();
            if (handler != null) {
                handler.postSurfaceChanged(holder);
            }
        }
        sendUpdateMessage = false;
    }

    public final void initTracker(Context context) {

        try {
            // Up to MAX_NUM_FACES (3) faces; the minimum face size of 40 and both confidence
            // thresholds are set before activation is checked.
            tracker = new UlsMultiTracker(context, MAX_NUM_FACES, UlsMultiTracker.UlsTrackerInterfaceType.NV21_BYTEARRAY);
            tracker.setTrackerConfidenceThreshold(MIN_CONFIDENCE, MAX_CONFIDENCE);
            boolean activated = tracker.activate(activationKey);
            tracker.setTrackMode(UlsTrackerMode.TRACK_COMBINED);
            tracker.setHighPrecision(true);
            tracker.setSticky(false);

            tracker.setMinFaceSize(40);
            // Without activation the tracker is never initialised and only a toast is shown, but
            // trackerController is still built around it.
            if (!activated) {
                Toast.makeText(context, "Activation key failed.", Toast.LENGTH_LONG).show();
            } else {
                tracker.initialise();
            }

            trackerController = new LivenessUtil();
            trackerController.setTracker(tracker);
        } catch (Exception ex) {
            Log.e(TAG, "Tracker initialisation failed", ex);
        }
    }

    /**
     * Fills the shared per-face arrays from the current bitmap. Once slot 0 has a shape, later
     * calls return at once, so each fragment instance tracks its image only once.
     */
    public final void updateTracking() {
        // tracking runs only once, while no shape has been found yet
        if (shapes != null && shapes[0] != null) return;
        if (tracker == null) return;
        if (image != null && !image.isRecycled()) {
            int height = image.getHeight();
            int width = image.getWidth();

            int[] pixels = new int[width * height];

            // getPixels yields one ARGB int per pixel, row by row, with stride equal to the image
            // width.
            image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());

            // pack the ARGB pixels into a byte array
            int bytesPerPixel = 4;
            // ByteBuffer is big-endian by default, so each int is written as its A, R, G, B bytes
            // in that order; a 640x480 image gives 307200 ints and 1228800 bytes.
            ByteBuffer buffer = ByteBuffer.allocate(pixels.length * bytesPerPixel);
            IntBuffer ibuff = buffer.asIntBuffer();
            ibuff.put(pixels);
            byte[] data = buffer.array();

            // first frame
            int detectedFaces;

            boolean facesDetected = tracker.findFacesAndAdd(data, width, height, 0, UlsMultiTracker.ImageDataType.ARGB);
            if (facesDetected) {

                // update the tracker on consecutive frames
                detectedFaces = MAX_NUM_FACES;
                for (int i = 0; i < MAX_NUM_FACES && i < detectedFaces; i++) {
                    // process the next frame (using the same frame data)
                    detectedFaces = tracker.update(data, width, height, UlsMultiTracker.ImageDataType.ARGB);
                    String trackedText = "Tracked faces: " + detectedFaces;
                }

                // grab the tracked facial data & visualise
                for (int i = 0; i < MAX_TRACKED_FACES; i++) {
                    shapes[i] = tracker.getShape(i);
                    confidences[i] =  tracker.getConfidence(i);
                    float[] trans = tracker.getTranslationInImage(i);
                    if (trans != null) {
                        // A pose is six floats: the three rotation angles, the x and y translation
                        // in the image, then the scale in the image.
                        poses[i] = new float[6];
                        float[] rots = tracker.getRotationAngles(i);
                        poses[i][0] = rots[0];
                        poses[i][1] = rots[1];
                        poses[i][2] = rots[2];
                        poses[i][3] = trans[0];
                        poses[i][4] = trans[1];
                        poses[i][5] = tracker.getScaleInImage(i);
                    } else {
                        poses[i] = null;
                    }
                    poseQualities[i] = tracker.getPoseQuality(i);
                    gazes[i] = tracker.getGaze(i);
                    pupils[i] = tracker.getPupils(i);

                    // The flag for each slot comes from checkMouthOpen with 0 as its first
                    // argument and the slot index as its second.
                    trackedFlags[i] = trackerController.checkMouthOpen(0, i);
                }
            } else {
                // Clearing every slot keeps shapes[0] null, so the next surfaceChanged retries
                // detection.
                for (int i = 0; i < MAX_TRACKED_FACES; i++) {
                    shapes[i] = null;
                    confidences[i] =  null;
                    poses[i] = null;
                    poseQualities[i] = 0.0f;
                    gazes[i] = null;
                    pupils[i] = null;
                    trackedFlags[i] = false;
                }
            }
        }
    }

    public void setModel(MaquiagemModel maquiagemModel) {
        this.model = maquiagemModel;
    }

    public static MaquiagemModel getModel(MaquiagemFragment maquiagemFragment) {
        return maquiagemFragment.model;
    }

    /**
     * Returns the live array, not a copy, so callers see later writes by updateTracking.
     */
    public static float[][] getShapes(MaquiagemFragment maquiagemFragment) {
        return maquiagemFragment.shapes;
    }

    public static float[][] getConfidences(MaquiagemFragment maquiagemFragment) {
        return maquiagemFragment.confidences;
    }

    public static float[][] getPoses(MaquiagemFragment maquiagemFragment) {
        return maquiagemFragment.poses;
    }

    public static float[] getPoseQualities(MaquiagemFragment maquiagemFragment) {
        return maquiagemFragment.poseQualities;
    }

    public static float[][] getPupils(MaquiagemFragment maquiagemFragment) {
        return maquiagemFragment.pupils;
    }

    public static float[][] getGazes(MaquiagemFragment maquiagemFragment) {
        return maquiagemFragment.gazes;
    }

    public static boolean[] getTrackedFlags(MaquiagemFragment maquiagemFragment) {
        return maquiagemFragment.trackedFlags;
    }

    public static MakeupRenderThread getRenderThread(MaquiagemFragment maquiagemFragment) {
        return maquiagemFragment.renderThread;
    }
}
