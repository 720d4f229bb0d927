/*
 * Shows purchasable products as a row of item views inside this FrameLayout. setProducts inflates
 * one item layout per ProductItem into the bound productList container and binds the product to
 * it. A tap on an item hands that item's ProductItem to itemSelectedListener.
 */
package core.lib.billingui.ui.purchase

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import app.billing.ui.R
import app.billing.ui.databinding.ViewPurchasableProductListBinding
import app.billing.ui.databinding.ViewPurchasableProductListItemBinding

/** The products side by side; tapping one reports it to itemSelectedListener. */
class PurchasableProductListView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Read when the tap happens, so it can be set or changed after setProducts; while it is null,
     * taps do nothing.
     */
    var itemSelectedListener: ((ProductItem) -> Unit)? = null
    private val binding: ViewPurchasableProductListBinding =
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_purchasable_product_list, this, true)

    fun setProducts(products: List<ProductItem>) {
        // Clearing first makes each call replace the shown products instead of adding to them.
        binding.productList.removeAllViews()
        for (product in products) {
            // Inflated without attaching, then added explicitly below, so each item gets
            // productList's layout params.
            val item: ViewPurchasableProductListItemBinding = DataBindingUtil.inflate(
                LayoutInflater.from(context), R.layout.view_purchasable_product_list_item, binding.productList, false
            )
            item.setProduct(product)
            item.root.setOnClickListener { itemSelectedListener?.invoke(product) }
            binding.productList.addView(item.root)
        }
    }
}
