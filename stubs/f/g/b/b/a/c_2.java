// Stand-in for the ad SDK's AdLoader and AdLoader.Builder (com.google.android.gms.ads), under the
// obfuscated names the app's ad code uses. The ad network can't be had here: every native ad request
// ends, on the main thread, in a no-fill failure handed to the ad listener, and no ad is ever loaded.
package f.g.b.b.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import f.g.b.b.a.w.g_2;

public class c_2 {
    private final String adUnitId;
    private final b listener;

    c_2(String adUnitId, b listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    /** loadAd */
    public void a(d_2 request) {
        Log.d("Ads", "native request " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.d("Ads", "native no fill " + adUnitId);
            if (listener != null) {
                listener.H(new k_2(k_2.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    public static class a {
        private final String adUnitId;
        private b listener;

        public a(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        /** forUnifiedNativeAd */
        public a e(g_2.OnUnifiedNativeAdLoadedListener loadedListener) {
            return this;
        }

        /** withAdListener */
        public a f(b listener) {
            this.listener = listener;
            return this;
        }

        /** build */
        public c_2 a() {
            return new c_2(adUnitId, listener);
        }
    }
}
