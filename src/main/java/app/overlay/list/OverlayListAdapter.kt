/*
 * Feeds a RecyclerView with a mixed list of overlay rows and a "none" row, using two view types
 * and data-bound view holders. updateOverlayList swaps the whole backing list, then tells
 * RecyclerView what changed according to the update event. getItemViewType and onCreateViewHolder
 * share the codes 0 and 1 so each item gets the matching holder. Click listeners are copied into
 * each holder when it is created, so they should be set before the list is first laid out; holders
 * made earlier keep the listener they were given.
 */
package app.overlay.list

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.overlay.R
import app.overlay.databinding.ItemOverlayListBinding
import app.overlay.databinding.ItemOverlayListNoneBinding
import app.overlay.list.item.OverlayItem
import app.overlay.list.item.OverlayItemNoneViewState
import app.overlay.list.item.OverlayItemViewState
import app.overlay.list.update.OverlayListUpdateEvent
import app.overlay.util.DataBindingUtil

class OverlayListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Owned by the adapter and refilled element by element on each update, so later changes to the
     * caller's list do not show until updateOverlayList runs again.
     */
    private val overlayItems = ArrayList<OverlayItem>()

    /**
     * Called for a tap on a row that is not selected; it is read only when a holder is created.
     */
    private var onVisibleItemClickListener: ((OverlayItemViewState) -> Unit)? = null
    fun setOnVisibleItemClickListener(listener: ((OverlayItemViewState) -> Unit)?) {
        onVisibleItemClickListener = listener
    }

    private var onLockedItemClickListener: ((OverlayItemViewState) -> Unit)? = null
    fun setOnLockedItemClickListener(listener: ((OverlayItemViewState) -> Unit)?) {
        onLockedItemClickListener = listener
    }

    private var onNoneItemClickListener: ((OverlayItemNoneViewState) -> Unit)? = null
    fun setOnNoneItemClickListener(listener: ((OverlayItemNoneViewState) -> Unit)?) {
        onNoneItemClickListener = listener
    }

    /**
     * The list is replaced before any notify call, so positions in the event must refer to the new
     * list for inserts and changes, while removals are reported after the items are already gone.
     * With the default Empty event every row is rebound.
     */
    fun updateOverlayList(
        overlayItemList: List<OverlayItem>,
        overlayListUpdateEvent: OverlayListUpdateEvent = OverlayListUpdateEvent.Empty
    ) {
        overlayItems.clear()
        overlayItems.addAll(overlayItemList)

        when (overlayListUpdateEvent) {
            OverlayListUpdateEvent.Empty -> {
                notifyDataSetChanged()
            }
            is OverlayListUpdateEvent.Replace -> {
                // Both the old and the new positions are notified so the rows at both are rebound;
                // Insert and Add are reported the same way below.
                notifyItemChanged(overlayListUpdateEvent.oldItems)
                notifyItemChanged(overlayListUpdateEvent.newItems)
            }
            is OverlayListUpdateEvent.Remove -> {
                notifyItemRemoved(overlayListUpdateEvent.items)
            }
            is OverlayListUpdateEvent.Insert -> {
                notifyItemInserted(overlayListUpdateEvent.items)
            }
            is OverlayListUpdateEvent.Add -> {
                notifyItemInserted(overlayListUpdateEvent.items)
            }
            is OverlayListUpdateEvent.Update -> {
                notifyItemChanged(overlayListUpdateEvent.items)
            }
        }
    }

    override fun getItemCount(): Int {
        return overlayItems.size
    }

    /**
     * These codes must match the branches in onCreateViewHolder, 1 for an overlay row and 0 for
     * the none row; an item of any other OverlayItem subtype throws.
     */
    override fun getItemViewType(position: Int): Int {
        return when (overlayItems[position]) {
            is OverlayItemViewState -> {
                1
            }
            is OverlayItemNoneViewState -> {
                0
            }
            else -> {
                throw IllegalStateException("Can not handle this type in overlay list")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OverlayItemViewHolder) {
            // The cast matches the holder because both come from the same item's view type; any
            // other holder type is left unbound.
            holder.bindViewState(overlayItems[position] as OverlayItemViewState)
        } else if (holder is OverlayNoneViewHolder) {
            holder.bindViewState(overlayItems[position] as OverlayItemNoneViewState)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                // The listener held at this moment is captured; a later setOnNoneItemClickListener
                // call does not reach this holder.
                OverlayNoneViewHolder.create(parent, onNoneItemClickListener)
            }
            1 -> {
                OverlayItemViewHolder.create(
                    parent = parent,
                    visibleItemClickListener = onVisibleItemClickListener,
                    lockedItemClickListener = onLockedItemClickListener
                )
            }
            else -> {
                throw IllegalStateException("Can not handle this type in overlay list")
            }
        }
    }

    class OverlayItemViewHolder(
        private val binding: ItemOverlayListBinding,
        private val visibleItemClickListener: ((OverlayItemViewState) -> Unit)?,
        private val lockedItemClickListener: ((OverlayItemViewState) -> Unit)?
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                // A click on the selected row goes to the "locked" (reselect) listener, any other
                // to the visible one. viewState is non-null once bindViewState has run, which
                // happens before the row is shown.
                val isSelected = binding.viewState!!.isSelected

                if (!isSelected) {
                    visibleItemClickListener?.invoke(binding.viewState!!)
                } else {
                    lockedItemClickListener?.invoke(binding.viewState!!)
                }
            }
        }

        fun bindViewState(overlayItemViewState: OverlayItemViewState) {
            binding.viewState = overlayItemViewState
            // executePendingBindings applies the new state at once instead of on the next frame,
            // so a recycled row does not briefly show the previous item.
            binding.executePendingBindings()
        }

        companion object {
            fun create(
                parent: ViewGroup,
                visibleItemClickListener: ((OverlayItemViewState) -> Unit)?,
                lockedItemClickListener: ((OverlayItemViewState) -> Unit)?
            ): OverlayItemViewHolder {
                // Built from item_overlay_list through the app's DataBindingUtil helper with the
                // parent passed along; the binding's root becomes the holder's itemView.
                val binding = DataBindingUtil.inflate<ItemOverlayListBinding>(
                    parent = parent,
                    layoutResId = R.layout.item_overlay_list
                )
                return OverlayItemViewHolder(
                    binding = binding,
                    visibleItemClickListener = visibleItemClickListener,
                    lockedItemClickListener = lockedItemClickListener
                )
            }
        }

    }

    class OverlayNoneViewHolder(
        private val binding: ItemOverlayListNoneBinding,
        private val clickListener: ((OverlayItemNoneViewState) -> Unit)?
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                // Every tap goes to the single listener whatever the row's state; viewState is set
                // by bindViewState before the row is shown.
                clickListener?.invoke(binding.viewState!!)
            }
        }

        fun bindViewState(viewState: OverlayItemNoneViewState) {
            binding.viewState = viewState
            binding.executePendingBindings()
        }

        companion object {
            fun create(
                parent: ViewGroup,
                clickListener: ((OverlayItemNoneViewState) -> Unit)?
            ): OverlayNoneViewHolder {
                val binding = DataBindingUtil.inflate<ItemOverlayListNoneBinding>(
                    parent = parent,
                    layoutResId = R.layout.item_overlay_list_none
                )
                return OverlayNoneViewHolder(binding, clickListener)
            }
        }

    }

}
