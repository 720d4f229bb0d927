package app.billing.ui.features

import android.app.Application
import androidx.annotation.DrawableRes
import com.elvalia.billinguilib.fragment.purchase.Feature

/** What the purchase page shows, set once at start-up: its cover picture and its features. */
object FeatureScreenLauncher {
    @DrawableRes
    var coverDrawable = 0
        private set
    var features: List<Feature> = emptyList()
        private set

    @JvmStatic
    fun initialize(application: Application, @DrawableRes coverDrawable: Int, extras: List<*>, features: ArrayList<Feature>) {
        this.coverDrawable = coverDrawable
        this.features = features
    }
}
