/*
 * Shows glitch effects in a RecyclerView inside a FrameLayout, keeps its own list of the items and
 * tracks which one is selected. setGlitchListViewState loads a new list, adapter clicks move the
 * selection through selectGlitch, and applyGlitchValue writes a value into the selected effect.
 * Each method that changes the list then passes it back to GlitchListAdapter, so the rows show the
 * last list sent. The four public callbacks report clicks and value changes to the owner.
 */
package com.elvalia.imagefilterlib.ui.glitch

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import lib.image.filter.R
import lib.image.filter.databinding.GlitchListBinding
import app.glitch.list.GlitchListAdapter
import com.photo.editor.ui.glitch.viewstate.GlitchViewState as GlitchItem
import com.photo.editor.ui.glitch.viewstate.GlitchItemViewState
import lib.image.filter.ui.glitch.item.GlitchListViewState
import com.photo.editor.ui.glitch.update.GlitchListUpdateEvent
import lib.image.filter.util.binding.DataBindingUtil

class GlitchListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Runs before selectGlitch, so a listener that calls getSelectedGlitchId still gets the
     * previous selection.
     */
    var onItemSelectedListener: ((GlitchItemViewState) -> Unit)? = null
    /**
     * Fires only when an unlocked item that is already selected is clicked again. The selection
     * does not change.
     */
    var onItemReselectedListener: ((GlitchItemViewState) -> Unit)? = null
    var onGlitchValueChanged: ((GlitchItemViewState) -> Unit)? = null
    var onGlitchNoneSelected: (() -> Unit)? = null

    private val binding: GlitchListBinding =
        DataBindingUtil.inflate(this, R.layout.view_glitch_list)
    private val adapter = GlitchListAdapter()
    /**
     * Every method reads selection from this list. It holds the same item objects the view state
     * supplied, so flags set here also change those objects.
     */
    private val glitches = mutableListOf<GlitchItem>()

    init {
        binding.recyclerViewGlitches.adapter = adapter
        // With no item animator, selection and value refreshes redraw rows in place and run no
        // change animation.
        binding.recyclerViewGlitches.itemAnimator = null
        // The adapter starts with the empty list until a view state arrives.
        adapter.updateGlitchList(glitches)
        adapter.setOnItemClickListener {
            onItemSelectedListener?.invoke(it)
            selectGlitch(it)
        }

        adapter.setOnSelectedItemClickListener {
            if (!it.isLocked) {
                onItemReselectedListener?.invoke(it)
            }
        }

        adapter.setOnNoneItemClickListener {
            onGlitchNoneSelected?.invoke()
            selectGlitch(it)
        }
    }

    fun scrollToSelectedGlitch() {
        val scrollPosition = glitches.indexOfFirst { it.isSelected }
        binding.recyclerViewGlitches.scrollToPosition(scrollPosition)
    }

    /**
     * First stores each item's current value as savedValue. Then it selects only items equal to
     * glitchItem. The check uses equals, so two equal items would both end up selected. Items that
     * are not GlitchItemViewState get only their flag changed.
     */
    fun selectGlitch(glitchItem: GlitchItem) {

        glitches.forEach {
            if (it is GlitchItemViewState) {
                it.savedValue = it.valueState.value
            }

            it.isSelected = it == glitchItem
        }

        adapter.updateGlitchList(glitches)
    }

    /**
     * Each selected GlitchItemViewState takes the value and is reported to onGlitchValueChanged.
     * If no item is selected, or the selected item is of another type, only the adapter refresh
     * happens.
     */
    fun applyGlitchValue(value: Float) {
        glitches.forEach {
            if (it.isSelected && it is GlitchItemViewState) {
                it.applyValue(value)
                onGlitchValueChanged?.invoke(it)
            }
        }

        adapter.updateGlitchList(glitches)
    }

    /**
     * Returns an empty string when nothing is selected, when the selected item is not a
     * GlitchItemViewState, or when it has no filter.
     */
    fun getSelectedGlitchId(): String {
        return (glitches.firstOrNull { it.isSelected } as? GlitchItemViewState)?.filter?.filterId ?: ""
    }

    fun getSelectedGlitchName(): String {
        return (glitches.firstOrNull { it.isSelected } as? GlitchItemViewState)?.filter?.filterName ?: ""
    }

    fun setGlitchListViewState(glitchListViewState: GlitchListViewState) {
        binding.glitchListViewState = glitchListViewState
        // The binding is flushed right away, before the list is replaced, so the bound views show
        // the new state within this call.
        binding.executePendingBindings()

        glitches.clear()
        glitches.addAll(glitchListViewState.items)
        // Only this call gives the adapter an update event. The other calls pass only the list.
        adapter.updateGlitchList(
            glitchItemList = glitchListViewState.items,
            glitchListUpdateEvent = glitchListViewState.event
        )

        // Only a moved selection scrolls to it. Other events leave the scroll position alone.
        if (glitchListViewState.event is GlitchListUpdateEvent.Combined) {
            scrollToSelectedGlitch()
        }
    }
}
