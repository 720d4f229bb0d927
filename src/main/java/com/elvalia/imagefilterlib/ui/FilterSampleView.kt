/*
 * Shows a tab strip above four item lists and keeps only the open tab's list visible. Reads of the
 * selected id and name, seek-bar values and callback registration go to whichever list the open
 * tab names. setFilterTabsConfig must run first: it fills tabs, which maps a strip position to a
 * FilterTab. Until then currentTab is null, so id and name read as empty and seek-bar updates do
 * nothing. A tab picked in the strip swaps the visible list and then fires the tab-changed
 * callback, while item callbacks are handed straight to the child lists.
 */
package com.elvalia.imagefilterlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.imagefilter.lib.ui.adjust.AdjustItem
import app.imagefilter.lib.ui.adjust.state.AdjustListViewState
import app.imagefilter.lib.ui.filter.item.FilterListViewState
import app.overlay.list.item.OverlayItemViewState
import com.elvalia.imagefilterlib.FilterTab
import com.elvalia.imagefilterlib.FilterTabConfig
import com.elvalia.imagefilterlib.R
import com.elvalia.imagefilterlib.ui.adjust.AdjustListView
import com.elvalia.imagefilterlib.ui.filter.FilterListView
import com.elvalia.imagefilterlib.ui.glitch.GlitchListView
import com.elvalia.imagefilterlib.ui.overlay.OverlayListView
import com.google.android.material.tabs.TabLayout
import com.photo.editor.ui.filter.viewstate.FilterItemViewState
import com.photo.editor.ui.glitch.viewstate.GlitchItemViewState
import lib.image.filter.ui.glitch.item.GlitchListViewState
import lib.image.filter.ui.overlay.item.OverlayListViewState

/**
 * The tabs of the filter screen (filter, glitch, overlay, adjust) over the list of the open tab.
 */
class FilterSampleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val tabLayout: TabLayout
    private val filterListView: FilterListView
    private val glitchListView: GlitchListView
    private val overlayListView: OverlayListView
    private val adjustListView: AdjustListView
    /**
     * Same order as the tabs added to tabLayout, so a strip position indexes this list;
     * setFilterTabsConfig replaces it whole.
     */
    private var tabs: List<FilterTab> = emptyList()
    /**
     * Fired after each tab selection, once the matching list is shown; null until
     * setOnTabChangedListener runs.
     */
    private var onTabChanged: (() -> Unit)? = null

    init {
        orientation = VERTICAL
        // The inflated layout must contain the five ids looked up below; the !! makes a missing
        // one throw here at construction instead of at first use.
        View.inflate(context, R.layout.view_filter_sample, this)
        tabLayout = findViewById<TabLayout>(R.id.tabLayoutFilters)!!
        filterListView = findViewById<FilterListView>(R.id.filterListView)!!
        glitchListView = findViewById<GlitchListView>(R.id.glitchListView)!!
        overlayListView = findViewById<OverlayListView>(R.id.overlayListView)!!
        adjustListView = findViewById<AdjustListView>(R.id.adjustListView)!!
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // tab.position indexes tabs because setFilterTabsConfig adds exactly one strip tab
                // per entry, in the same order.
                showList(tabs[tab.position])
                onTabChanged?.invoke()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /**
     * Null when no strip tab is selected (selectedTabPosition is -1) or tabs is still empty.
     */
    private val currentTab: FilterTab?
        get() = tabs.getOrNull(tabLayout.selectedTabPosition)

    /**
     * This and the name below ask only the open tab's list and give an empty string when
     * currentTab is null.
     */
    val currentSelectedFilterId: String
        get() = when (currentTab) {
            FilterTab.FILTER -> filterListView.getSelectedFilterId()
            FilterTab.GLITCH -> glitchListView.getSelectedGlitchId()
            FilterTab.OVERLAY -> overlayListView.getSelectedOverlayId()
            FilterTab.ADJUST -> adjustListView.getSelectedAdjustId()
            null -> ""
        }

    val currentSelectedFilterName: String
        get() = when (currentTab) {
            FilterTab.FILTER -> filterListView.getSelectedFilterName()
            FilterTab.GLITCH -> glitchListView.getSelectedGlitchName()
            FilterTab.OVERLAY -> overlayListView.getSelectedOverlayName()
            FilterTab.ADJUST -> adjustListView.getSelectedAdjustName()
            null -> ""
        }

    /** The names of the selections of every shown tab. */
    val selectedFiltersCombinedName: String
        get() = tabs.joinToString("_") {
            // Asks every configured tab, visible or not; for tabs FILTER and GLITCH the result is
            // the filter name, an underscore, then the glitch name, and with no tabs it is empty.
            when (it) {
                FilterTab.FILTER -> filterListView.getSelectedFilterName()
                FilterTab.GLITCH -> glitchListView.getSelectedGlitchName()
                FilterTab.OVERLAY -> overlayListView.getSelectedOverlayName()
                FilterTab.ADJUST -> adjustListView.getSelectedAdjustName()
            }
        }

    /**
     * tabs is assigned before any addTab because adding a tab as selected fires onTabSelected,
     * which indexes tabs and calls onTabChanged.
     */
    fun setFilterTabsConfig(filterTabConfig: FilterTabConfig) {
        tabs = filterTabConfig.tabs
        tabLayout.removeAllTabs()
        // Only the entry equal to selectedTab is added selected; if selectedTab is not among tabs,
        // no strip tab is selected and currentTab reads null, though showList below still shows
        // that tab's list.
        tabs.forEach { tabLayout.addTab(tabLayout.newTab().setText(tabTitle(it)), it == filterTabConfig.selectedTab) }
        showList(filterTabConfig.selectedTab)
    }

    private fun tabTitle(tab: FilterTab): Int = when (tab) {
        FilterTab.FILTER -> R.string.filter_tab_filter
        FilterTab.GLITCH -> R.string.filter_tab_glitch
        FilterTab.OVERLAY -> R.string.filter_tab_overlay
        FilterTab.ADJUST -> R.string.filter_tab_adjust
    }

    /**
     * Exactly one list is VISIBLE and the other three GONE, so hidden lists take no layout space.
     */
    private fun showList(tab: FilterTab) {
        filterListView.visibility = if (tab == FilterTab.FILTER) View.VISIBLE else View.GONE
        glitchListView.visibility = if (tab == FilterTab.GLITCH) View.VISIBLE else View.GONE
        overlayListView.visibility = if (tab == FilterTab.OVERLAY) View.VISIBLE else View.GONE
        adjustListView.visibility = if (tab == FilterTab.ADJUST) View.VISIBLE else View.GONE
    }

    /** A seek-bar value for the item selected in the open tab. */
    fun updateSelectedValue(progress: Int) {
        // The Int progress is passed on as a Float, e.g. 40 becomes 40.0f; nothing happens while
        // no tab is selected.
        val value = progress.toFloat()
        when (currentTab) {
            FilterTab.FILTER -> filterListView.updateFilterValue(value)
            FilterTab.GLITCH -> glitchListView.applyGlitchValue(value)
            FilterTab.OVERLAY -> overlayListView.applyOverlayValue(value)
            FilterTab.ADJUST -> adjustListView.updateAdjustValue(value)
            null -> Unit
        }
    }

    /**
     * Holds one callback; a later call replaces the earlier one.
     */
    fun setOnTabChangedListener(listener: () -> Unit) {
        onTabChanged = listener
    }

    /**
     * These setters store the callback on the child list, so each replaces any earlier one there,
     * and the child list decides when it fires.
     */
    fun setOnFilterSelectedListener(listener: (FilterItemViewState) -> Unit) {
        filterListView.onItemSelectedListener = listener
    }

    fun setOnFilterReselectedListener(listener: (FilterItemViewState) -> Unit) {
        filterListView.onItemReselectedListener = listener
    }

    fun setOnFilterValueChangedListener(listener: (FilterItemViewState) -> Unit) {
        filterListView.onFilterValueChanged = listener
    }

    fun setOnFilterNoneSelectedListener(listener: () -> Unit) {
        filterListView.onFilterNoneSelected = listener
    }

    fun setOnGlitchSelectedListener(listener: (GlitchItemViewState) -> Unit) {
        glitchListView.onItemSelectedListener = listener
    }

    fun setOnGlitchReselectedListener(listener: (GlitchItemViewState) -> Unit) {
        glitchListView.onItemReselectedListener = listener
    }

    fun setOnGlitchValueChangedListener(listener: (GlitchItemViewState) -> Unit) {
        glitchListView.onGlitchValueChanged = listener
    }

    fun setOnGlitchNoneSelectedListener(listener: () -> Unit) {
        glitchListView.onGlitchNoneSelected = listener
    }

    fun setOnOverlaySelectedListener(listener: (OverlayItemViewState) -> Unit) {
        overlayListView.onItemSelectedListener = listener
    }

    fun setOnOverlayReselectedListener(listener: (OverlayItemViewState) -> Unit) {
        overlayListView.onItemReselectedListener = listener
    }

    fun setOnOverlayValueChangedListener(listener: (OverlayItemViewState) -> Unit) {
        overlayListView.onOverlayValueChanged = listener
    }

    fun setOnOverlayNoneSelectedListener(listener: () -> Unit) {
        overlayListView.onOverlayNoneSelected = listener
    }

    fun setOnAdjustSelectedListener(listener: (AdjustItem) -> Unit) {
        adjustListView.onItemSelectedListener = listener
    }

    fun setOnAdjustValueChangedListener(listener: (AdjustItem) -> Unit) {
        adjustListView.onAdjustValueChanged = listener
    }

    /**
     * State setters hand the whole list state to the child list whether or not its tab is open.
     */
    fun setFilterListViewState(filterListViewState: FilterListViewState) {
        filterListView.setFilterListViewState(filterListViewState)
    }

    fun setGlitchListViewState(glitchListViewState: GlitchListViewState) {
        glitchListView.setGlitchListViewState(glitchListViewState)
    }

    fun setOverlayItemViewStateList(overlayListViewState: OverlayListViewState) {
        overlayListView.setOverlayListViewState(overlayListViewState)
    }

    fun setAdjustListViewState(adjustListViewState: AdjustListViewState) {
        adjustListView.setAdjustListViewState(adjustListViewState)
    }
}
