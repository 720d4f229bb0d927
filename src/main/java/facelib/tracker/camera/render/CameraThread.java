/*
 * Runs a Looper thread that owns the camera and acts on orders sent through its handler. run
 * prepares the looper and creates the handler, then sets ready under lock so waitForReady can
 * return; until then getHandler returns null. Texture updates, camera switches and shutdown arrive
 * as handler messages and run on this thread. When the loop quits, run releases the camera and
 * clears ready.
 */
package facelib.tracker.camera.render;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

import camera.CameraPreview;

/**
 * The face camera's camera thread: it owns the android.hardware.Camera, started with the preview
 * texture the render thread hands over, and takes its orders through its handler.
 */
public class CameraThread extends Thread {
    private final Activity activity;
    private final Object lock = new Object();
    /**
     * Guarded by lock; true from handler creation until the loop has ended.
     */
    private boolean ready;
    private StickerCollectionMapper handler;
    private Camera camera;
    private SurfaceTexture surfaceTexture;
    /**
     * Kept so switchCamera can restart with the same callback; while it is null a switch only
     * flips the flag.
     */
    private Camera.PreviewCallback previewCallback;

    public CameraThread(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new StickerCollectionMapper(this);
        synchronized (lock) {
            ready = true;
            lock.notifyAll();
        }
        Looper.loop();
        releaseCamera();
        synchronized (lock) {
            ready = false;
        }
    }

    public void waitForReady() {
        synchronized (lock) {
            // The loop rechecks ready after each wake-up, and an interrupt is swallowed so waiting
            // goes on.
            while (!ready) {
                try {
                    lock.wait();
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    public StickerCollectionMapper getHandler() {
        return handler;
    }

    /** Opens the camera that CameraPreview.useFrontCamera names and starts its preview into callback. */
    public void startPreview(Camera.PreviewCallback callback) {
        previewCallback = callback;
        // Releasing first means a repeated start never holds two cameras open; it does nothing
        // when none is open.
        releaseCamera();
        camera = CameraPreview.openCamera();
        CameraPreview.startPreview(activity, surfaceTexture, callback, camera);
    }

    public Camera getCamera() {
        return camera;
    }

    void surfaceTextureUpdated(SurfaceTexture texture) {
        surfaceTexture = texture;
        // With no camera open, the texture is only stored for the next startPreview.
        if (camera != null) {
            try {
                camera.setPreviewTexture(texture);
            } catch (IOException e) {
                Log.e("CameraThread", "preview texture", e);
            }
        }
    }

    /** Stops the camera and starts the one facing the other way. */
    void switchCamera() {
        CameraPreview.useFrontCamera = !CameraPreview.useFrontCamera;
        if (previewCallback != null) {
            startPreview(previewCallback);
        }
    }

    void shutdown() {
        releaseCamera();
        // myLooper is the calling thread's looper, which is this thread's when shutdown comes
        // through the handler.
        Looper looper = Looper.myLooper();
        if (looper != null) {
            looper.quit();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // Clears the frame callback before stopping and releasing; nulling the field turns
            // later calls into no-ops.
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
