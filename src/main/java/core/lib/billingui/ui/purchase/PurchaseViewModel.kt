/*
 * Builds the purchase screen's state. fetchProduct picks either the single in-app id it is given
 * or every subscription BillingManager knows, and publishes a first state with fallback labels and
 * empty prices. It then asks the store for details on an io thread and publishes again on the main
 * thread when they arrive. publish merges the ids, labels, fetched details, cover drawable and
 * selected position into a PurchaseViewState, which fpViewState exposes.
 * setSubscriptionTypePosition moves the selection, and getSelectedProduct maps the selected id's
 * details for the purchase flow once they have arrived.
 */
package core.lib.billingui.ui.purchase

import android.app.Application
import androidx.annotation.DrawableRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.billing.purchase.BillingManager
import com.android.billingclient.api.SkuDetails
import com.elvalia.billinglib.ProductType
import core.lib.billingui.data.model.StickerCollectionMapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The products of the purchase page: the one in-app product asked for, or else the app's
 * subscriptions; each with the store's details (title, price) when the store gives them.
 */
class PurchaseViewModel(application: Application) : AndroidViewModel(application) {
    private val billingManager = BillingManager.getInstance(application)
    private val viewState = MutableLiveData<PurchaseViewState>()
    private val disposables = CompositeDisposable()
    private var productIds: List<String> = emptyList()
    private var labels: List<String> = emptyList()
    private var details: Map<String, SkuDetails> = emptyMap()
    private var productType = ProductType.SUBSCRIPTION
    private var position = 0
    @DrawableRes private var coverDrawable = 0

    fun fetchProduct(productId: String?, @DrawableRes coverDrawable: Int) {
        this.coverDrawable = coverDrawable
        // A non-null id means a one-off in-app product; null means the subscription list.
        productType = if (productId != null) ProductType.IN_APP else ProductType.SUBSCRIPTION
        val products = billingManager.subscriptions.toList()
        productIds = productId?.let { listOf(it) } ?: products.map { it.skuId }
        labels = productId?.let { listOf(it) }
            ?: products.map { it.type.name.lowercase().replaceFirstChar(Char::uppercase) }
        publish()
        val query = if (productId != null) billingManager.queryInAppSkuDetails(productIds)
        else billingManager.querySubscriptionSkuDetails(productIds)
        // Failed queries are filtered out, so the first state stays on screen; the subscription is
        // held in disposables and ends in onCleared.
        disposables.add(query.filter { it.isSuccess }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                details = result.data.associateBy { it.sku }
                publish()
            })
    }

    fun fpViewState(): LiveData<PurchaseViewState> = viewState

    fun setSubscriptionTypePosition(position: Int) {
        this.position = position
        publish()
    }

    /**
     * Null until details for the selected id have arrived, or when position lies outside the id
     * list.
     */
    fun getSelectedProduct() =
        productIds.getOrNull(position)?.let { details[it] }?.let { StickerCollectionMapper(it, productType) }

    fun getSkuAction() = getSelectedProduct()?.skuDetail

    fun billingClient() = billingManager

    private fun publish() {
        viewState.value = PurchaseViewState(coverDrawable, productIds.mapIndexed { i, id ->
            ProductItem(i, details[id]?.title ?: labels[i], details[id]?.price ?: "", i == position)
        })
    }

    override fun onCleared() = disposables.clear()
}

data class PurchaseViewState(@DrawableRes val coverDrawable: Int, val products: List<ProductItem>)

data class ProductItem(val position: Int, val title: String, val price: String, val selected: Boolean)
