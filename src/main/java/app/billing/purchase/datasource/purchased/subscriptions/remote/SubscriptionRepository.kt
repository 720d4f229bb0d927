/*
 * InAppRepository bound to a SubscriptionLocalSource, so queryPurchases asks the store only for
 * subscription purchases.
 */
package app.billing.purchase.datasource.purchased.subscriptions.remote

import app.billing.purchase.client.BillingClientProvider
import app.billing.purchase.datasource.products.subscriptions.SubscriptionLocalSource
import app.billing.purchase.datasource.purchased.inapp.remote.InAppRepository

class SubscriptionRepository(provider: BillingClientProvider, source: SubscriptionLocalSource) :
    InAppRepository(provider, source)
