/*
 * Switches the editor's bottom controls between the overlay and background lists, driven by tab
 * selection. onFinishInflate looks up the child views and wires the listeners, so
 * setupInitialState must run after inflation; it rebuilds the tabs from the config and selects the
 * tab the deep link asks for. Tab changes, reselections, locked tabs and the sticker button are
 * reported through listeners set from outside. refreshState derives the visibility of the lists
 * and the colour picker from the current type and flags, and runs again after each change to them.
 */
package com.elvalia.imagedriplib.view.main

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.elvalia.deeplinklib.model.DeepLinkResult.DripDeepLinkData
import com.elvalia.imagedriplib.DripSegmentationTabConfig
import com.elvalia.imagedriplib.DripSegmentationType
import com.elvalia.imagedriplib.R
import com.elvalia.imagedriplib.util.SegmentationTypeMapper
import com.elvalia.imagedriplib.util.view.SelectableTabLayout
import com.elvalia.imagedriplib.view.background.selection.ImageBackgroundSelectionView
import com.elvalia.imagedriplib.view.drip.selection.ImageDripSelectionView
import com.google.android.material.tabs.TabLayout

/**
 * The editor's controls: the overlay/background tabs, the list of the current tab, the colour
 * picker and the sticker button. Expanded while the sticker keyboard is asked for.
 */
class DripControllerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private lateinit var tabLayout: SelectableTabLayout
    private lateinit var dripSelectionView: ImageDripSelectionView
    private lateinit var backgroundSelectionView: ImageBackgroundSelectionView
    private lateinit var colorPicker: View
    private var currentType = DripSegmentationType.OVERLAY
    private var colorPickingEnabled = true
    private var colorPickerShown = false
    private var expanded = false
    /**
     * True only while setupInitialState adds tabs, so the selection listener receives false for
     * that selection made in code.
     */
    private var initializing = false
    private var selectedListener: ((DripSegmentationType, Boolean) -> Unit)? = null
    private var reselectedListener: ((DripSegmentationType, Boolean) -> Unit)? = null
    private var onStickerKeyboardShowRequested: (() -> Unit)? = null
    private var onStickerKeyboardHideRequested: (() -> Unit)? = null
    var onLockedTabSelected: ((DripSegmentationType) -> Unit)? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The !! makes inflation fail at once if the layout lacks one of these ids.
        tabLayout = findViewById<SelectableTabLayout>(R.id.dripTabLayout)!!
        dripSelectionView = findViewById<ImageDripSelectionView>(R.id.imageDripSelectionView)!!
        backgroundSelectionView = findViewById<ImageBackgroundSelectionView>(R.id.backgroundSelectionView)!!
        colorPicker = findViewById<View>(R.id.colorPickerRecyclerView)!!
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                currentType = tab.tag as DripSegmentationType
                refreshState()
                // The flag is false for a selection made during setup and true for one made
                // afterwards.
                selectedListener?.invoke(currentType, !initializing)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {
                reselectedListener?.invoke(tab.tag as DripSegmentationType, false)
            }
        })
        // Tabs without a segmentation-type tag are ignored.
        tabLayout.selectedOnLockedModeListener = { tab -> (tab?.tag as? DripSegmentationType)?.let { onLockedTabSelected?.invoke(it) } }
        findViewById<View>(R.id.buttonSticker)!!.setOnClickListener {
            // A tap while expanded collapses the view and asks to hide the sticker keyboard;
            // otherwise the view expands and asks to show it.
            if (expanded) collapse() else {
                expanded = true
                onStickerKeyboardShowRequested?.invoke()
            }
        }
    }

    fun setupInitialState(deepLinkData: DripDeepLinkData, tabConfig: DripSegmentationTabConfig) {
        initializing = true
        // Clears earlier tabs, so a repeated setup does not add duplicates.
        tabLayout.removeAllTabs()
        tabConfig.lockedSegmentationType?.let { tabLayout.setLockedSegmentationType(it) }
        // Only a BACKGROUND tab in the deep link picks the background type; any other value, null
        // included, picks overlay.
        val initialType = SegmentationTypeMapper.fromTab(deepLinkData.tab)
        tabConfig.tabs.forEach { type ->
            val tab = tabLayout.newTab().setTag(type)
            tab.text = context.getString(if (type == DripSegmentationType.OVERLAY) R.string.drip_tab_overlay else R.string.drip_tab_background)
            // Only the tab of the initial type is selected as it is added, which fires the
            // selection listener while initializing is true. If the config lacks that type, no tab
            // is selected this way.
            tabLayout.addTab(tab, type == initialType)
        }
        // Set here as well, so the state is right even when no tab selection fired.
        currentType = initialType
        refreshState()
        initializing = false
    }

    fun setSegmentationTypeSelectedListener(listener: (DripSegmentationType, Boolean) -> Unit) {
        selectedListener = listener
    }

    fun setSegmentationTypeReselectedListener(listener: (DripSegmentationType, Boolean) -> Unit) {
        reselectedListener = listener
    }

    fun setOnStickerKeyboardShowRequested(listener: () -> Unit) {
        onStickerKeyboardShowRequested = listener
    }

    fun setOnStickerKeyboardHideRequested(listener: () -> Unit) {
        onStickerKeyboardHideRequested = listener
    }

    fun isExpanded() = expanded

    fun collapse() {
        // The flag is cleared before the listener runs, so isExpanded already reports the
        // collapsed state to the listener.
        expanded = false
        onStickerKeyboardHideRequested?.invoke()
    }

    fun setColorPickingEnabled(enabled: Boolean) {
        colorPickingEnabled = enabled
    }

    fun showColorPicker() {
        colorPickerShown = true
        refreshState()
    }

    fun hideColorPicker() {
        colorPickerShown = false
        refreshState()
    }

    fun onBackgroundLoaded() {
        refreshState()
    }

    /** Shows the list of the current tab, and the colour picker where it is enabled. */
    fun refreshState() {
        val overlay = currentType == DripSegmentationType.OVERLAY
        dripSelectionView.visibility = if (overlay) View.VISIBLE else View.GONE
        backgroundSelectionView.visibility = if (overlay) View.GONE else View.VISIBLE
        // Each list is told it is slid in only on its own tab, and the translations are reset so
        // neither list stays offset.
        dripSelectionView.setSlideState(overlay)
        backgroundSelectionView.setSlidedIn(!overlay)
        dripSelectionView.translationY = 0f
        backgroundSelectionView.translationY = 0f
        // The picker shows on the overlay tab whenever picking is enabled, and on the background
        // tab only after showColorPicker; for example, enabled, background tab and not shown gives
        // GONE.
        colorPicker.visibility = if (colorPickingEnabled && (overlay || colorPickerShown)) View.VISIBLE else View.GONE
    }

    fun hideControls() {
        dripSelectionView.fadeOut()
        backgroundSelectionView.fadeOut()
    }

    fun showControls() {
        dripSelectionView.fadeIn()
        backgroundSelectionView.fadeIn()
    }
}
