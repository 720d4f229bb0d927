/*
 * Shows purchase-page features in a RecyclerView, one row per Feature inflated from item_feature
 * through data binding. setItems swaps the list and redraws every row.
 */
package core.lib.billingui.features

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.billing.ui.R
import app.billing.ui.databinding.ItemFeatureBinding
import com.elvalia.billinguilib.fragment.purchase.Feature

class FeatureAdapter : RecyclerView.Adapter<FeatureAdapter.ViewHolder>() {
    /**
     * Holds the caller's list itself, not a copy, so edits made to it appear only after a later
     * notify.
     */
    private var items: List<Feature> = emptyList()

    fun setItems(features: List<Feature>) {
        items = features
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.item_feature, parent, false)
    )

    /**
     * Sets the binding's feature variable; data binding then fills the row's views on the next
     * frame.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.binding.setFeature(items[position])

    override fun getItemCount() = items.size

    class ViewHolder(val binding: ItemFeatureBinding) : RecyclerView.ViewHolder(binding.root)
}
