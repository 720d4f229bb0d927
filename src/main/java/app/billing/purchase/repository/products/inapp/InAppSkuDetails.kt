/*
 * Forwards product-detail queries to its InAppLocalSource, whose SKU type decides the product
 * kind.
 */
package app.billing.purchase.repository.products.inapp

import app.billing.purchase.datasource.products.inapp.InAppLocalSource

open class InAppSkuDetails(private val source: InAppLocalSource) {
    fun query(productIds: List<String>) = source.query(productIds)
}
