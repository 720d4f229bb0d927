// Stand-in for the ad SDK's LoadAdError (com.google.newsdk.android.gms.ads).
package com.google.newsdk.android.gms.ads;

/** Why an ad didn't load. */
public class LoadAdError {
    private final String message;

    public LoadAdError(int code, String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
