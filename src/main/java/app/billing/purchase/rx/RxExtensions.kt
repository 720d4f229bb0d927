package app.billing.purchase.rx

import app.billing.logging.ErrorLogger
import io.reactivex.Completable

object RxExtensions {
    /** Logs an error and completes instead. */
    fun withLogging(completable: Completable): Completable =
        completable.doOnError { ErrorLogger.log(it) }.onErrorComplete()
}
