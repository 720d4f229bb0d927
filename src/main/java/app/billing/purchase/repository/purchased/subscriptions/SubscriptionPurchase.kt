/*
 * InAppPurchase wired to the subscription repository, data source and mapper. purchase, reload and
 * observePurchased therefore work on subscription products and on their separately stored ids.
 */
package app.billing.purchase.repository.purchased.subscriptions

import app.billing.purchase.datasource.purchased.subscriptions.local.SubscriptionDataSource
import app.billing.purchase.datasource.purchased.subscriptions.mapper.SubscriptionDataMapper
import app.billing.purchase.datasource.purchased.subscriptions.remote.SubscriptionRepository
import app.billing.purchase.repository.purchased.inapp.InAppPurchase

class SubscriptionPurchase(
    repository: SubscriptionRepository,
    dataSource: SubscriptionDataSource,
    mapper: SubscriptionDataMapper
) : InAppPurchase(repository, dataSource, mapper)
