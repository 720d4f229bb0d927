package camera.listener;

/** The outcome of a photo taken by the render thread; it arrives on the main thread. */
public interface FrameCallback {
    void onCaptureFailed();

    void onCaptureDone();
}
