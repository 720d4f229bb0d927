// Stand-in for the ad SDK's AdRequest (com.google.newsdk.android.gms.ads): the ad network can't be had here.
package com.google.newsdk.android.gms.ads;

/** An ad request; it carries nothing, as no request reaches a network. */
public class AdRequest {
    /** The SDK's error code for a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
