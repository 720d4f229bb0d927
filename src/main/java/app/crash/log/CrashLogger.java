package app.crash.log;

import android.util.Log;

/** Crash reporting: non-fatal errors are written to the log. */
public final class CrashLogger {
    public static void logException(Throwable throwable) {
        Log.e("CrashLogger", "non-fatal", throwable);
    }
}
