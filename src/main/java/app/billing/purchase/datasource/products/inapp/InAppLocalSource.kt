package app.billing.purchase.datasource.products.inapp

import app.billing.purchase.client.BillingClientProvider
import com.android.billingclient.api.BillingClient

/** The store's details (title, price) of products of one kind: in-app products here. */
open class InAppLocalSource @JvmOverloads constructor(
    private val provider: BillingClientProvider,
    val skuType: String = BillingClient.SkuType.INAPP
) {
    fun query(productIds: List<String>) = provider.querySkuDetails(skuType, productIds)
}
