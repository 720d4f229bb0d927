/*
 * InAppDataMapper unchanged, as a separate type for subscription purchases.
 */
package app.billing.purchase.datasource.purchased.subscriptions.mapper

import app.billing.purchase.datasource.purchased.inapp.mapper.InAppDataMapper

class SubscriptionDataMapper : InAppDataMapper()
