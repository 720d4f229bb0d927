/*
 * Shows overlay thumbnails on top of the shared thumbnail adapter, scaled to fit inside each cell.
 * The view model's full list arrives with its selected index through updateViewState, while a
 * single selection change redraws only two rows through notifySelected.
 */
package com.elvalia.imagedriplib.view.drip.selection

import android.widget.ImageView
import com.elvalia.imagedriplib.view.ThumbnailAdapter
import com.elvalia.imagedriplib.view.drip.model.DripDataModel

/** loadResult: the overlay's image once loaded. */
data class DripItemViewState(val dripDataModel: DripDataModel, val isSelected: Boolean, val loadResult: android.graphics.Bitmap?)

object StickerCollectionMapper {
    data class StrokeConfig(val strokeColor: Int)
}

data class DripItemViewConfiguration(val strokeConfig: StickerCollectionMapper.StrokeConfig)

/** The overlay thumbnails; the selected one gets the stroke colour behind it. */
class DripItemAdapter(private var configuration: DripItemViewConfiguration) :
    ThumbnailAdapter<DripItemViewState>(ImageView.ScaleType.FIT_CENTER) {

    /**
     * Read on each bind, so a new configuration takes effect after the full redraw that
     * setViewConfiguration triggers.
     */
    override val strokeColor get() = configuration.strokeConfig.strokeColor

    fun setViewConfiguration(configuration: DripItemViewConfiguration) {
        this.configuration = configuration
        notifyDataSetChanged()
    }

    fun updateViewState(list: List<DripItemViewState>, selectedIndex: Int) {
        // Set before setItems, so the redraw that setItems triggers already frames the right row.
        this.selectedIndex = selectedIndex
        setItems(list)
    }

    fun notifySelected(newSelectedIndex: Int, previousSelectedIndex: Int) = select(newSelectedIndex, previousSelectedIndex)

    override fun bind(imageView: ImageView, item: DripItemViewState) {
        val context = imageView.context
        // Items without an iconPath, such as the empty first entry, show the none icon.
        val icon = item.dripDataModel.drip.iconPath ?: "ic_drip_none"
        imageView.contentDescription = item.dripDataModel.drip.dripId ?: "drip_none"
        imageView.setImageResource(context.resources.getIdentifier(icon, "drawable", context.packageName))
    }
}
