/*
 * Supplies a ViewPager with two pages built in code: position 0 a cropped cover image, any other
 * position a vertical LinearLayout for the ad. Each page view serves as its own key object.
 */
package com.elvalia.homepagelib

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter

/** Header pages: the cover picture, then the native ad container. */
class HeaderPagerAdapter : PagerAdapter() {

    override fun getCount(): Int = 2

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page: View = if (position == 0) {
            ImageView(container.context).apply {
                setImageResource(R.drawable.ic_cover)
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
        } else {
            LinearLayout(container.context).apply {
                // The id lets code that looks up nativeAdContainerFront find this container once
                // the page is attached.
                id = R.id.nativeAdContainerFront
                orientation = LinearLayout.VERTICAL
            }
        }
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Removes the same view that instantiateItem added and returned.
        container.removeView(obj as View)
    }
}
