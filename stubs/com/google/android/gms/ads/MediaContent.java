// Stand-in for the ad SDK's MediaContent (com.google.android.gms.ads), the media of a native ad.
package com.google.android.gms.ads;

public interface MediaContent {
    float getAspectRatio();
}
