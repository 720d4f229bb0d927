/*
 * Supplies one StoryItemFragment per StoryData to a view pager and keeps the fragments that are
 * currently instantiated, keyed by position. getStoryFragment reads them back. setStories replaces
 * the list and, because getItemPosition returns POSITION_NONE, every page is rebuilt.
 */
package stories

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.elvalia.homepagelib.stories.detail.StoryData
import com.elvalia.homepagelib.stories.detail.StoryItemFragment

/**
 * Adapter which generates fragments for stories.
 */
internal class StoryPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager) {
    private val storyDataList = ArrayList<StoryData>()
    /**
     * Filled in instantiateItem and cleared in destroyItem, so it holds only live pages.
     */
    private var fragmentCache = SparseArray<Fragment?>()

    fun setStories(storyDataList: List<StoryData>) {
        this.storyDataList.clear()
        this.storyDataList.addAll(storyDataList)
        notifyDataSetChanged()
    }

    /**
     * Returns null when the page at pos is not currently instantiated.
     */
    fun getStoryFragment(pos: Int) = fragmentCache.get(pos) as StoryItemFragment?

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        fragmentCache.remove(position)
        super.destroyItem(container, position, obj)
    }

    override fun getCount(): Int {
        return storyDataList.size
    }

    override fun getItem(position: Int): Fragment {
        val storyData = storyDataList[position]
        return StoryItemFragment.newInstance(storyData)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The superclass may return a restored or existing fragment instead of calling getItem, so
        // caching happens here and not in getItem.
        val fragment = super.instantiateItem(container, position)
        fragmentCache.put(position, fragment as Fragment)
        return fragment
    }

    // Makes every page get recreated when the data set changes.
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
