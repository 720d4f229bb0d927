package com.elvalia.adlib;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The native ad of a screen's exit layout: requested once, when a screen that shows the exit layout
 * resumes, and kept for the exit layout to show.
 */
public class ExitAdProvider {
    public static AdNativeDialog exitAd;

    public static void loadExitAd(Activity activity) {
        if (exitAd == null && activity instanceof AppCompatActivity) {
            exitAd = new AdNativeDialog((AppCompatActivity) activity, 197);
        }
    }
}
