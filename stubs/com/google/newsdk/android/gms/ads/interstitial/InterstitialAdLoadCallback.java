// Stand-in for the ad SDK's InterstitialAdLoadCallback (com.google.newsdk.android.gms.ads.interstitial).
package com.google.newsdk.android.gms.ads.interstitial;

import com.google.newsdk.android.gms.ads.LoadAdError;

/** The result of InterstitialAd.load. */
public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
