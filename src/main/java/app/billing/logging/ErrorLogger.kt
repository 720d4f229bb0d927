/*
 * Logs each billing error under the tag Billing and passes it on to ErrorReporter.
 */
package app.billing.logging

import android.util.Log
import app.core.errors.reporting.ErrorReporter

object ErrorLogger {
    @JvmStatic
    fun log(throwable: Throwable) {
        Log.e("Billing", throwable.toString())
        ErrorReporter.report(throwable)
    }
}
