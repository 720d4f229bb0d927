/*
 * Passes purchase queries for one SKU type straight to BillingClientProvider.queryPurchases.
 */
package app.billing.purchase.datasource.billing

import app.billing.purchase.client.BillingClientProvider

class BillingDataSource(private val provider: BillingClientProvider) {
    fun queryPurchases(skuType: String) = provider.queryPurchases(skuType)
}
