// Stand-in for TabScrollAttacher (com.github.iammert:TabScrollAttacher), which is served only by JitPack:
// keeps a category TabLayout and a RecyclerView of all categories' items in step. Picking a tab
// scrolls the list to the tab's first item; scrolling the list selects the tab of its first visible item.
package com.iammert.tabscrollattacherlib

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout

class TabScrollAttacher(
    private val tabLayout: TabLayout,
    private val recyclerView: RecyclerView,
    private val tabStartIndexOffsets: List<Int>
) {
    private var scrollingFromTab = false

    private val tabListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            if (scrollingFromList) return
            val offset = tabStartIndexOffsets.getOrNull(tab.position) ?: return
            scrollingFromTab = true
            (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(offset, 0)
                ?: recyclerView.scrollToPosition(offset)
            scrollingFromTab = false
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {}

        override fun onTabReselected(tab: TabLayout.Tab) = onTabSelected(tab)
    }

    private var scrollingFromList = false

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (scrollingFromTab) return
            val first = (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return
            val tabIndex = tabStartIndexOffsets.indexOfLast { it <= first }
            if (tabIndex >= 0 && tabIndex != tabLayout.selectedTabPosition) {
                scrollingFromList = true
                tabLayout.getTabAt(tabIndex)?.select()
                scrollingFromList = false
            }
        }
    }

    fun attach() {
        tabLayout.addOnTabSelectedListener(tabListener)
        recyclerView.addOnScrollListener(scrollListener)
    }

    fun detach() {
        tabLayout.removeOnTabSelectedListener(tabListener)
        recyclerView.removeOnScrollListener(scrollListener)
    }
}
