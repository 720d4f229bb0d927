/*
 * Answers whether products are bought by combining the stored in-app and subscription ids. The
 * list of app subscriptions it checks can be replaced while the app runs.
 */
package app.billing.purchase.usecase

import app.billing.purchase.datasource.products.subscriptions.SubscriptionProduct
import app.billing.purchase.repository.purchased.inapp.InAppPurchase
import app.billing.purchase.repository.purchased.subscriptions.SubscriptionPurchase
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

/**
 * combineLatest emits nothing until both stored lists have emitted once, then recomputes on each
 * change. For example, asking with "" when there are no in-app ids, the stored subscriptions are
 * [weekly] and subscriptions is [monthly] gives false.
 */
class PurchasedUseCase(
    private var subscriptions: List<SubscriptionProduct>,
    private val inAppPurchase: InAppPurchase,
    private val subscriptionPurchase: SubscriptionPurchase
) {
    /**
     * Whether the product is bought; for "" whether anything is: an in-app product or one of the
     * app's subscriptions.
     */
    fun isItemPurchased(productId: String): Observable<Boolean> = Observable.combineLatest(
        inAppPurchase.observePurchased(),
        subscriptionPurchase.observePurchased(),
        BiFunction<List<String>, List<String>, Boolean> { inApp, subscribed ->
            if (productId.isEmpty()) inApp.isNotEmpty() || subscriptions.any { it.skuId in subscribed }
            else productId in inApp || productId in subscribed
        })

    /**
     * Changes what later emissions check, but does not trigger a new emission on its own.
     */
    fun updateSubscriptions(appSubscriptions: List<SubscriptionProduct>) {
        subscriptions = appSubscriptions
    }
}
