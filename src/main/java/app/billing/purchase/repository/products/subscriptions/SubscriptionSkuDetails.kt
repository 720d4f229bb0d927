/*
 * InAppSkuDetails over a SubscriptionLocalSource, so its queries fetch subscription product
 * details.
 */
package app.billing.purchase.repository.products.subscriptions

import app.billing.purchase.datasource.products.subscriptions.SubscriptionLocalSource
import app.billing.purchase.repository.products.inapp.InAppSkuDetails

class SubscriptionSkuDetails(source: SubscriptionLocalSource) : InAppSkuDetails(source)
