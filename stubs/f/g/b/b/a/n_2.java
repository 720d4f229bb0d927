// Stand-in for the ad SDK's MobileAds (com.google.android.gms.ads.MobileAds), under the obfuscated name
// the app's ad code uses: b is initialize(Context, appId); there is no SDK to start, so it only logs.
package f.g.b.b.a;

import android.content.Context;
import android.util.Log;

public class n_2 {
    public static void b(Context context, String appId) {
        Log.d("Ads", "initialize " + appId);
    }
}
