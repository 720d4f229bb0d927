// Stand-in for the ad SDK's InterstitialAd (com.google.newsdk.android.gms.ads.interstitial): the ad
// network can't be had here, so every load ends, on the main thread, in a no-fill failure.
package com.google.newsdk.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.newsdk.android.gms.ads.AdRequest;
import com.google.newsdk.android.gms.ads.FullScreenContentCallback;
import com.google.newsdk.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback) {
        Log.d("Ads", "interstitial request " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.")));
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
