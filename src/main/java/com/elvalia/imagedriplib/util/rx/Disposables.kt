/*
 * Clearing helpers that skip targets already disposed; the nullable form also accepts null.
 */
package com.elvalia.imagedriplib.util.rx

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

fun CompositeDisposable.safeClearDisposable() {
    if (!isDisposed) clear()
}

fun Disposable?.safeClearDisposable() {
    if (this != null && !isDisposed) dispose()
}
