package app.diagnostics.crash;

import android.util.Log;

/**
 * Records a caught failure. No crash service is joined here, so it goes to the log.
 */
public class CrashReporter {
    public static void report(Throwable throwable) {
        Log.e("CrashReporter", "reported", throwable);
    }
}
