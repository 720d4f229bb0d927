/*
 * A FrameLayout that lists filters in a RecyclerView and keeps filterItems as the working copy the
 * adapter is refreshed from. setFilterListViewState loads the items and can scroll to the
 * selection. Taps on an unselected item, on the selected item and on the none entry each go to
 * their own callback, and updateFilterValue writes slider values into the selected filter. Only
 * FilterItem entries carry a filter model and a value, so the id, name and value paths pass over
 * other entries.
 */
package com.elvalia.imagefilterlib.ui.filter

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.imagefilter.lib.R
import app.imagefilter.lib.databinding.ViewFilterListBinding
import app.filter.list.FilterListAdapter
import com.photo.editor.ui.filter.update.FilterListUpdateEvent.Combined as ScrollToSelectedChange
import com.photo.editor.ui.filter.viewstate.FilterItemViewState as FilterItem
import com.photo.editor.ui.filter.viewstate.FilterViewState as FilterListItem
import app.imagefilter.lib.ui.filter.item.FilterListViewState
import app.imagefilter.lib.util.extensions.inflateBinding

class FilterListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    //binding
    private val binding: ViewFilterListBinding =
        inflateBinding(R.layout.view_filter_list)

    //Filter list adapter
    private val adapter: FilterListAdapter = FilterListAdapter()

    //Filter list data
    private val filterItems = arrayListOf<FilterListItem>()

    var onItemSelectedListener: ((FilterItem) -> Unit)? = null
    var onItemReselectedListener: ((FilterItem) -> Unit)? = null
    var onFilterValueChanged: ((FilterItem) -> Unit)? = null
    var onFilterNoneSelected: (() -> Unit)? = null

    init {
        binding.recyclerViewFilters.adapter = adapter
        //no rv item animations
        binding.recyclerViewFilters.itemAnimator = null
        adapter.updateFilterList(filterItems)
        // Selection changes before onItemSelectedListener runs, so getSelectedFilterId inside the
        // listener already returns the tapped filter.
        adapter.setOnItemClickListener { filterItem ->
            selectFilter(filterItem)
            onItemSelectedListener?.invoke(filterItem)
        }
        adapter.setOnSelectedItemClickListener {
            // Tapping the already selected item is reported only when it is not locked.
            if (it.isLocked.not()) {
                onItemReselectedListener?.invoke(it)
            }
        }

        //none selected.
        adapter.setOnNoneItemClickListener { filterItem ->
            selectFilter(filterItem)
            onFilterNoneSelected?.invoke()
        }
    }

    private fun scrollToSelected() {
        val index = filterItems.indexOfFirst {
            it.isSelected
        }
        binding.recyclerViewFilters.scrollToPosition(index)
    }

    private fun selectFilter(filterItem: FilterListItem) {
        filterItems.forEach {
            if (it is FilterItem) {
                // Before selection moves, each filter item's current valueInfo.value is stored in
                // oldValue, so every item is snapshotted on each selection change, not only the
                // item being left.
                it.oldValue = it.valueInfo.value
            }
            it.isSelected = it == filterItem
        }
        adapter.updateFilterList(filterItems)
    }

    fun updateFilterValue(value: Float) {
        filterItems.forEach {
            // Only a selected FilterItem takes the value; if the selected entry is of another
            // type, no callback fires.
            if (it.isSelected && it is FilterItem) {
                it.value = value
                onFilterValueChanged?.invoke(it)
            }
        }
        adapter.updateFilterList(filterItems)
    }

    fun getSelectedFilterId(): String {
        // Returns an empty string when nothing is selected or the selected entry is not a
        // FilterItem.
        return when (val current = filterItems.firstOrNull { it.isSelected }) {
            is FilterItem -> {
                current.filterModel.filterId
            }
            else -> {
                ""
            }
        }
    }

    fun getSelectedFilterName(): String {
        return when (val current = filterItems.firstOrNull { it.isSelected }) {
            is FilterItem -> {
                current.filterModel.filterName
            }
            else -> {
                "Unknown Filter"
            }
        }
    }

    fun setFilterListViewState(filterListViewState: FilterListViewState) {
        binding.filterListViewState = filterListViewState
        binding.executePendingBindings()

        filterItems.clear()
        filterItems.addAll(filterListViewState.items)

        adapter.updateFilterList(filterItems, filterListViewState.change)

        // The adapter receives the change first, and the list scrolls only when the change is a
        // ScrollToSelectedChange.
        if (filterListViewState.change is ScrollToSelectedChange) {
            scrollToSelected()
        }
    }
}
