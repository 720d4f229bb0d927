package com.elvalia.magiclib.editor

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.elvalia.adlib.AdNativeDialog

/** Keeps the magic screen's native ad dialog for as long as the screen lives. */
class NativeAdViewModel(application: Application) : AndroidViewModel(application) {

    private var nativeAdDialog: AdNativeDialog? = null

    fun setNativeAdDialog(nativeAdDialog: AdNativeDialog) {
        this.nativeAdDialog = nativeAdDialog
    }

    fun getNativeAdDialog(): AdNativeDialog? = nativeAdDialog

    /** Destroys a loaded native ad and drops the dialog. */
    fun destroyNativeAd() {
        nativeAdDialog?.nativeAd?.destroy()
        nativeAdDialog = null
    }

    override fun onCleared() {
        destroyNativeAd()
    }
}
