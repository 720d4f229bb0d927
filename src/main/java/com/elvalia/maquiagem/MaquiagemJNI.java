/*
 * Gives Java callers static entry points that hand Android bitmaps, integer settings and
 * caller-owned arrays to native image routines. filterPixelsNN and filterPixelsNNExtended forward
 * every argument unchanged, in the same order, to the natives declared in this class.
 * inpaintRegion, seamlessClone and getSkinStats instead forward to same-named methods on
 * PeopleDet. The static initializer loads the people_det library when the class is first
 * initialized, before any wrapper can run.
 */
package com.elvalia.maquiagem;

import android.graphics.Bitmap;

public class MaquiagemJNI {

    static {
        // A failed load is swallowed, so class initialization still succeeds; a native method
        // called afterwards then throws UnsatisfiedLinkError at that call instead.
        try {
            System.loadLibrary("people_det");
        }
        catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Calls PeopleDet's jniInpaintRegion, not the one declared below, and passes the color and
     * tolerance through unchanged.
     */
    public static void inpaintRegion(Bitmap image, int targetColor, int tolerance) {
        PeopleDet.jniInpaintRegion(image, targetColor, tolerance);
    }

    /**
     * Arrays are passed by reference, so anything the native routine writes into cl, px, py, u or
     * v is visible to the caller after return.
     */
    public static void filterPixelsNN(int width, int height, Bitmap bmp, int xs, int ys,
                                      int startPx, int startPy, int minx, int miny, int [] cl,
                                      int [] px, float [] py, int d, float [] u, float [] v) {
        jniFilterPixelsNN(width, height, bmp, xs, ys, startPx, startPy, minx, miny, cl, px, py, d, u, v);
    }

    public static void filterPixelsNNExtended(final int width, final int height,
                                      final Bitmap bmp, final int xs, final int ys,
                                      final int startPx, final int startPy,
                                      final int paddedPatchWidth, final int pathchHeight,
                                      final int patchInSide, final int patchMargin,
                                      final int [] normatch, final float [] u,
                                      final int d, final float[] r, final float [] g){
        jniFilterPixelsNN2(width, height, bmp, xs, ys, startPx, startPy,
                paddedPatchWidth, pathchHeight, patchInSide, patchMargin, normatch, u, d, r, g);
    }

    public static native void jniInpaintRegion(Bitmap image, int targetTransparent, int fillColor);

    public static native void jniFilterPixelsNN(int width, int height, Bitmap bmp, int xs, int ys,
                                  int startPx, int startPy, int minx, int miny, int [] cl,
                                  int [] px, float [] py, int d, float [] u, float [] v);


    public static native void jniFilterPixelsNN2(final int width, final int height,
                                                 final Bitmap bmp, final int xs, final int ys,
                                                 final int startPx, final int startPy,
                                                 final int paddedPatchWidth, final int pathchHeight,
                                                 final int patchInSide, final int patchMargin,
                                                 final int [] normatch, final float [] u,
                                                 final int d, final float[] r, final float [] g);

    /**
     * jniSeamlessClone and jniGetSkinStats are declared here, but the seamlessClone and
     * getSkinStats wrappers below reach PeopleDet's versions instead.
     */
    public static native void jniSeamlessClone(final Bitmap target, final Bitmap source, final Bitmap alpha, final int left, final int top);

    public static native void jniGetSkinStats(final Bitmap target, final Bitmap alpha, int[] out);

    public static void seamlessClone(Bitmap target, Bitmap source, Bitmap alpha, int x, int y) {
        PeopleDet.jniSeamlessClone(target, source, alpha, x, y);
    }

    public static void getSkinStats(Bitmap image, Bitmap mask, int[] out) {
        PeopleDet.jniGetSkinStats(image, mask, out);
    }
}
