// Stand-in for the ad SDK's InterstitialAd (com.google.android.gms.ads.InterstitialAd). The ad network
// can't be had here: every load ends, on the main thread, in a no-fill failure handed to the ad listener, so the ad is never loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private AdListener listener;
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public boolean isLoaded() {
        return false;
    }

    public void loadAd(AdRequest request) {
        Log.d("Ads", "interstitial request " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.d("Ads", "interstitial no fill " + adUnitId);
            if (listener != null) {
                listener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    /** There is never a loaded ad to show. */
    public void show() {
    }
}
