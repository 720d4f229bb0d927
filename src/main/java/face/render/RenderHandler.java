/*
 * Carries orders from other threads to FaceRenderThread. Each send method packs its arguments into
 * a Message. handleMessage runs on the looper of the thread that created the handler, which is the
 * render thread, and calls the matching render-thread method. Orders are handled one at a time in
 * the order they were sent, so GL work never overlaps.
 */
package face.render;

import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import java.io.InputStream;
import java.lang.ref.WeakReference;

/** The face camera render thread's handler: the orders other threads send to the render thread. */
public class RenderHandler extends Handler {
    private static final int MSG_SURFACE_CREATED = 0;
    private static final int MSG_SURFACE_CHANGED = 1;
    private static final int MSG_SURFACE_DESTROYED = 2;
    private static final int MSG_FRAME_AVAILABLE = 3;
    private static final int MSG_SHUTDOWN = 4;
    private static final int MSG_RESUME = 5;
    private static final int MSG_START_RECORDING = 6;
    private static final int MSG_STOP_RECORDING = 7;
    private static final int MSG_EYE_BULGE = 8;
    private static final int MSG_TONE_CURVE = 9;
    /**
     * Weak, so queued messages do not keep the thread object alive; once it is collected, messages
     * are ignored.
     */
    private final WeakReference<FaceRenderThread> thread;

    RenderHandler(FaceRenderThread thread) {
        this.thread = new WeakReference<>(thread);
    }

    public void sendSurfaceCreated(SurfaceHolder holder) {
        sendMessage(obtainMessage(MSG_SURFACE_CREATED, holder));
    }

    public void sendSurfaceChanged(int width, int height) {
        // Width and height travel in arg1 and arg2.
        sendMessage(obtainMessage(MSG_SURFACE_CHANGED, width, height));
    }

    public void sendSurfaceDestroyed() {
        sendMessage(obtainMessage(MSG_SURFACE_DESTROYED));
    }

    public void sendFrameAvailable() {
        sendMessage(obtainMessage(MSG_FRAME_AVAILABLE));
    }

    public void sendShutdown() {
        sendMessage(obtainMessage(MSG_SHUTDOWN));
    }

    public void sendResume() {
        sendMessage(obtainMessage(MSG_RESUME));
    }

    /** Starts recording a video to path. */
    public void sendMaskPath(String path) {
        sendMessage(obtainMessage(MSG_START_RECORDING, path));
    }

    /** Stops the recording: true keeps the video, false deletes it. */
    public void sendMaskVisible(boolean keep) {
        // The flag travels as 1 or 0 in arg1.
        sendMessage(obtainMessage(MSG_STOP_RECORDING, keep ? 1 : 0, 0));
    }

    /** The eye-bulge strength of the current mask. */
    public void sendMaskScale(float scale) {
        // The float's bits travel in arg1 and are restored exactly on the other side; 1.5f is sent
        // as 0x3FC00000.
        sendMessage(obtainMessage(MSG_EYE_BULGE, Float.floatToIntBits(scale), 0));
    }

    /** The tone curve of the current mask (a raw resource stream). */
    public void sendMaskStream(InputStream stream) {
        // The render thread closes the stream once it has read it.
        sendMessage(obtainMessage(MSG_TONE_CURVE, stream));
    }

    @Override
    public void handleMessage(Message msg) {
        FaceRenderThread renderThread = thread.get();
        if (renderThread == null) {
            return;
        }
        switch (msg.what) {
            case MSG_SURFACE_CREATED:
                renderThread.surfaceCreated((SurfaceHolder) msg.obj);
                break;
            case MSG_SURFACE_CHANGED:
                renderThread.surfaceChanged(msg.arg1, msg.arg2);
                break;
            case MSG_SURFACE_DESTROYED:
                renderThread.surfaceDestroyed();
                break;
            case MSG_FRAME_AVAILABLE:
                renderThread.frameAvailable();
                break;
            case MSG_SHUTDOWN:
                renderThread.shutdown();
                break;
            // Resume is handled like a new frame: the newest camera image is latched and drawn.
            case MSG_RESUME:
                renderThread.frameAvailable();
                break;
            case MSG_START_RECORDING:
                renderThread.startRecording((String) msg.obj);
                break;
            case MSG_STOP_RECORDING:
                renderThread.stopRecording(msg.arg1 == 1);
                break;
            case MSG_EYE_BULGE:
                renderThread.setEyeBulge(Float.intBitsToFloat(msg.arg1));
                break;
            case MSG_TONE_CURVE:
                renderThread.setToneCurve((InputStream) msg.obj);
                break;
            // Unknown codes are ignored.
            default:
        }
    }
}
