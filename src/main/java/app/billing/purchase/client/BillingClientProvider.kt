/*
 * Wraps one Play Billing client and turns its callbacks into Rx streams. reload starts the
 * connection and records in a BehaviorSubject whether setup succeeded. Each query method emits a
 * LOADING Resource, then one result Resource, then completes. Purchase outcomes reach
 * onPurchasesUpdated, because this object is the client's listener. They are relayed through a
 * PublishSubject to whichever purchase stream is waiting. Store failures reach callers as ERROR
 * Resources built by resourceOf, not as stream errors.
 */
package app.billing.purchase.client

import android.app.Activity
import android.content.Context
import android.util.Log
import app.billing.purchase.Resource
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.elvalia.billinglib.PurchaseResult
import com.elvalia.billinglib.Status
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * Holds the Play Billing client: connects it, queries it and passes on the purchases it reports.
 * Queries answer with a Resource; a failed one (no store, not connected) is an error Resource.
 */
class BillingClientProvider private constructor(context: Context) : PurchasesUpdatedListener {
    /**
     * Starts false and replays its latest value to each new isSubscribed subscriber, so a late
     * observer still learns the current connection state.
     */
    private val connected = BehaviorSubject.createDefault(false)
    /**
     * Keeps no past values, so only a purchase stream that is already subscribed when
     * onPurchasesUpdated fires receives the outcome.
     */
    private val purchaseUpdates = PublishSubject.create<Resource<PurchaseResult>>()
    /**
     * Registering this object as the listener routes every purchase update from the store to
     * onPurchasesUpdated.
     */
    private val client = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build()

    /** Connects the client unless it is connected; completes either way, the outcome goes to isSubscribed. */
    fun reload(): Completable = Completable.create { emitter ->
        if (client.isReady) {
            // A client that is already ready completes at once and pushes no new value to
            // connected.
            emitter.onComplete()
        } else {
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(result: BillingResult) {
                    // A failed setup is logged with its debug message and code and published as
                    // false; it is not raised as an error.
                    if (result.responseCode != BillingResponseCode.OK) Log.w(TAG, "billing setup: ${result.debugMessage} (${result.responseCode})")
                    connected.onNext(result.responseCode == BillingResponseCode.OK)
                    emitter.onComplete()
                }

                // A lost connection only sets connected to false. Nothing here reconnects; a later
                // reload call is what starts a new connection.
                override fun onBillingServiceDisconnected() {
                    connected.onNext(false)
                }
            })
        }
    }

    /** Whether the client is connected to the store's billing service. */
    fun isSubscribed(): Observable<Boolean> = connected

    /**
     * Emits LOADING, then one Resource for the store's answer, then completes. A null details list
     * on success becomes an empty list.
     */
    fun querySkuDetails(skuType: String, productIds: List<String>): Observable<Resource<List<SkuDetails>>> =
        Observable.create { emitter ->
            emitter.onNext(Resource(Status.LOADING, null, null))
            val params = SkuDetailsParams.newBuilder().setType(skuType).setSkusList(productIds).build()
            client.querySkuDetailsAsync(params) { result, details ->
                emitter.onNext(resourceOf(result, details.orEmpty()))
                emitter.onComplete()
            }
        }

    /**
     * Has the same three-step shape as querySkuDetails. On success the data is the store's
     * purchase list of the given type, which can be empty.
     */
    fun queryPurchases(skuType: String): Observable<Resource<List<Purchase>>> =
        Observable.create { emitter ->
            emitter.onNext(Resource(Status.LOADING, null, null))
            client.queryPurchasesAsync(skuType) { result, purchases ->
                emitter.onNext(resourceOf(result, purchases))
                emitter.onComplete()
            }
        }

    /** Opens the store's purchase flow; ends with PURCHASED, CANCELED or an error. */
    fun purchase(activity: Activity, product: SkuDetails): Observable<Resource<PurchaseResult>> =
        Observable.create { emitter ->
            emitter.onNext(Resource(Status.LOADING, null, null))
            // Subscribes to purchaseUpdates before the flow is launched, so the outcome cannot
            // arrive unheard. take(1) makes the first update after that end this stream, whichever
            // purchase it concerns. setDisposable drops the subscription when the stream is
            // disposed.
            emitter.setDisposable(purchaseUpdates.take(1).subscribe { emitter.onNext(it); emitter.onComplete() })
            val result = client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(product).build())
            // A flow that fails to launch ends the stream here with an ERROR Resource, and
            // completing also disposes the update subscription set above.
            if (result.responseCode != BillingResponseCode.OK) {
                emitter.onNext(resourceOf(result, null))
                emitter.onComplete()
            }
        }

    /**
     * Acknowledges each PURCHASED purchase that is not yet acknowledged and skips pending ones. It
     * then publishes one outcome: USER_CANCELED comes first, then any bought purchase, else
     * resourceOf. For example, an OK result holding only a pending purchase gives
     * Resource(SUCCESS, null, null), because bought is empty.
     */
    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        val bought = purchases.orEmpty().filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        for (purchase in bought.filter { !it.isAcknowledged }) {
            client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()) {}
        }
        purchaseUpdates.onNext(
            when {
                result.responseCode == BillingResponseCode.USER_CANCELED -> Resource(Status.SUCCESS, PurchaseResult.CANCELED, null)
                bought.isNotEmpty() -> Resource(Status.SUCCESS, PurchaseResult.PURCHASED, null)
                else -> resourceOf(result, null)
            }
        )
    }

    /**
     * An OK code gives SUCCESS carrying the data. Any other code gives ERROR with null data and a
     * BillingException describing the result.
     */
    private fun <T> resourceOf(result: BillingResult, data: T?): Resource<T> =
        if (result.responseCode == BillingResponseCode.OK) Resource<T>(Status.SUCCESS, data, null)
        else Resource<T>(Status.ERROR, null, BillingException(result))

    /**
     * The message carries both the response code and the store's debug message.
     */
    class BillingException(result: BillingResult) :
        Exception("billing response ${result.responseCode}: ${result.debugMessage}")

    companion object {
        private const val TAG = "BillingClientProvider"

        /** A provider with its own client for each caller: BillingManager, itself kept once, holds the app's. */
        fun getInstance(context: Context) = BillingClientProvider(context.applicationContext)
    }
}
