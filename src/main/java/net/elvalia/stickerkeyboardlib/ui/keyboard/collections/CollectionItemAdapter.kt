/*
 * Shows a collection page's rows in a RecyclerView. Each CollectionItem subtype maps to a layout
 * id that serves as its view type; the holder inflates that layout's binding, and binding casts it
 * back to the matching class. Replacing items redraws every row. Sticker taps go to the
 * constructor callback and download taps go to onDownloadClick.
 */
package net.elvalia.stickerkeyboardlib.ui.keyboard.collections

import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import net.elvalia.stickerkeyboardlib.R
import net.elvalia.stickerkeyboardlib.databinding.ItemCollectionDownloadingBinding
import net.elvalia.stickerkeyboardlib.databinding.ItemCollectionFetchingBinding
import net.elvalia.stickerkeyboardlib.databinding.ItemCollectionHeaderBinding
import net.elvalia.stickerkeyboardlib.databinding.ItemCollectionNotDownloadedBinding
import net.elvalia.stickerkeyboardlib.databinding.ItemStickerCollectionBinding
import net.elvalia.stickerkeyboardlib.ui.keyboard.collections.items.CollectionDownloadingItem
import net.elvalia.stickerkeyboardlib.ui.keyboard.collections.items.CollectionFetchingItem
import net.elvalia.stickerkeyboardlib.ui.keyboard.collections.items.CollectionHeaderItem
import net.elvalia.stickerkeyboardlib.ui.keyboard.collections.items.CollectionItem
import net.elvalia.stickerkeyboardlib.ui.keyboard.collections.items.CollectionLoadingItem
import net.elvalia.stickerkeyboardlib.ui.keyboard.collections.items.NotDownloadedCollectionItem
import net.elvalia.stickerkeyboardlib.ui.keyboard.collections.items.StickerItem
import net.elvalia.stickerkeyboardlib.util.view.LayoutViewHelper

/** The rows of a collection page, each bound through its layout's binding. */
class CollectionItemAdapter(private val onStickerClick: (StickerItem) -> Unit) :
    RecyclerView.Adapter<CollectionItemAdapter.Holder>() {

    /**
     * Does nothing by default; the fragment sets it before assigning any items, so the download
     * buttons start downloads.
     */
    var onDownloadClick: (NotDownloadedCollectionItem) -> Unit = {}

    var items: List<CollectionItem> = emptyList()
        set(value) {
            field = value
            // No diffing: every assignment, even of an equal list, rebinds all rows and so decodes
            // every sticker bitmap again.
            notifyDataSetChanged()
        }

    class Holder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount() = items.size

    /**
     * The layout id doubles as the view type, so onCreateViewHolder inflates straight from
     * viewType. The when covers every subtype of the sealed class, so a new subtype has to be
     * added here.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is CollectionHeaderItem -> R.layout.item_collection_header
        is StickerItem -> R.layout.item_sticker_collection
        is CollectionLoadingItem -> R.layout.item_collection_loading
        is CollectionFetchingItem -> R.layout.item_collection_fetching
        is CollectionDownloadingItem -> R.layout.item_collection_downloading
        is NotDownloadedCollectionItem -> R.layout.item_collection_not_downloaded
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutViewHelper.inflate(parent.context, viewType, parent, false)!!)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        when (val item = items[position]) {
            is CollectionHeaderItem -> (holder.binding as ItemCollectionHeaderBinding).setHeaderItem(item)
            is StickerItem -> {
                (holder.binding as ItemStickerCollectionBinding).setStickerItem(item)
                // Set on every bind, so a recycled holder calls back with the item it now shows.
                holder.binding.root.setOnClickListener { onStickerClick(item) }
            }
            is CollectionFetchingItem -> (holder.binding as ItemCollectionFetchingBinding).setFetchingItem(item)
            is CollectionDownloadingItem -> (holder.binding as ItemCollectionDownloadingBinding).setDownloadingItem(item)
            is NotDownloadedCollectionItem -> {
                (holder.binding as ItemCollectionNotDownloadedBinding).setNotDownloadedItem(item)
                // Set per bind for the same reason: the tap must carry this row's collection
                // entity.
                holder.binding.buttonDownload.setOnClickListener { onDownloadClick(item) }
            }
            is CollectionLoadingItem -> Unit
        }
    }
}
