// Stand-in for the ad SDK's FullScreenContentCallback (com.google.newsdk.android.gms.ads).
package com.google.newsdk.android.gms.ads;

/** Told when a full-screen ad is shown and dismissed. */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
