/*
 * Refreshes the locally stored purchased ids of both product kinds from the store.
 * Completable.merge subscribes to both queries at once and completes when both have finished.
 */
package app.billing.purchase.repository.billing

import app.billing.purchase.datasource.billing.BillingDataSource
import app.billing.purchase.datasource.purchased.inapp.local.PurchasedDataSource
import app.billing.purchase.datasource.purchased.inapp.mapper.InAppDataMapper
import app.billing.purchase.datasource.purchased.subscriptions.local.SubscriptionDataSource
import com.android.billingclient.api.BillingClient
import io.reactivex.Completable

class BillingUseCase(
    private val billing: BillingDataSource,
    private val inApp: PurchasedDataSource,
    private val subscriptions: SubscriptionDataSource
) {
    /** Stores what the store reports as bought, of both kinds; a failed query leaves the stored ids. */
    fun update(): Completable = Completable.merge(
        listOf(update(BillingClient.SkuType.INAPP, inApp), update(BillingClient.SkuType.SUBS, subscriptions))
    )

    /**
     * Only Resources passing isSuccess reach save. Their data, a purchase list, is mapped to the
     * ids of paid purchases. ignoreElements turns the stream into a plain completion once the
     * query completes.
     */
    private fun update(skuType: String, target: PurchasedDataSource) = billing.queryPurchases(skuType)
        .filter { it.isSuccess }
        .doOnNext { target.save(InAppDataMapper().map(it.data)) }
        .ignoreElements()
}
