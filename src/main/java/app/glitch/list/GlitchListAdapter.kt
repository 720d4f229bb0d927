/*
 * Shows glitch view states in a RecyclerView, with a separate view type and holder for the "none"
 * entry and for regular glitch entries. Each call to updateGlitchList replaces the whole backing
 * list and then signals RecyclerView in the way the update event selects. Holders receive their
 * click listeners when onCreateViewHolder builds them, so the setters matter only for holders
 * built afterwards. Clicks use the view state bound at click time, and regular entries go to the
 * selected or the plain listener based on isSelected.
 */
package app.glitch.list

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.photo.editor.R
import com.photo.editor.databinding.ItemGlitchListBinding
import com.photo.editor.databinding.ItemGlitchListNoneBinding
import com.photo.editor.ui.glitch.update.GlitchListUpdateEvent
import com.photo.editor.ui.glitch.update.GlitchListUpdateEvent.Add
import com.photo.editor.ui.glitch.update.GlitchListUpdateEvent.Change
import com.photo.editor.ui.glitch.update.GlitchListUpdateEvent.Combined
import com.photo.editor.ui.glitch.update.GlitchListUpdateEvent.Default
import com.photo.editor.ui.glitch.update.GlitchListUpdateEvent.Delete
import com.photo.editor.ui.glitch.update.GlitchListUpdateEvent.Insert
import com.photo.editor.ui.glitch.viewstate.GlitchItemNoneViewState
import com.photo.editor.ui.glitch.viewstate.GlitchItemViewState
import com.photo.editor.ui.glitch.viewstate.GlitchViewState
import com.photo.editor.util.binding.inflateBinding
import java.util.ArrayList

class GlitchListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds exactly the last list given to updateGlitchList; nothing else changes it.
     */
    private val glitchItems = ArrayList<GlitchViewState>()
    /**
     * Null means a click on that kind of row does nothing; the value is copied into each holder
     * when it is created.
     */
    private var onNoneItemClickListener: ((GlitchItemNoneViewState) -> Unit)? = null
    private var onSelectedItemClickListener: ((GlitchItemViewState) -> Unit)? = null
    private var onItemClickListener: ((GlitchItemViewState) -> Unit)? = null

    /**
     * The copy happens before the notify call, so the notice always describes data already in
     * place; with no event given, Default refreshes every row.
     */
    fun updateGlitchList(glitchItemList: List<GlitchViewState>, glitchListUpdateEvent: GlitchListUpdateEvent = Default) {
        glitchItems.clear()
        glitchItems.addAll(glitchItemList)
        when (glitchListUpdateEvent) {
            Default -> notifyDataSetChanged()
            is Combined -> {
                // Only these two positions are rebound, for example 0 and 3, and the rest of the
                // list is untouched.
                notifyItemChanged(glitchListUpdateEvent.first)
                notifyItemChanged(glitchListUpdateEvent.second)
            }
            is Insert -> notifyItemInserted(glitchListUpdateEvent.items)
            is Add -> notifyItemInserted(glitchListUpdateEvent.items)
            is Change -> notifyItemChanged(glitchListUpdateEvent.items)
            is Delete -> notifyItemRemoved(glitchListUpdateEvent.items)
        }
    }

    fun setOnNoneItemClickListener(listener: ((GlitchItemNoneViewState) -> Unit)?) {
        onNoneItemClickListener = listener
    }

    fun setOnSelectedItemClickListener(listener: ((GlitchItemViewState) -> Unit)?) {
        onSelectedItemClickListener = listener
    }

    fun setOnItemClickListener(listener: ((GlitchItemViewState) -> Unit)?) {
        onItemClickListener = listener
    }

    /**
     * Row count equals the backing list size, zero when the list is empty.
     */
    override fun getItemCount(): Int = glitchItems.size

    /**
     * Picks the view type from the entry's class, and throws for any GlitchViewState of another
     * subtype.
     */
    override fun getItemViewType(position: Int): Int = when {
        glitchItems[position] is GlitchItemNoneViewState -> GLITCH_LIST_NONE_ITEM_VIEW_TYPE
        glitchItems[position] is GlitchItemViewState -> GLITCH_LIST_DEFAULT_ITEM_VIEW_TYPE
        else -> throw IllegalStateException(GLITCH_TYPE_NOT_HANDLE_ERROR_TEXT)
    }

    /**
     * The cast matches because the holder was built for this position's view type; holders of any
     * other class are skipped.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            holder is GlitchItemViewHolder -> holder.bind(glitchItems[position] as GlitchItemViewState)
            holder is GlitchNoneViewHolder -> holder.bind(glitchItems[position] as GlitchItemNoneViewState)
        }
    }

    /**
     * Listeners are read now and kept by the holder, so setting them later does not reach rows
     * already created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        GLITCH_LIST_NONE_ITEM_VIEW_TYPE -> GlitchNoneViewHolder.create(parent, onNoneItemClickListener)
        GLITCH_LIST_DEFAULT_ITEM_VIEW_TYPE -> GlitchItemViewHolder.create(parent, onItemClickListener, onSelectedItemClickListener)
        else -> throw IllegalStateException(GLITCH_TYPE_NOT_HANDLE_ERROR_TEXT)
    }

    class GlitchNoneViewHolder(private val binding: ItemGlitchListNoneBinding, private val onClickListener: ((GlitchItemNoneViewState) -> Unit)?) : RecyclerView.ViewHolder(binding.root) {
        init {
            // Reads the bound state on each click, so the !! fails if the row is clicked before
            // bind has set a state.
            binding.root.setOnClickListener { onClickListener?.invoke(binding.viewState!!) }
        }

        fun bind(viewState: GlitchItemNoneViewState) {
            binding.viewState = viewState
            // Forces the binding to apply now rather than on the next frame, so recycled rows show
            // the new entry immediately.
            binding.executePendingBindings()
        }

        companion object Factory {
            fun create(parent: ViewGroup, onClickListener: ((GlitchItemNoneViewState) -> Unit)?): GlitchNoneViewHolder {
                val binding = parent.inflateBinding<ItemGlitchListNoneBinding>(R.layout.item_glitch_list_none)
                return GlitchNoneViewHolder(binding, onClickListener)
            }
        }
    }

    class GlitchItemViewHolder(private val binding: ItemGlitchListBinding, private val onItemClickListener: ((GlitchItemViewState) -> Unit)?, private val onSelectedItemClickListener: ((GlitchItemViewState) -> Unit)?) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                when {
                    // The state must be bound or this throws; a selected entry goes to
                    // onSelectedItemClickListener, any other to onItemClickListener, and a null
                    // listener ignores the click.
                    binding.viewState?.isSelected!! -> onSelectedItemClickListener?.invoke(binding.viewState!!)
                    else -> onItemClickListener?.invoke(binding.viewState!!)
                }
            }
        }

        fun bind(glitchItemViewState: GlitchItemViewState) {
            binding.viewState = glitchItemViewState
            binding.executePendingBindings()
        }

        companion object Factory {
            fun create(parent: ViewGroup, onItemClickListener: ((GlitchItemViewState) -> Unit)?, onSelectedItemClickListener: ((GlitchItemViewState) -> Unit)?): GlitchItemViewHolder {
                val binding = parent.inflateBinding<ItemGlitchListBinding>(R.layout.item_glitch_list)
                return GlitchItemViewHolder(binding, onItemClickListener, onSelectedItemClickListener)
            }
        }
    }

    companion object {
        /**
         * The ids are arbitrary but must stay distinct and be shared by getItemViewType and
         * onCreateViewHolder.
         */
        private const val GLITCH_LIST_DEFAULT_ITEM_VIEW_TYPE = 1
        private const val GLITCH_LIST_NONE_ITEM_VIEW_TYPE = 0
        private const val GLITCH_TYPE_NOT_HANDLE_ERROR_TEXT = "Can not handle this type in glitch list"
    }
}
