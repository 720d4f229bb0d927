/*
 * TabLayout that refuses to select a tab whose tag equals the locked DripSegmentationType.
 * Instead, it passes that tab to selectedOnLockedModeListener. Other tabs select as usual.
 */
package com.elvalia.imagedriplib.util.view

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.tabs.TabLayout
import com.elvalia.imagedriplib.DripSegmentationType

class SelectableTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TabLayout(context, attrs, defStyleAttr) {

    private var lockedSegmentationType: DripSegmentationType? = null
    /**
     * Gets the refused tab. If it is null, the tap is dropped with no effect.
     */
    var selectedOnLockedModeListener: ((TabLayout.Tab?) -> Unit)? = null

    // A tab of the locked type notifies the listener instead of being selected.
    override fun selectTab(tab: TabLayout.Tab?) {
        if (tab?.tag as? DripSegmentationType != lockedSegmentationType) {
            super.selectTab(tab)
        } else {
            selectedOnLockedModeListener?.invoke(tab)
        }
    }

    fun setLockedSegmentationType(segmentationType: DripSegmentationType) {
        this.lockedSegmentationType = segmentationType
    }

    fun clearLockedSegmentationType() {
        lockedSegmentationType = null
    }
}
