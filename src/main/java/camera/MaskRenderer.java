package camera;

import java.util.Arrays;

/**
 * What the face camera shows over the preview: the mask frame loop writes, each tick, which sticker
 * frame each slot draws (at a landmark or at a point) or which single full-face mask is drawn; the
 * render thread (face.render.FaceRenderThread) reads it when it draws a frame.
 */
public class MaskRenderer {
    /** One slot per texture slot of app.raltanix.FaceTextureRenderer. */
    public static final int SLOTS = 11;

    public static final class Sticker {
        public String path;
        public long handle;
        public int width;
        public int height;
        /** A landmark index, or -1 when the sticker sits at (x, y) of the preview. */
        public int pointIndex;
        public int x;
        public int y;
        public boolean rotationNeeded;
        public float scale;
    }

    private static final Sticker[] slots = new Sticker[SLOTS];
    private static String singleMask;

    public static synchronized void drawAtLandmark(int slot, String path, long handle, int[] size, int pointIndex, boolean rotationNeeded, float scale) {
        put(slot, path, handle, size, pointIndex, 0, 0, rotationNeeded, scale);
    }

    public static synchronized void drawAtPoint(int slot, String path, long handle, int[] size, int x, int y, boolean rotationNeeded, float scale) {
        put(slot, path, handle, size, -1, x, y, rotationNeeded, scale);
    }

    private static void put(int slot, String path, long handle, int[] size, int pointIndex, int x, int y, boolean rotationNeeded, float scale) {
        if (slot < 0 || slot >= SLOTS) {
            return;
        }
        Sticker sticker = new Sticker();
        sticker.path = path;
        sticker.handle = handle;
        sticker.width = size[0];
        sticker.height = size[1];
        sticker.pointIndex = pointIndex;
        sticker.x = x;
        sticker.y = y;
        sticker.rotationNeeded = rotationNeeded;
        sticker.scale = scale;
        slots[slot] = sticker;
    }

    public static synchronized void setSingleMask(String path) {
        singleMask = path;
    }

    public static synchronized void clearSlot(int slot) {
        if (slot >= 0 && slot < SLOTS) {
            slots[slot] = null;
        }
    }

    public static synchronized void clearAll() {
        Arrays.fill(slots, null);
    }

    public static synchronized Sticker[] getSlots() {
        return slots.clone();
    }

    public static synchronized String getSingleMask() {
        return singleMask;
    }
}
