/*
 * Carries orders from other threads to a CameraThread. Each send method posts a message tagged
 * with a what code, and handleMessage runs the matching CameraThread method on the looper thread
 * that built this handler, which is the camera thread's own. The thread is held weakly, and
 * messages that arrive after it is collected are dropped.
 */
package facelib.tracker.camera.render;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/** The camera thread's handler: the orders other threads send to the camera thread. */
public class StickerCollectionMapper extends Handler {
    private static final int MSG_SHUTDOWN = 0;
    private static final int MSG_SURFACE_TEXTURE = 1;
    private static final int MSG_SWITCH_CAMERA = 2;
    private final WeakReference<CameraThread> thread;

    StickerCollectionMapper(CameraThread thread) {
        this.thread = new WeakReference<>(thread);
    }

    public void sendShutdown() {
        sendMessage(obtainMessage(MSG_SHUTDOWN));
    }

    public void sendSurfaceTextureUpdated(SurfaceTexture texture) {
        // The texture rides in msg.obj and is cast back in handleMessage.
        sendMessage(obtainMessage(MSG_SURFACE_TEXTURE, texture));
    }

    /** Stops the camera in use and switches to the one facing the other way. */
    public void stopCamera() {
        // Sends the switch code; the camera thread restarts a preview only if one was started
        // before.
        sendMessage(obtainMessage(MSG_SWITCH_CAMERA));
    }

    @Override
    public void handleMessage(Message msg) {
        CameraThread cameraThread = thread.get();
        if (cameraThread == null) {
            return;
        }
        switch (msg.what) {
            case MSG_SHUTDOWN:
                cameraThread.shutdown();
                break;
            case MSG_SURFACE_TEXTURE:
                cameraThread.surfaceTextureUpdated((SurfaceTexture) msg.obj);
                break;
            case MSG_SWITCH_CAMERA:
                cameraThread.switchCamera();
                break;
            // Unknown codes are ignored.
            default:
        }
    }
}
