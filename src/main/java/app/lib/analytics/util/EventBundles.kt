package app.lib.analytics.util

import android.os.Bundle

object EventBundles {
    /** Puts each parameter into the bundle under its own key, as text; null values are left out. */
    @JvmStatic
    fun addParams(params: Map<String, Any?>, bundle: Bundle) {
        for ((key, value) in params) {
            if (value != null) bundle.putString(key, value.toString())
        }
    }
}
