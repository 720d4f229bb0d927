// Stand-in for Facebook Audience Network's AdListener (com.facebook.ads).
package com.facebook.ads;

/** Told how an ad's load ends and when it is clicked or seen. */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
