/*
 * A horizontal row of equally wide icon tabs, one per SelectionItem, where the selected tab is
 * fully opaque and the others are dimmed to 0.3 alpha. setSelectionItemList rebuilds all children
 * in list order, so a child's index matches the item's position in selectionItems. It then selects
 * the first tab. Both tab clicks and outside callers go through selectTab, which brightens the new
 * tab, notifies the listener, dims the previous tab and records selectedIndex.
 */
package net.elvalia.stickerkeyboardlib.ui.keyboard.collections.fastselectionview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import net.elvalia.stickerkeyboardlib.R
import net.elvalia.stickerkeyboardlib.ui.keyboard.collections.fastselection.SelectionItem
import net.elvalia.stickerkeyboardlib.util.view.LayoutViewHelper

class FastSelectionTabView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private var selectionListener: ((Int) -> Unit)? = null

    private val selectionItems = mutableListOf<SelectionItem>()

    // NO_POSITION means that no tab is selected yet.
    private var selectedIndex = RecyclerView.NO_POSITION

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_HORIZONTAL

        setBackgroundColor(ContextCompat.getColor(context, R.color.background_fast_selection_tab))
    }

    private fun setSelected(viewGroup: ViewGroup) {
        viewGroup.alpha = 1f
    }

    private fun setDeselect(viewGroup: ViewGroup) {
        viewGroup.alpha = 0.3f
    }

    fun setOnSelectionListener(onTabSelected: (Int) -> Unit) {
        selectionListener = onTabSelected
    }

    fun setSelectionItemList(selectionItemList: List<SelectionItem>) {
        selectionItems.clear()
        selectionItems.addAll(selectionItemList)
        removeAllViews()
        // Without this reset, selectTab(0) below could hit its equal-index early return after a
        // rebuild and leave the fresh first tab dimmed with no listener call.
        selectedIndex = RecyclerView.NO_POSITION

        for (selectionItem in selectionItems) {
            addTab(selectionItem)
        }

        // With an empty list, childCount is 0, so this returns without selecting anything or
        // calling the listener.
        selectTab(0)
    }

    private fun addTab(selectionItem: SelectionItem) {
        val buttonLayout = RelativeLayout(context)

        // Zero width with weight 1 splits the row evenly, so four tabs each get a quarter of the
        // width.
        val btnLayoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        btnLayoutParams.weight = 1f
        buttonLayout.layoutParams = btnLayoutParams

        buttonLayout.apply {
            isClickable = true
            val outValue = TypedValue()
            context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
            setBackgroundResource(outValue.resourceId)

            setOnClickListener {
                // The index is looked up at click time. If the list holds two equal items, indexOf
                // returns the first match.
                val index = selectionItems.indexOf(selectionItem)
                selectTab(index)
            }
        }

        val iconImageView = AppCompatImageView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
            }

            setImageResource(selectionItem.iconResId())
        }

        // Every new tab starts dimmed until selectTab brightens it.
        setDeselect(buttonLayout)
        LayoutViewHelper.addChildView(buttonLayout, iconImageView)

        addView(buttonLayout)
    }

    private fun deselectTab(index: Int) {
        // Skips the case where nothing was selected before, and indexes beyond the current
        // children.
        if (index == RecyclerView.NO_POSITION || index >= childCount) {
            return
        }

        val deselectedView = getChildAt(index)
        if (deselectedView is ViewGroup) {
            setDeselect(deselectedView)
        }
    }

    fun selectTab(index: Int) {
        // Tapping the tab that is already selected does nothing, so the listener is not called
        // again.
        if (index == selectedIndex) {
            return
        }

        if (index >= childCount) {
            return
        }

        val selectedView = getChildAt(index)
        if (selectedView !is ViewGroup) {
            return
        }

        setSelected(selectedView)
        // The listener runs before the previous tab is dimmed and before selectedIndex changes, so
        // selectedIndex still holds the old value during the callback.
        selectionListener?.invoke(index)

        deselectTab(selectedIndex)
        selectedIndex = index
    }

}
