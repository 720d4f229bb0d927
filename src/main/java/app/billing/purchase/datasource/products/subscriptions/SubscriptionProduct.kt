/*
 * Pairs a store SKU id with its SubscriptionType. The four presets use the ids monthly, weekly,
 * yearly and lifetime, which PurchasedUseCase matches against the stored subscription ids.
 */
package app.billing.purchase.datasource.products.subscriptions

import com.elvalia.billinglib.datasource.products.subscriptions.SubscriptionType

data class SubscriptionProduct(val skuId: String, val type: SubscriptionType) {
    companion object {
        val monthly = SubscriptionProduct("monthly", SubscriptionType.MONTHLY)
        val weekly = SubscriptionProduct("weekly", SubscriptionType.WEEKLY)
        val yearly = SubscriptionProduct("yearly", SubscriptionType.YEARLY)
        val lifetime = SubscriptionProduct("lifetime", SubscriptionType.LIFETIME)
    }
}
