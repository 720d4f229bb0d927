/*
 * Shows overlays in a RecyclerView inside a FrameLayout, keeps its own list of the items and
 * tracks which one is selected. setOverlayListViewState loads a new list, adapter clicks move the
 * selection through selectOverlay, and applyOverlayValue writes a value into the selected overlay.
 * Each method that changes the list then passes it back to OverlayListAdapter, so the rows show
 * the last list sent. The four public callbacks report clicks and value changes to the owner.
 */
package com.elvalia.imagefilterlib.ui.overlay

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import lib.image.filter.R
import lib.image.filter.databinding.OverlayListBinding
import app.overlay.list.OverlayListAdapter
import app.overlay.list.item.OverlayItem
import app.overlay.list.item.OverlayItemViewState
import lib.image.filter.ui.overlay.item.OverlayListViewState
import app.overlay.list.update.OverlayListUpdateEvent
import lib.image.filter.util.binding.DataBindingUtil

class OverlayListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Runs before selectOverlay, so getSelectedOverlayId called from the listener still returns
     * the previous selection.
     */
    var onItemSelectedListener: ((OverlayItemViewState) -> Unit)? = null
    var onItemReselectedListener: ((OverlayItemViewState) -> Unit)? = null
    var onOverlayValueChanged: ((OverlayItemViewState) -> Unit)? = null
    var onOverlayNoneSelected: (() -> Unit)? = null

    private val binding: OverlayListBinding =
        DataBindingUtil.inflate(this, R.layout.view_overlay_list)
    private val adapter = OverlayListAdapter()
    /**
     * Every method reads selection from this list. addAll stores the view state's own item
     * objects, so selection flags written here change those objects too.
     */
    private val overlays = mutableListOf<OverlayItem>()

    init {
        binding.recyclerViewOverlays.adapter = adapter
        // With no item animator, the frequent refreshes redraw rows in place and run no change
        // animation.
        binding.recyclerViewOverlays.itemAnimator = null
        adapter.updateOverlayList(overlays)
        adapter.setOnVisibleItemClickListener {
            onItemSelectedListener?.invoke(it)
            selectOverlay(it)
        }

        adapter.setOnLockedItemClickListener {
            // A click on the selected item: a reselect, for unlocked items only.
            if (!it.isLocked) {
                onItemReselectedListener?.invoke(it)
            }
        }

        adapter.setOnNoneItemClickListener {
            // The owner is notified first. The clicked none item is then passed to selectOverlay,
            // so it becomes the only selected entry.
            onOverlayNoneSelected?.invoke()
            selectOverlay(it)
        }
    }

    fun scrollToSelectedOverlay() {
        val scrollPosition = overlays.indexOfFirst { it.isSelected }
        binding.recyclerViewOverlays.scrollToPosition(scrollPosition)
    }

    /**
     * Saves every OverlayItemViewState's current value into savedValue, then marks as selected
     * each item that equals overlayItem. The check uses equals, so two equal items would both be
     * selected.
     */
    fun selectOverlay(overlayItem: OverlayItem) {

        overlays.forEach {
            if (it is OverlayItemViewState) {
                it.savedValue = it.valueState.value
            }

            it.isSelected = it == overlayItem
        }

        adapter.updateOverlayList(overlays)
    }

    /**
     * Each selected OverlayItemViewState takes the value and is reported once. If nothing matches,
     * only the adapter refresh runs.
     */
    fun applyOverlayValue(value: Float) {
        overlays.forEach {
            if (it.isSelected && it is OverlayItemViewState) {
                it.applyValue(value)
                onOverlayValueChanged?.invoke(it)
            }
        }

        adapter.updateOverlayList(overlays)
    }

    /**
     * Returns an empty string when nothing is selected, when the selected item is not an
     * OverlayItemViewState, or when it has no filter.
     */
    fun getSelectedOverlayId(): String {
        return (overlays.firstOrNull { it.isSelected } as? OverlayItemViewState)?.filter?.filterId ?: ""
    }

    fun getSelectedOverlayName(): String {
        // Unlike the id getter, this one falls back to the text "Unknown Overlay" rather than an
        // empty string.
        return (overlays.firstOrNull { it.isSelected } as? OverlayItemViewState)?.filter?.filterName
            ?: "Unknown Overlay"
    }

    fun setOverlayListViewState(overlayListViewState: OverlayListViewState) {
        binding.overlayListViewState = overlayListViewState
        // Flushed at once, so the bound views match the new state before the list is swapped.
        binding.executePendingBindings()

        overlays.clear()
        overlays.addAll(overlayListViewState.items)
        // The adapter gets the update event here. Other calls pass only the list.
        adapter.updateOverlayList(
            overlayItemList = overlayListViewState.items,
            overlayListUpdateEvent = overlayListViewState.event
        )

        // Only a moved selection scrolls to it.
        if (overlayListViewState.event is OverlayListUpdateEvent.Replace) {
            scrollToSelectedOverlay()
        }
    }
}
