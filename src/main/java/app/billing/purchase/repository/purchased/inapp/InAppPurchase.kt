/*
 * Ties purchasing for one kind of product together. purchase goes to the store through the
 * repository, and reload copies the store's purchase list into the data source through the mapper.
 * observePurchased reads the stored ids back. SubscriptionPurchase reuses all of this for
 * subscriptions.
 */
package app.billing.purchase.repository.purchased.inapp

import android.app.Activity
import app.billing.purchase.datasource.purchased.inapp.local.PurchasedDataSource
import app.billing.purchase.datasource.purchased.inapp.mapper.InAppDataMapper
import app.billing.purchase.datasource.purchased.inapp.remote.InAppRepository
import com.android.billingclient.api.SkuDetails
import io.reactivex.Completable

open class InAppPurchase(
    private val repository: InAppRepository,
    private val dataSource: PurchasedDataSource,
    private val mapper: InAppDataMapper
) {
    fun purchase(activity: Activity, product: SkuDetails) = repository.purchase(activity, product)

    /** Stores what the store reports as bought; a failed query leaves the stored ids. */
    fun reload(): Completable = repository.queryPurchases()
        .filter { it.isSuccess }
        .doOnNext { dataSource.save(mapper.map(it.data)) }
        .ignoreElements()

    fun observePurchased() = dataSource.observe()
}
