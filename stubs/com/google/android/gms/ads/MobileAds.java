// Stand-in for the ad SDK's MobileAds (com.google.android.gms.ads.MobileAds): there is no SDK to start,
// so initialize only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context, String appId) {
        Log.d("Ads", "initialize " + appId);
    }
}
