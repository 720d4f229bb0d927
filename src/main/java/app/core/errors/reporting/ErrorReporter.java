package app.core.errors.reporting;

import app.core.errors.ErrorListener;

/** Hands each reported error to the listener set at start-up, if any. */
public final class ErrorReporter {
    private static ErrorListener errorListener;

    public static void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public static void report(Throwable throwable) {
        if (errorListener != null) {
            errorListener.onError(throwable);
        }
    }
}
