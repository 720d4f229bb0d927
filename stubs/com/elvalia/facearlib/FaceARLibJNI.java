// Stand-in for the face-AR native image loader (libFaceARLib, not served by any registry):
// a handle names one decoded image, kept here as a Bitmap.
package com.elvalia.facearlib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class FaceARLibJNI {
    private static final Map<Long, Bitmap> images = new HashMap<>();
    private static long nextHandle = 1;

    /** Allocates an image handle. */
    public static synchronized long a() {
        images.put(nextHandle, null);
        return nextHandle++;
    }

    /** Frees an image handle. */
    public static synchronized void b(long handle) {
        images.remove(handle);
    }

    /** Copies byteCount RGBA bytes of the handle's image, from (x, y), into out. */
    public static synchronized void c(long handle, int x, int y, int byteCount, byte[] out) {
        Bitmap image = images.get(handle);
        if (image == null) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.allocate(image.getByteCount());
        image.copyPixelsToBuffer(buffer);
        int start = (y * image.getWidth() + x) * 4;
        System.arraycopy(buffer.array(), start, out, 0, Math.min(byteCount, buffer.capacity() - start));
    }

    /** Decodes the file into the handle and writes its width and height into size. */
    public static synchronized boolean d(String path, long handle, int[] size) {
        Bitmap image = BitmapFactory.decodeFile(path);
        if (image == null) {
            return false;
        }
        images.put(handle, image.copy(Bitmap.Config.ARGB_8888, false));
        size[0] = image.getWidth();
        size[1] = image.getHeight();
        return true;
    }
}
