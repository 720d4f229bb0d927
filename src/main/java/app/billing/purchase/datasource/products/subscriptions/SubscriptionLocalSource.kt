/*
 * Fixes InAppLocalSource's SKU type to subscriptions, so its queries and readers of skuType, such
 * as InAppRepository, target subscription products.
 */
package app.billing.purchase.datasource.products.subscriptions

import app.billing.purchase.client.BillingClientProvider
import app.billing.purchase.datasource.products.inapp.InAppLocalSource
import com.android.billingclient.api.BillingClient

class SubscriptionLocalSource(provider: BillingClientProvider) :
    InAppLocalSource(provider, BillingClient.SkuType.SUBS)
