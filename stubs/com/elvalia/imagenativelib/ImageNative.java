package com.elvalia.imagenativelib;

import android.graphics.Bitmap;

/**
 * Stand-in for the native image library: blur(bitmap, radius) blurs the bitmap in place, here with a
 * plain box blur (one horizontal and one vertical pass).
 */
public final class ImageNative {
    public static final ImageNative INSTANCE = new ImageNative();

    public final void blur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        pixels = pass(pass(pixels, w, h, radius, 1, w), w, h, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    // Averages each pixel with its neighbours along one axis: step 1 walks a row, step w a column.
    private static int[] pass(int[] in, int w, int h, int radius, int step, int lineStep) {
        int[] out = new int[in.length];
        int lines = step == 1 ? h : w, length = step == 1 ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++, n++) {
                    int c = in[line * lineStep + k * step];
                    a += c >>> 24; r += (c >> 16) & 255; g += (c >> 8) & 255; b += c & 255;
                }
                out[line * lineStep + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
