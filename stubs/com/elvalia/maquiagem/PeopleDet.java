// Stand-in for the makeup editor's native pixel library "people_det" (libpeople_det.so, not served
// by any registry): the three routines MaquiagemJNI forwards to for the render thread (inpaint a
// spot, blend the brow patch, skin statistics), done in Java.
package com.elvalia.maquiagem;

import android.graphics.Bitmap;

public class PeopleDet {

    /**
     * Fills the disc of radius targetTransparent (the render thread passes the spot's radius) at
     * the centre of the (mutable) image from the pixels around it, so a spot inside it disappears
     * into the surrounding skin. fillColor is not needed for that.
     */
    public static void jniInpaintRegion(Bitmap image, int targetTransparent, int fillColor) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        boolean[] hole = new boolean[w * h];
        float r = Math.min(targetTransparent, Math.min(w, h) / 2f - 1);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float dx = x - w / 2f + 0.5f;
                float dy = y - h / 2f + 0.5f;
                hole[y * w + x] = dx * dx + dy * dy <= r * r;
            }
        }
        fillFromEdge(pixels, hole, w, h);
        image.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * Blends the masked area into the (mutable) target: the mask, the size of source, is centred
     * on (x, y) of the target (the render thread passes the patch's centre as left and top), and
     * the target inside it is refilled smoothly from the target around it, so what the mask
     * covered (a brow) gives way to the surrounding skin.
     */
    public static void jniSeamlessClone(Bitmap target, Bitmap source, Bitmap alpha, int x, int y) {
        int w = target.getWidth();
        int h = target.getHeight();
        int mw = alpha.getWidth();
        int mh = alpha.getHeight();
        int[] pixels = new int[w * h];
        int[] mask = new int[mw * mh];
        target.getPixels(pixels, 0, w, 0, 0, w, h);
        alpha.getPixels(mask, 0, mw, 0, 0, mw, mh);
        boolean[] hole = new boolean[w * h];
        int left = x - mw / 2;
        int top = y - mh / 2;
        for (int my = 0; my < mh; my++) {
            for (int mx = 0; mx < mw; mx++) {
                int tx = left + mx;
                int ty = top + my;
                if (tx > 0 && ty > 0 && tx < w - 1 && ty < h - 1 && (mask[my * mw + mx] >>> 24) > 127) {
                    hole[ty * w + tx] = true;
                }
            }
        }
        fillFromEdge(pixels, hole, w, h);
        target.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * Fills out with the skin under the mask: mean red, green and blue (weighted by the mask's
     * alpha) and the number of pixels the mask touches. image and mask have the same size.
     */
    public static void jniGetSkinStats(Bitmap image, Bitmap mask, int[] out) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = new int[w * h];
        int[] weights = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        mask.getPixels(weights, 0, w, 0, 0, w, h);
        double r = 0;
        double g = 0;
        double b = 0;
        double total = 0;
        int count = 0;
        for (int i = 0; i < pixels.length; i++) {
            int a = weights[i] >>> 24;
            if (a > 0) {
                r += ((pixels[i] >> 16) & 0xFF) * a;
                g += ((pixels[i] >> 8) & 0xFF) * a;
                b += (pixels[i] & 0xFF) * a;
                total += a;
                count++;
            }
        }
        if (count > 0) {
            out[0] = (int) Math.round(r / total);
            out[1] = (int) Math.round(g / total);
            out[2] = (int) Math.round(b / total);
        }
        out[3] = count;
    }

    /**
     * Solves the hole as a smooth membrane over its edge pixels (Gauss-Seidel on each channel),
     * starting from the edge's mean colour. Holes must not touch the border of the array.
     */
    private static void fillFromEdge(int[] pixels, boolean[] hole, int w, int h) {
        float[][] channels = new float[3][w * h];
        long[] sum = new long[3];
        int edgeCount = 0;
        for (int i = 0; i < pixels.length; i++) {
            for (int c = 0; c < 3; c++) {
                channels[c][i] = (pixels[i] >> (16 - c * 8)) & 0xFF;
            }
            int x = i % w;
            if (!hole[i] && ((x > 0 && hole[i - 1]) || (x < w - 1 && hole[i + 1]) || (i >= w && hole[i - w]) || (i + w < pixels.length && hole[i + w]))) {
                for (int c = 0; c < 3; c++) {
                    sum[c] += (long) channels[c][i];
                }
                edgeCount++;
            }
        }
        if (edgeCount == 0) {
            return;
        }
        for (int i = 0; i < pixels.length; i++) {
            if (hole[i]) {
                for (int c = 0; c < 3; c++) {
                    channels[c][i] = sum[c] / (float) edgeCount;
                }
            }
        }
        for (int iteration = 0; iteration < 200; iteration++) {
            for (int y = 1; y < h - 1; y++) {
                for (int x = 1; x < w - 1; x++) {
                    int i = y * w + x;
                    if (hole[i]) {
                        for (int c = 0; c < 3; c++) {
                            float[] ch = channels[c];
                            ch[i] = (ch[i - 1] + ch[i + 1] + ch[i - w] + ch[i + w]) / 4f;
                        }
                    }
                }
            }
        }
        for (int i = 0; i < pixels.length; i++) {
            if (hole[i]) {
                pixels[i] = (pixels[i] & 0xFF000000) | (Math.round(channels[0][i]) << 16) | (Math.round(channels[1][i]) << 8) | Math.round(channels[2][i]);
            }
        }
    }
}
