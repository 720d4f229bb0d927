/*
 * Feeds a RecyclerView from the adapter's own copy of background view states. It picks a row kind
 * per state class and builds each row's holder through that holder's factory, passing the current
 * configuration and a click callback. Selection is kept on the states themselves:
 * updateSelectedItem, reset and updateViewState change states in place and notify only the rows
 * they touch. setItems, setConfiguration and reset redraw every row.
 */
package com.elvalia.segmentationuilib.views.background.selection

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.segmentation.background.state.BackgroundItemViewConfiguration
import app.segmentation.background.state.BackgroundViewState
import app.segmentation.background.state.CustomBackgroundViewState
import app.segmentation.background.state.ImageBackgroundViewState
import app.segmentation.background.state.NoneBackgroundViewState
import app.segmentation.background.state.RemovalBackgroundViewState
import app.segmentation.background.view.BackgroundCustomViewHolder
import app.segmentation.background.view.BackgroundImageViewHolder
import app.segmentation.background.view.BackgroundNoneViewHolder
import app.segmentation.background.view.BackgroundRemovalViewHolder

/** The background list: one row kind per item state (none, removal, own photo, catalogue image). */
class BackgroundItemAdapter(
    private var configuration: BackgroundItemViewConfiguration
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled by copying in setItems, so later changes to the caller's list do not reach the
     * adapter unless setItems is called again.
     */
    private val items = ArrayList<BackgroundViewState>()

    /**
     * Null until set; clicks that arrive while it is null are dropped.
     */
    private var itemClickListener: ((Int, BackgroundViewState) -> Unit)? = null

    fun setItemClickListener(itemClickListener: (Int, BackgroundViewState) -> Unit) {
        this.itemClickListener = itemClickListener
    }

    fun setItems(items: List<BackgroundViewState>) {
        this.items.clear()
        this.items.addAll(items)
        // A full refresh, since the old and new lists are not compared.
        notifyDataSetChanged()
    }

    fun setConfiguration(configuration: BackgroundItemViewConfiguration) {
        this.configuration = configuration
        // The configuration is handed only to holders created from now on in onCreateViewHolder.
        // Rows already built are rebound but keep the configuration they were created with.
        notifyDataSetChanged()
    }

    fun reset() {
        // Clears the selection on every item but keeps the items and their order.
        items.forEach { it.isSelected = false }
        notifyDataSetChanged()
    }

    /** Selects the item at index when it is the one with this id, and unselects the previous one. */
    fun updateSelectedItem(id: String?, index: Int, previousIndex: Int) {
        // getOrNull turns an out-of-range previous index, such as -1 or a position past the end,
        // into a no-op instead of an exception.
        items.getOrNull(previousIndex)?.let {
            it.isSelected = false
            notifyItemChanged(previousIndex)
        }
        // The new item is marked selected only if its data model id equals id. For example, with
        // index 3 and id "a" while items[3] has id "b", only the previous row is cleared. A null
        // id matches only a model whose id is also null.
        items.getOrNull(index)?.takeIf { it.backgroundDataModel.id == id }?.let {
            it.isSelected = true
            notifyItemChanged(index)
        }
    }

    fun updateViewState(item: BackgroundViewState, position: Int) {
        // A position outside the list is ignored rather than throwing.
        if (position !in items.indices) return
        items[position] = item
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Every state that is not none, removal or custom, including image states, falls through to
     * TYPE_IMAGE.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is NoneBackgroundViewState -> TYPE_NONE
        is RemovalBackgroundViewState -> TYPE_REMOVAL
        is CustomBackgroundViewState -> TYPE_CUSTOM
        else -> TYPE_IMAGE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The lambda reads itemClickListener when a click happens, not when the holder is made.
        // Rows created before setItemClickListener therefore still reach the listener set later.
        val onItemClick: (Int, BackgroundViewState) -> Unit = { position, state -> itemClickListener?.invoke(position, state) }
        return when (viewType) {
            TYPE_NONE -> BackgroundNoneViewHolder.FACTORY.create(parent, configuration, onItemClick)
            TYPE_REMOVAL -> BackgroundRemovalViewHolder.FACTORY.create(parent, configuration, onItemClick)
            TYPE_CUSTOM -> BackgroundCustomViewHolder.FACTORY.create(parent, configuration, onItemClick)
            else -> BackgroundImageViewHolder.FACTORY.create(parent, configuration, onItemClick)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each cast relies on getItemViewType having chosen this holder's kind from the state at
        // the same position. A holder that matches no branch is left unbound.
        when (holder) {
            is BackgroundNoneViewHolder -> holder.bind(items[position] as NoneBackgroundViewState)
            is BackgroundRemovalViewHolder -> holder.bind(items[position] as RemovalBackgroundViewState)
            is BackgroundCustomViewHolder -> holder.bind(items[position] as CustomBackgroundViewState)
            is BackgroundImageViewHolder -> holder.bind(items[position] as ImageBackgroundViewState)
        }
    }

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; any other
     * value builds an image row.
     */
    private companion object {
        const val TYPE_NONE = 0
        const val TYPE_REMOVAL = 1
        const val TYPE_CUSTOM = 2
        const val TYPE_IMAGE = 3
    }
}
