/*
 * Shows background item states as thumbnails on top of the shared thumbnail adapter, taking the
 * frame colour from a style that is cast to Stroke. Each update replaces the list whole, and a
 * selection redraws just the old and new rows.
 */
package com.elvalia.imagedriplib.view.background.selection

import android.graphics.Color
import android.widget.ImageView
import com.elvalia.imagedriplib.view.ThumbnailAdapter
import com.elvalia.imagedriplib.view.background.BackgroundLoadResult
import com.elvalia.imagedriplib.view.background.model.BackgroundDataModel

/**
 * loadResult stays null until the item has been loaded.
 */
data class BackgroundItemViewState(val backgroundDataModel: BackgroundDataModel, val isSelected: Boolean, val loadResult: BackgroundLoadResult?)

sealed class BackgroundItemStyle {
    data class Stroke(val strokeColor: Int) : BackgroundItemStyle()
}

data class BackgroundItemViewConfiguration(val backgroundItemStyle: BackgroundItemStyle)

/** The background thumbnails (a colour background shows its colour); the selected one is framed. */
class BackgroundItemAdapter(private var configuration: BackgroundItemViewConfiguration) :
    ThumbnailAdapter<BackgroundItemViewState>(ImageView.ScaleType.CENTER_CROP) {

    /**
     * Stroke is the only style subclass here, so the cast holds for each style built here.
     */
    override val strokeColor get() = (configuration.backgroundItemStyle as BackgroundItemStyle.Stroke).strokeColor

    fun setItemViewConfiguration(configuration: BackgroundItemViewConfiguration) {
        this.configuration = configuration
        notifyDataSetChanged()
    }

    fun updateBackgroundViewState(list: List<BackgroundItemViewState>, position: Int) = setItems(list)

    /**
     * Uses the adapter's current selectedIndex as the previous row to redraw.
     */
    fun updateSelectedItem(position: Int) = select(position, selectedIndex)

    override fun bind(imageView: ImageView, item: BackgroundItemViewState) {
        val background = item.backgroundDataModel.background
        val color = background.backgroundColor?.takeIf { it.isNotEmpty() }
        if (color != null) {
            // A non-empty colour string is shown as a flat colour instead of an icon; it must be
            // in a format Color.parseColor reads, such as #RRGGBB.
            imageView.setImageDrawable(android.graphics.drawable.ColorDrawable(Color.parseColor(color)))
        } else {
            // Without an iconPath, the none icon is shown.
            imageView.setImageResource(imageView.resources.getIdentifier(background.iconPath ?: "ic_drip_none", "drawable", imageView.context.packageName))
        }
        imageView.contentDescription = background.backgroundId ?: "background_none"
    }
}
