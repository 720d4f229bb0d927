// Stand-in for the ad SDK's banner view, AdView (com.google.android.gms.ads).
// The ad network can't be had here: every banner request is logged under tag `Ads` and ends, on the
// main thread, in a no-fill failure handed to the ad listener, so the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.d("Ads", "banner request " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.d("Ads", "banner no fill " + adUnitId);
            if (listener != null) {
                listener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
