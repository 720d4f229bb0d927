// Stand-in for the ad SDK's banner view, AdView (com.google.android.gms.ads), taking the SDK's
// AdListener and AdRequest under the obfuscated names the app's ad code uses (f.g.b.b.a.b, d_2).
// The ad network can't be had here: every banner request is logged under tag `Ads` and ends, on the
// main thread, in a no-fill failure handed to the ad listener, so the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import f.g.b.b.a.b;
import f.g.b.b.a.d_2;
import f.g.b.b.a.k_2;

public class AdView extends FrameLayout {
    private String adUnitId;
    private b listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(b listener) {
        this.listener = listener;
    }

    public void loadAd(d_2 request) {
        Log.d("Ads", "banner request " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.d("Ads", "banner no fill " + adUnitId);
            if (listener != null) {
                listener.H(new k_2(k_2.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
