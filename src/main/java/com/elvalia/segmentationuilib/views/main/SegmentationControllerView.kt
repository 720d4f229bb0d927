/*
 * Hosts the segmentation tab strip and one control per segmentation type, and tracks the selected
 * type and whether its panel is open. Selecting a tab goes through setSegmentationType, which
 * hides the previous type's control, shows the new one and notifies
 * currentSegmentationTypeChangeListener. Reselecting the same tab goes through togglePanel, which
 * hides or reshows the current control and, on reopening, notifies
 * currentSegmentationTypeReselectListener. Spiral, background and motion controls are moved with
 * slide and fade calls, while the blur control is driven through activate, deactivate, reset and
 * stop. Until a type is selected, the methods that act on the current type leave every control
 * untouched.
 */
package com.elvalia.segmentationuilib.views.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import app.imaging.segmentation.SegmentationInitialViewState
import com.elvalia.segmentationuilib.R
import com.elvalia.segmentationuilib.databinding.SegmentationControllerBinding
import com.google.android.material.tabs.TabLayout
import com.elvalia.segmentationuilib.SegmentationType
import com.elvalia.segmentationuilib.shouldShowInterstitial

class SegmentationControllerView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle) {

    /**
     * Data binding instance.
     */
    private val binding: SegmentationControllerBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context),
        R.layout.view_segmentation_controller,
        this,
        true
    )

    /**
     * Current selected segmentation type.
     */
    private var segmentationType: SegmentationType? = null

    /**
     * If segmentation panel is open or close.
     */
    private var panelOpen = true

    /**
     * If segmentation panel is open or close.
     */
    val isOpen: Boolean
        get() = panelOpen

    /**
     * If motion segmentation is selected.
     */
    val isMotionSelected: Boolean
        get() = segmentationType == SegmentationType.MOTION

    /**
     * Inner listener to interstitial event.
     */
    var showInterstitialListener: (() -> Unit)? = null

    /**
     * Listener to segmentation type change.
     */
    var currentSegmentationTypeChangeListener: ((SegmentationType) -> Unit)? = null

    /**
     * Listener to reselect segmentation type.
     */
    var currentSegmentationTypeReselectListener: ((SegmentationType) -> Unit)? = null

    /**
     * This runs after binding is created, because Kotlin executes property initializers and init
     * blocks in declaration order, so the tab layout already exists when the listener is attached.
     */
    init {
        setupTabListener()
    }

    /**
     * Returns whether the segmentation panel is open.
     */
    fun isPanelOpen(): Boolean = isOpen

    /**
     * Toggles the segmentation panel.
     */
    fun toggleSegmentationPanel() {
        // Same effect as togglePanel; both public names lead to the same toggle.
        togglePanel()
    }

    /**
     * Method to toggle segmentation panel.
     */
    fun togglePanel() {
        // Closing hides the selected type's control; for example, with MOTION selected, the motion
        // control slides out and panelOpen becomes false. With no type selected, only the flag
        // flips.
        if (panelOpen) {
            panelOpen = false
            segmentationType?.let {
                when (it) {
                    SegmentationType.SPIRAL -> binding.spiralControl.slideOut()
                    SegmentationType.BACKGROUND -> binding.backgroundControl.slideOut()
                    SegmentationType.MOTION -> binding.motionControl.slideOut()
                    SegmentationType.BLUR -> binding.blurControl.deactivate()
                }
            }
        } else {
            panelOpen = true
            segmentationType?.let {
                when (it) {
                    SegmentationType.SPIRAL -> binding.spiralControl.slideIn()
                    SegmentationType.BACKGROUND -> binding.backgroundControl.slideIn()
                    SegmentationType.MOTION -> binding.motionControl.slideIn()
                    SegmentationType.BLUR -> binding.blurControl.activate()
                }
            }
            // The reselect listener is told only when the panel reopens, never when it closes, and
            // it receives the stored type.
            currentSegmentationTypeReselectListener?.let { it(segmentationType!!) }
        }
    }

    /**
     * Method to hide tabs.
     */
    fun hideTabs() {
        // Only the spiral and background controls are faded, whatever type is selected; motion and
        // blur are left as they are.
        binding.spiralControl.fadeOut()
        binding.backgroundControl.fadeOut()
    }

    /**
     * Method to reset tabs.
     */
    fun resetTabs() {
        // Restores only the selected type's control; blur uses its own reset rather than a fade.
        segmentationType?.let {
            when (it) {
                SegmentationType.SPIRAL -> binding.spiralControl.fadeIn()
                SegmentationType.BACKGROUND -> binding.backgroundControl.fadeIn()
                SegmentationType.MOTION -> binding.motionControl.fadeIn()
                SegmentationType.BLUR -> binding.blurControl.reset()
            }
        }
    }


    /**
     * Method to stop tabs.
     */
    fun stopTabs() {
        // Mirror of resetTabs: fades out only the selected type's control, and the blur control is
        // stopped instead of faded.
        segmentationType?.let {
            when (it) {
                SegmentationType.SPIRAL -> binding.spiralControl.fadeOut()
                SegmentationType.BACKGROUND -> binding.backgroundControl.fadeOut()
                SegmentationType.MOTION -> binding.motionControl.fadeOut()
                SegmentationType.BLUR -> binding.blurControl.stop()
            }
        }
    }

    /**
     * Method to set initial view state.
     */
    fun setInitialViewState(segmentationFragmentInitialViewState: SegmentationInitialViewState) {
        // Hands the state object to the layout's data binding as a variable; the layout decides
        // what it drives.
        binding.setInitialViewState(segmentationFragmentInitialViewState)
    }

    /**
     * Method to setup initial segmentation tab.
     */
    fun setupInitialSegmentationTab(segmentationType: SegmentationType) {
        // Sets each control's starting state without animation, marking exactly the given type as
        // shown and clearing the other three. segmentationType and panelOpen are not changed here,
        // so this does not count as a selection for the other methods.
        binding.spiralControl.setSlidedIn(segmentationType == SegmentationType.SPIRAL)
        binding.backgroundControl.setSlidedIn(segmentationType == SegmentationType.BACKGROUND)
        binding.motionControl.setSlidedIn(segmentationType == SegmentationType.MOTION)
        binding.blurControl.setSelected(segmentationType == SegmentationType.BLUR)
    }

    /**
     * Method to set segmentation type.
     */
    fun setSegmentationType(segmentationType: SegmentationType) {
        // Selecting a type always reopens the panel, even if it had been toggled closed.
        panelOpen = true
        // The previous control is hidden before the new one is shown; if the same type is selected
        // again, its control gets slideOut and then slideIn.
        this.segmentationType?.let {
            when (it) {
                SegmentationType.SPIRAL -> binding.spiralControl.slideOut()
                SegmentationType.BACKGROUND -> binding.backgroundControl.slideOut()
                SegmentationType.MOTION -> binding.motionControl.slideOut()
                SegmentationType.BLUR -> binding.blurControl.deactivate()
            }
        }
        when (segmentationType) {
            SegmentationType.SPIRAL -> binding.spiralControl.slideIn()
            SegmentationType.BACKGROUND -> binding.backgroundControl.slideIn()
            SegmentationType.MOTION -> binding.motionControl.slideIn()
            SegmentationType.BLUR -> binding.blurControl.activate()
        }
        // Stored before the listener runs, so a listener reading isMotionSelected sees the new
        // type.
        this.segmentationType = segmentationType
        this.currentSegmentationTypeChangeListener?.let { it(segmentationType) }
    }

    private fun setupTabListener() {
        binding.tabLayoutSegmentation.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Tapping the already selected tab toggles the panel instead of changing the type.
                togglePanel()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab?) {

                // Tabs without a SegmentationType tag leave the selection unchanged, but the
                // interstitial check below still runs for them.
                if (tab?.tag is SegmentationType)
                    setSegmentationType(tab.tag as SegmentationType)

                if (binding.tabLayoutSegmentation.shouldShowInterstitial())
                    showInterstitialListener?.let { it() }
            }
        })
    }
}
