package app.billing.purchase.datasource.purchased.inapp.mapper

import com.android.billingclient.api.Purchase

/** The product ids of the purchases that are paid (not pending). */
open class InAppDataMapper {
    fun map(purchases: List<Purchase>): List<String> =
        purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }.flatMap { it.skus }
}
