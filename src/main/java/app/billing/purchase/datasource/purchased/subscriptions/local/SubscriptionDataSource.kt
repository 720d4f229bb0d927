/*
 * A distinct PurchasedDataSource type for stored subscription ids, with its behaviour inherited
 * unchanged.
 */
package app.billing.purchase.datasource.purchased.subscriptions.local

import app.billing.purchase.datasource.purchased.inapp.local.PurchasedDataSource
import com.elvalia.billinglib.datasource.purchased.PurchasedDao

class SubscriptionDataSource(dao: PurchasedDao) : PurchasedDataSource(dao)
