// Stand-in for Facebook Audience Network's AudienceNetworkAds (com.facebook.ads): there is no network to set up.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
