// Stand-in for Facebook Audience Network's InterstitialAdListener (com.facebook.ads).
package com.facebook.ads;

/** An AdListener that is also told when the interstitial is shown and dismissed. */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
