// Stand-in for the ad SDK's AdListener (com.google.android.gms.ads.AdListener), under the obfuscated
// name the app's ad code uses. Every callback does nothing unless overridden: H is onAdFailedToLoad,
// A onAdClosed; S, T and J are the fill-side callbacks, which the no-fill stand-ins never call.
package f.g.b.b.a;

public abstract class b {
    public void A() {
    }

    public void H(k_2 error) {
    }

    public void J() {
    }

    public void S() {
    }

    public void T() {
    }
}
