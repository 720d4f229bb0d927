/*
 * Queries purchases and opens the purchase flow through the shared BillingClientProvider.
 */
package app.billing.purchase.datasource.purchased.inapp.remote

import android.app.Activity
import app.billing.purchase.client.BillingClientProvider
import app.billing.purchase.datasource.products.inapp.InAppLocalSource
import com.android.billingclient.api.SkuDetails

/** The store's purchases of the kind of products the source holds. */
open class InAppRepository(private val provider: BillingClientProvider, private val source: InAppLocalSource) {
    /**
     * The source's skuType picks the kind of purchase queried, so a subscription source yields
     * subscription purchases.
     */
    fun queryPurchases() = provider.queryPurchases(source.skuType)

    /**
     * The SkuDetails passed in decides what is bought; the source plays no part.
     */
    fun purchase(activity: Activity, product: SkuDetails) = provider.purchase(activity, product)
}
