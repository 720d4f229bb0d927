package com.elvalia.photoactivity;

import android.app.ActivityManager;
import android.content.Context;

/** The largest side the editors may give a photo. */
public final class ImageSizes {
    /** The app's build flavour, set by home. */
    public static String flavour;

    private ImageSizes() {
    }

    /**
     * maxSize, or less where the app's memory would not hold imageCount photos of that size in
     * ARGB_8888 a few times over (halved again when lowMemory).
     */
    public static int maxImageSize(Context context, int imageCount, float maxSize, boolean lowMemory, String flavour) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        long bytes = (long) activityManager.getMemoryClass() * 1024 * 1024 / (lowMemory ? 2 : 1);
        double side = Math.sqrt(bytes / (4.0 * 4 * Math.max(1, imageCount)));
        return (int) Math.min(maxSize, side);
    }
}
