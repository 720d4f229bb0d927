// Stand-in for the ad SDK's LoadAdError (com.google.android.gms.ads.LoadAdError), under the obfuscated
// name the app's ad code uses: an error code and its message.
package f.g.b.b.a;

public class k_2 {
    public static final int ERROR_CODE_NO_FILL = 3;

    private final int code;
    private final String message;

    public k_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "Code: " + code + ", Message: " + message;
    }
}
