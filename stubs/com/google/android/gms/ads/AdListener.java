// Stand-in for the ad SDK's AdListener (com.google.android.gms.ads.AdListener). Every callback does
// nothing unless overridden. S, T and J keep the obfuscated names the app's ad code uses: they are the
// fill-side callbacks, which the no-fill stand-ins never call.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void J() {
    }

    public void S() {
    }

    public void T() {
    }
}
