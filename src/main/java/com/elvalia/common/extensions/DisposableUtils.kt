/*
 * Wraps RxJava's CompositeDisposable: addTo puts a subscription in the group, and dispose disposes
 * all of them at once.
 */
package com.elvalia.common.extensions

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

object DisposableUtils {

    fun addTo(disposables: CompositeDisposable, disposable: Disposable) {
        disposables.add(disposable)
    }

    fun dispose(disposables: CompositeDisposable) {
        disposables.dispose()
    }
}
