package com.elvalia.segmentationuilib.views.blur

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The Blur tab's control. Blur has no panel: activating the control blurs the photo's background
 * and deactivating it clears the blur; reset and stop, the other controls' fade in and out, do the
 * same.
 */
class ImageBlurControlView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null
) : View(context, attributeSet) {

    /**
     * Listener to the blur being switched on or off.
     */
    var blurChangeListener: ((Boolean) -> Unit)? = null

    fun activate() {
        blurChangeListener?.invoke(true)
    }

    fun deactivate() {
        blurChangeListener?.invoke(false)
    }

    fun reset() {
        activate()
    }

    fun stop() {
        deactivate()
    }
}
