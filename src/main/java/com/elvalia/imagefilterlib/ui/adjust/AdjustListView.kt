/*
 * A FrameLayout that shows adjustment items in a RecyclerView and keeps its own copy of them in
 * adjustItems, which is the list handed to the adapter. setAdjustListViewState fills that copy,
 * and a tap marks one item selected. updateAdjustValue then writes slider values into whichever
 * items are selected. Callers learn of taps and value changes through the two nullable callbacks
 * and can query the current selection by id or name.
 */
package com.elvalia.imagefilterlib.ui.adjust

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.imagefilter.lib.R
import app.imagefilter.lib.databinding.ViewAdjustListBinding
import app.imagefilter.lib.ui.adjust.AdjustItem
import app.imagefilter.lib.ui.adjust.AdjustListAdapter
import app.imagefilter.lib.ui.adjust.state.AdjustListViewState
import app.imagefilter.lib.util.extensions.inflateBinding

class AdjustListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    //binding
    private val binding: ViewAdjustListBinding =
        inflateBinding(R.layout.view_adjust_list)

    //Adjust list adapter
    private val adapter: AdjustListAdapter = AdjustListAdapter()

    //Adjust list data
    private val adjustItems = arrayListOf<AdjustItem>()
    var onItemSelectedListener: ((AdjustItem) -> Unit)? = null
    var onAdjustValueChanged: ((AdjustItem) -> Unit)? = null

    init {
        binding.recyclerViewAdjust.adapter = adapter
        //no rv item animations
        binding.recyclerViewAdjust.itemAnimator = null
        adapter.submitList(adjustItems)
        // The outside listener runs before selectAdjust, so getSelectedAdjustId called inside it
        // still returns the previously selected item.
        adapter.onItemClick = {
            onItemSelectedListener?.invoke(it)
            selectAdjust(it)
        }
    }

    private fun selectAdjust(selected: AdjustItem) {
        // Flags are set by equality, so the tapped item becomes selected and every other item is
        // cleared.
        adjustItems.forEach {
            it.isSelected = it == selected
        }
        adapter.submitList(adjustItems)
    }

    fun updateAdjustValue(value: Float) {
        // Every selected item gets the value and fires onAdjustValueChanged once; with nothing
        // selected the call only resubmits the list.
        adjustItems.forEach {
            if (it.isSelected) {
                it.value = value
                onAdjustValueChanged?.invoke(it)
            }
        }
        adapter.submitList(adjustItems)
    }

    fun getSelectedAdjustId(): String {
        // Returns an empty string when nothing is selected or the selected item has no
        // filterModel.
        return adjustItems.firstOrNull { it.isSelected }?.filterModel?.filterId ?: ""
    }

    fun getSelectedAdjustName(): String {
        return adjustItems.firstOrNull { it.isSelected }?.filterModel?.filterName
            ?: "Unknown Adjust"
    }

    fun setAdjustListViewState(adjustListViewState: AdjustListViewState) {
        binding.adjustListViewState = adjustListViewState
        binding.executePendingBindings()

        adjustItems.clear()
        adjustItems.addAll(adjustListViewState.items)
        adapter.updateAdjustList(adjustListViewState.items, adjustListViewState.selectedItem)
    }
}
