package com.elvalia.canvastext

import android.content.Context
import android.graphics.Matrix
import android.view.View

/** A view drawn over the photo; [data] holds where it is drawn. */
open class DecorateView(context: Context) : View(context) {

    val data = DecorateData()

    class DecorateData {
        /** Maps the decoration's own pixels to the container's. */
        val canvasMatrix = Matrix()
    }
}
