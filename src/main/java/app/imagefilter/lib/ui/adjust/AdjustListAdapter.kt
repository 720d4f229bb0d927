/*
 * Shows AdjustItem rows as TextViews whose selected state mirrors isSelected, and reports taps
 * through onItemClick.
 */
package app.imagefilter.lib.ui.adjust

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.imagefilter.lib.R

/**
 * The adjust rows. The items are changed in place by AdjustListView, so every submit redraws all rows.
 */
class AdjustListAdapter : RecyclerView.Adapter<AdjustListAdapter.AdjustViewHolder>() {

    private val items = ArrayList<AdjustItem>()

    var onItemClick: ((AdjustItem) -> Unit)? = null

    /**
     * The input is copied first, so passing the adapter's own backing list cannot empty it through
     * clear before addAll reads it.
     */
    fun submitList(list: List<AdjustItem>) {
        val copy = list.toList()
        items.clear()
        items.addAll(copy)
        notifyDataSetChanged()
    }

    /**
     * Marks exactly the items equal to selectedItem as selected, changing the caller's objects.
     * AdjustItem is a plain class, so equality is identity here, and a null selectedItem selects
     * none.
     */
    fun updateAdjustList(list: List<AdjustItem>, selectedItem: AdjustItem?) {
        list.forEach { it.isSelected = it == selectedItem }
        submitList(list)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdjustViewHolder {
        // The root of item_adjust_list must be a TextView, or this cast throws.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_adjust_list, parent, false)
        return AdjustViewHolder(view as TextView)
    }

    override fun onBindViewHolder(holder: AdjustViewHolder, position: Int) {
        val item = items[position]
        holder.textView.text = item.filterModel.filterName
        holder.textView.isSelected = item.isSelected
        // The listener captures this item, so a tap reports the item bound at the last bind of
        // this holder.
        holder.textView.setOnClickListener { onItemClick?.invoke(item) }
    }

    class AdjustViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)
}
