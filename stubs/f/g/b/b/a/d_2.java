// Stand-in for the ad SDK's AdRequest and AdRequest.Builder (com.google.android.gms.ads), under the
// obfuscated names the app's ad code uses: b adds network extras, c a test device, d builds.
package f.g.b.b.a;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class d_2 {
    public final List<String> testDevices;

    d_2(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static class a {
        private final List<String> testDevices = new ArrayList<>();

        public a b(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public a c(String testDevice) {
            testDevices.add(testDevice);
            return this;
        }

        public d_2 d() {
            return new d_2(testDevices);
        }
    }
}
