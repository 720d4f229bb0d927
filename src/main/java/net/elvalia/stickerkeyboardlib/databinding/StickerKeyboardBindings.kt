/*
 * Hand-written ViewDataBinding classes for the keyboard's layouts. Each one looks up its views
 * once, in its constructor, from the root view, and its setters copy an item's fields straight
 * onto those views. The adapter and fragments get them from LayoutViewHelper.inflate and cast them
 * to the class for the layout, so each class must match its layout's view ids. No variable is
 * stored and nothing re-binds by itself: a setter must be called again whenever the data changes.
 */
package net.elvalia.stickerkeyboardlib.databinding

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import net.elvalia.stickerkeyboardlib.R
import net.elvalia.stickerkeyboardlib.ui.keyboard.collections.fastselectionview.FastSelectionTabView
import net.elvalia.stickerkeyboardlib.ui.keyboard.collections.items.CollectionDownloadingItem
import net.elvalia.stickerkeyboardlib.ui.keyboard.collections.items.CollectionFetchingItem
import net.elvalia.stickerkeyboardlib.ui.keyboard.collections.items.CollectionHeaderItem
import net.elvalia.stickerkeyboardlib.ui.keyboard.collections.items.NotDownloadedCollectionItem
import net.elvalia.stickerkeyboardlib.ui.keyboard.collections.items.StickerItem
import net.elvalia.stickerkeyboardlib.ui.keyboard.tab.StickerTab

// The bindings of the sticker keyboard's layouts, written by hand: the views the code uses, and
// variable setters that apply their value to the views at once.

class FragmentStickerKeyboardBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    /**
     * Each lookup is asserted with !!, so a layout without one of these ids throws a
     * NullPointerException while the binding is built.
     */
    val keyboardLayout: View = root.findViewById<View>(R.id.keyboardLayout)!!
    val tabLayout: TabLayout = root.findViewById<TabLayout>(R.id.tabLayout)!!
    val viewPager: ViewPager = root.findViewById<ViewPager>(R.id.viewPager)!!
}

class FragmentStickerCollectionBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    /**
     * The strip of collection icons above the grid; StickerCollectionFragment fills it and listens
     * for its selections.
     */
    val fastSelectionTabView: FastSelectionTabView = root.findViewById<FastSelectionTabView>(R.id.fastSelectionTabView)!!
    val recyclerView: RecyclerView = root.findViewById<RecyclerView>(R.id.recyclerView)!!
}

class FragmentNativeAdBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    val nativeAdContainerFront: FrameLayout = root.findViewById<FrameLayout>(R.id.nativeAdContainerFront)!!
}

class ItemCollectionHeaderBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    val textViewCollectionName: TextView = root.findViewById<TextView>(R.id.textViewCollectionName)!!

    fun setHeaderItem(item: CollectionHeaderItem) {
        textViewCollectionName.text = item.collectionName
    }
}

class ItemStickerCollectionBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    val imageViewSticker: ImageView = root.findViewById<ImageView>(R.id.imageViewSticker)!!

    fun setStickerItem(item: StickerItem) {
        // Decodes the bitmap again on every bind, on the main thread where onBindViewHolder runs;
        // anything loadBitmap throws escapes from the adapter's bind.
        imageViewSticker.setImageBitmap(item.stickerInfo.loadBitmap(root.context))
    }
}

/**
 * No views or setters: the loading row is shown exactly as inflated, and the adapter binds nothing
 * for it.
 */
class ItemCollectionLoadingBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0)

class ItemCollectionFetchingBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    val progressBarFetching: ProgressBar = root.findViewById<ProgressBar>(R.id.progressBarFetching)!!
    val textViewFetching: TextView = root.findViewById<TextView>(R.id.textViewFetching)!!

    fun setFetchingItem(item: CollectionFetchingItem) {
        // A null error means the fetch is still running, so the spinner shows with the fetching
        // text; any error hides the spinner and shows the failure text.
        progressBarFetching.visibility = if (item.error == null) View.VISIBLE else View.GONE
        textViewFetching.setText(if (item.error == null) R.string.sticker_collection_fetching else R.string.sticker_collection_fetch_failed)
    }
}

class ItemCollectionDownloadingBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    val progressBarDownloading: ProgressBar = root.findViewById<ProgressBar>(R.id.progressBarDownloading)!!
    val textViewProgress: TextView = root.findViewById<TextView>(R.id.textViewProgress)!!

    fun setDownloadingItem(item: CollectionDownloadingItem) {
        // The same progress value feeds the bar and the format argument of
        // sticker_collection_downloading; it is not scaled or clamped here.
        progressBarDownloading.progress = item.progress
        textViewProgress.text = root.context.getString(R.string.sticker_collection_downloading, item.progress)
    }
}

class ItemCollectionNotDownloadedBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    val textViewNotDownloaded: TextView = root.findViewById<TextView>(R.id.textViewNotDownloaded)!!
    val buttonDownload: Button = root.findViewById<Button>(R.id.buttonDownload)!!

    fun setNotDownloadedItem(item: NotDownloadedCollectionItem) {
        // Only the text depends on the item; the download button's click listener is set by
        // CollectionItemAdapter, not here.
        textViewNotDownloaded.setText(
            if (item.downloadFailed) R.string.sticker_collection_download_failed else R.string.sticker_collection_not_downloaded
        )
    }
}

class ViewKeyboardTabItemBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    val textViewTabName: TextView = root.findViewById<TextView>(R.id.textViewTabName)!!
    val viewNewBadge: View = root.findViewById<View>(R.id.viewNewBadge)!!

    /**
     * isNew is read only at bind time, so clearing it later does not hide the badge until this
     * view is bound again; the mapper reports that position separately through its hide-badge
     * LiveData.
     */
    fun setTabItem(tabItem: StickerTab.RegularTab) {
        textViewTabName.text = tabItem.category.categoryName
        viewNewBadge.visibility = if (tabItem.isNew) View.VISIBLE else View.GONE
    }
}

class ViewKeyboardAdTabItemBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    /**
     * The ad tab's view is shown as inflated; nothing of the AdTab is applied to it.
     */
    fun setAdTabItem(adTabItem: StickerTab.AdTab) {}
}
