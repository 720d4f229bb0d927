// Stand-in for the ad SDK's UnifiedNativeAd (com.google.android.gms.ads.formats), under the obfuscated
// name the app's ad code uses. The no-fill loader never produces one. a is destroy; c, d and e the
// body, call to action and headline; f the icon; h the media content; i the mediation adapter class
// name; j, k and l the price, star rating and store.
package f.g.b.b.a.w;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

public abstract class g_2 {
    public abstract void a();

    public abstract String c();

    public abstract String d();

    public abstract String e();

    public abstract Image f();

    public abstract MediaContent h();

    public abstract String i();

    public abstract String j();

    public abstract Double k();

    public abstract String l();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(g_2 ad);
    }

    public abstract static class Image {
        public abstract Drawable a();
    }
}
