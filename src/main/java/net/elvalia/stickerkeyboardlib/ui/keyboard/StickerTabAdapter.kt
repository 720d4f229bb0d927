/*
 * Maps tabs to pager fragments. setTabs replaces the list, and because every item reports
 * POSITION_NONE, the pager recreates all pages on each change.
 */
package net.elvalia.stickerkeyboardlib.ui.keyboard

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import net.elvalia.stickerkeyboardlib.ui.keyboard.collections.NativeAdFragment
import net.elvalia.stickerkeyboardlib.ui.keyboard.collections.StickerCollectionFragment
import net.elvalia.stickerkeyboardlib.ui.keyboard.tab.StickerTab

/** The keyboard's pages: a collection page per category tab, the ad page for the ad tab. */
class StickerTabAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var tabs = emptyList<StickerTab>()

    fun setTabs(tabs: List<StickerTab>) {
        this.tabs = tabs
        notifyDataSetChanged()
    }

    override fun getCount() = tabs.size

    /**
     * A collection page gets only its position and looks its tab up in the view model, so this
     * list and the mapper's list must stay the same.
     */
    override fun getItem(position: Int): Fragment =
        if (tabs[position] is StickerTab.AdTab) NativeAdFragment()
        else StickerCollectionFragment.newInstance(position)

    override fun getPageTitle(position: Int): CharSequence? =
        (tabs[position] as? StickerTab.RegularTab)?.category?.categoryName

    /**
     * Makes ViewPager drop and rebuild every page after notifyDataSetChanged, because positions
     * shift when the ad tab is inserted.
     */
    override fun getItemPosition(item: Any) = PagerAdapter.POSITION_NONE
}
