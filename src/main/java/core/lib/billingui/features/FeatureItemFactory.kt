/*
 * Returns a separate copy of the given features, so later changes to the input list do not affect
 * it.
 */
package core.lib.billingui.features

import android.content.Context
import com.elvalia.billinguilib.fragment.purchase.Feature

object FeatureItemFactory {
    fun getFeatures(context: Context, features: ArrayList<Feature>): List<Feature> = features.toList()
}
