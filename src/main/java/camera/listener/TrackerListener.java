package camera.listener;

/** Gestures on the face camera's preview: a tap, and swipes to the next or previous mask. */
public interface TrackerListener {
    void onScreenTap();

    void onNextMask();

    void onPreviousMask();
}
