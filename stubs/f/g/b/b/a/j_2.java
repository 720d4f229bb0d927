// Stand-in for the ad SDK's InterstitialAd (com.google.android.gms.ads.InterstitialAd), under the
// obfuscated name the app's ad code uses. The ad network can't be had here: every load ends, on the
// main thread, in a no-fill failure handed to the ad listener, so the ad is never loaded or shown.
package f.g.b.b.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class j_2 {
    private b listener;
    private String adUnitId;

    public j_2(Context context) {
    }

    /** setAdListener */
    public void d(b listener) {
        this.listener = listener;
    }

    /** setAdUnitId */
    public void f(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** isLoaded */
    public boolean b() {
        return false;
    }

    /** loadAd */
    public void c(d_2 request) {
        Log.d("Ads", "interstitial request " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.d("Ads", "interstitial no fill " + adUnitId);
            if (listener != null) {
                listener.H(new k_2(k_2.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    /** show: there is never a loaded ad to show. */
    public void i() {
    }
}
