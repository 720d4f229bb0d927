/*
 * Shows a list of filter view states in a RecyclerView, which can mix one "none" entry with
 * regular filter entries, each given its own view type and holder. updateFilterList swaps in a new
 * list and then sends RecyclerView the change notice chosen by the update event. Click listeners
 * are passed into holders only when the holders are created, so they should be set before the list
 * first renders. On a click, each holder reads its currently bound view state; regular entries are
 * sent to the selected or the plain listener depending on isSelected.
 */
package app.filter.list

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.photo.editor.R
import com.photo.editor.databinding.ItemFilterListBinding
import com.photo.editor.databinding.ItemFilterListNoneBinding
import com.photo.editor.ui.filter.update.FilterListUpdateEvent
import com.photo.editor.ui.filter.update.FilterListUpdateEvent.Add
import com.photo.editor.ui.filter.update.FilterListUpdateEvent.Change
import com.photo.editor.ui.filter.update.FilterListUpdateEvent.Combined
import com.photo.editor.ui.filter.update.FilterListUpdateEvent.Default
import com.photo.editor.ui.filter.update.FilterListUpdateEvent.Delete
import com.photo.editor.ui.filter.update.FilterListUpdateEvent.Insert
import com.photo.editor.ui.filter.viewstate.FilterItemNoneViewState
import com.photo.editor.ui.filter.viewstate.FilterItemViewState
import com.photo.editor.ui.filter.viewstate.FilterViewState
import com.photo.editor.util.binding.inflateBinding
import java.util.ArrayList

class FilterListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list, cleared and refilled on every update, so it always equals the last list passed
     * to updateFilterList.
     */
    private val filterItems = ArrayList<FilterViewState>()
    /**
     * Listeners may be null, in which case clicks are ignored; they are read only in
     * onCreateViewHolder, so holders that already exist keep the listener they were built with.
     */
    private var onNoneItemClickListener: ((FilterItemNoneViewState) -> Unit)? = null
    private var onSelectedItemClickListener: ((FilterItemViewState) -> Unit)? = null
    private var onItemClickListener: ((FilterItemViewState) -> Unit)? = null

    /**
     * The full list is always copied before any notify call, so RecyclerView reads the new data
     * when it rebinds; the event only narrows which positions are refreshed, and leaving it out
     * causes a full refresh.
     */
    fun updateFilterList(filterItemList: List<FilterViewState>, filterListUpdateEvent: FilterListUpdateEvent = Default) {
        filterItems.clear()
        filterItems.addAll(filterItemList)
        when (filterListUpdateEvent) {
            Default -> notifyDataSetChanged()
            is Combined -> {
                // Exactly two positions are rebound, for example 2 and 5, and every other row is
                // left as drawn.
                notifyItemChanged(filterListUpdateEvent.first)
                notifyItemChanged(filterListUpdateEvent.second)
            }
            is Insert -> notifyItemInserted(filterListUpdateEvent.items)
            is Add -> notifyItemInserted(filterListUpdateEvent.items)
            is Change -> notifyItemChanged(filterListUpdateEvent.items)
            is Delete -> notifyItemRemoved(filterListUpdateEvent.items)
        }
    }

    fun setOnNoneItemClickListener(listener: ((FilterItemNoneViewState) -> Unit)?) {
        onNoneItemClickListener = listener
    }

    fun setOnSelectedItemClickListener(listener: ((FilterItemViewState) -> Unit)?) {
        onSelectedItemClickListener = listener
    }

    fun setOnItemClickListener(listener: ((FilterItemViewState) -> Unit)?) {
        onItemClickListener = listener
    }

    /**
     * Count follows the backing list, so an empty list shows no rows.
     */
    override fun getItemCount(): Int = filterItems.size

    /**
     * The view type comes from the runtime class of the state; any FilterViewState that is neither
     * subtype throws instead of falling back.
     */
    override fun getItemViewType(position: Int): Int = when {
        filterItems[position] is FilterItemNoneViewState -> FILTER_LIST_NONE_ITEM_VIEW_TYPE
        filterItems[position] is FilterItemViewState -> FILTER_LIST_DEFAULT_ITEM_VIEW_TYPE
        else -> throw IllegalStateException(FILTER_TYPE_NOT_HANDLE_ERROR_TEXT)
    }

    /**
     * The casts hold because getItemViewType picked the holder class from the same entry; a holder
     * of any other class is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            holder is FilterItemViewHolder -> holder.bind(filterItems[position] as FilterItemViewState)
            holder is FilterNoneViewHolder -> holder.bind(filterItems[position] as FilterItemNoneViewState)
        }
    }

    /**
     * This is where the listeners are captured, so later calls to the setters do not affect this
     * holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        FILTER_LIST_NONE_ITEM_VIEW_TYPE -> FilterNoneViewHolder.create(parent, onNoneItemClickListener)
        FILTER_LIST_DEFAULT_ITEM_VIEW_TYPE -> FilterItemViewHolder.create(parent, onItemClickListener, onSelectedItemClickListener)
        else -> throw IllegalStateException(FILTER_TYPE_NOT_HANDLE_ERROR_TEXT)
    }

    class FilterNoneViewHolder(private val binding: ItemFilterListNoneBinding, private val onClickListener: ((FilterItemNoneViewState) -> Unit)?) : RecyclerView.ViewHolder(binding.root) {
        init {
            // The click reads binding.viewState when the click happens rather than at
            // construction, so a recycled holder reports the state it last bound; the !! requires
            // bind to have run before any click.
            binding.root.setOnClickListener { onClickListener?.invoke(binding.viewState!!) }
        }

        fun bind(viewState: FilterItemNoneViewState) {
            binding.viewState = viewState
            // Applies the new state to the views at once instead of on the next frame, so a
            // recycled row does not briefly show its old entry.
            binding.executePendingBindings()
        }

        companion object Factory {
            fun create(parent: ViewGroup, onClickListener: ((FilterItemNoneViewState) -> Unit)?): FilterNoneViewHolder {
                val binding = parent.inflateBinding<ItemFilterListNoneBinding>(R.layout.item_filter_list_none)
                return FilterNoneViewHolder(binding, onClickListener)
            }
        }
    }

    class FilterItemViewHolder(private val binding: ItemFilterListBinding, private val onItemClickListener: ((FilterItemViewState) -> Unit)?, private val onSelectedItemClickListener: ((FilterItemViewState) -> Unit)?) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                when {
                    // A null view state throws here; true goes to the selected listener, false to
                    // the plain item listener, and either listener may be null and skip the click.
                    binding.viewState?.isSelected!! -> onSelectedItemClickListener?.invoke(binding.viewState!!)
                    else -> onItemClickListener?.invoke(binding.viewState!!)
                }
            }
        }

        fun bind(filterItemViewState: FilterItemViewState) {
            binding.viewState = filterItemViewState
            binding.executePendingBindings()
        }

        companion object Factory {
            fun create(parent: ViewGroup, onItemClickListener: ((FilterItemViewState) -> Unit)?, onSelectedItemClickListener: ((FilterItemViewState) -> Unit)?): FilterItemViewHolder {
                val binding = parent.inflateBinding<ItemFilterListBinding>(R.layout.item_filter_list)
                return FilterItemViewHolder(binding, onItemClickListener, onSelectedItemClickListener)
            }
        }
    }

    companion object {
        /**
         * Type ids only need to differ from each other and match between getItemViewType and
         * onCreateViewHolder.
         */
        private const val FILTER_LIST_DEFAULT_ITEM_VIEW_TYPE = 1
        private const val FILTER_LIST_NONE_ITEM_VIEW_TYPE = 0
        private const val FILTER_TYPE_NOT_HANDLE_ERROR_TEXT = "Can not handle this type in filter list"
    }
}
