/*
 * Shows or removes views, and disposes a subscription only when it exists and isn't disposed.
 */
package com.elvalia.imagefilterlib.util.extensions

import android.view.View
import io.reactivex.disposables.Disposable

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun safeDispose(disposable: Disposable?) {
    if (disposable?.isDisposed == false) {
        disposable.dispose()
    }
}
