/*
 * Callback to which ErrorReporter hands each reported error.
 */
package app.core.errors;

public interface ErrorListener {
    void onError(Throwable throwable);
}
