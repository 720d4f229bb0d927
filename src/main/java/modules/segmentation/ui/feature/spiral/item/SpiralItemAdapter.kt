/*
 * Shows spiral shapes as square ImageViews sized by the configuration's dimen resource. The
 * adapter copies the given list, but the items themselves are shared, and their isSelected flags
 * change in place. setItems, setConfiguration and reset redraw every row, while selectItem and
 * updateSpiralState redraw single rows. Clicks report the row's current position and item to the
 * listener.
 */
package modules.segmentation.ui.feature.spiral.item

import android.graphics.BitmapFactory
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.segmentationuilib.views.main.model.Origin
import modules.segmentation.ui.feature.spiral.event.SelectedSpiralItemChangedEvent

/** The spiral list: each row shows a shape's icon, stroked when selected. */
class SpiralItemAdapter(
    private var configuration: SpiralItemViewConfiguration
) : RecyclerView.Adapter<SpiralItemAdapter.SpiralItemViewHolder>() {

    private val items = ArrayList<SpiralItemViewState>()

    private var itemClickListener: ((Int, SpiralItemViewState) -> Unit)? = null

    fun setItemClickListener(itemClickListener: (Int, SpiralItemViewState) -> Unit) {
        this.itemClickListener = itemClickListener
    }

    fun setItems(items: List<SpiralItemViewState>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun setConfiguration(configuration: SpiralItemViewConfiguration) {
        this.configuration = configuration
        notifyDataSetChanged()
    }

    fun reset() {
        items.forEach { it.isSelected = false }
        notifyDataSetChanged()
    }

    /** Selects the shape with this id at position, and only it. */
    fun selectItem(id: String?, position: Int, source: SelectedSpiralItemChangedEvent.Source) {
        // Only the row where both position and id match ends up selected. Example: with ids [a, b,
        // a], selectItem(a, 2) selects index 2 and clears index 0; a mismatch at position clears
        // all rows. Only rows whose flag changes are redrawn.
        items.forEachIndexed { index, item ->
            val selected = index == position && item.id == id
            if (item.isSelected != selected) {
                item.isSelected = selected
                notifyItemChanged(index)
            }
        }
    }

    fun updateSpiralState(categoryId: Int, spiralIndex: Int) {
        // An index outside the list is ignored.
        if (spiralIndex in items.indices) notifyItemChanged(spiralIndex)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpiralItemViewHolder {
        val size = parent.resources.getDimensionPixelSize(configuration.sizeId)
        val imageView = ImageView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(size, size)
            // The 8 is in raw pixels, as setPadding takes pixels.
            setPadding(8, 8, 8, 8)
        }
        return SpiralItemViewHolder(imageView)
    }

    override fun onBindViewHolder(holder: SpiralItemViewHolder, position: Int) {
        val item = items[position]
        val imageView = holder.itemView as ImageView
        val iconPath = item.shape.iconPath
        // The icon is decoded on every bind. Other rows get no image, so a recycled view shows no
        // stale icon.
        if (item.shape.origin == Origin.ASSET && iconPath != null) {
            imageView.setImageBitmap(imageView.context.assets.open(iconPath).use { BitmapFactory.decodeStream(it) })
        } else {
            imageView.setImageDrawable(null)
        }
        // A null background on unselected rows also removes a stroke left by a recycled view.
        imageView.background = if (item.isSelected) GradientDrawable().apply {
            setStroke(configuration.strokeStyle.strokeWidth, configuration.strokeStyle.strokeColor)
        } else null
        imageView.setOnClickListener {
            // Read at click time rather than bind time, so the position stays right after rows
            // move; NO_POSITION is ignored.
            val adapterPosition = holder.adapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) itemClickListener?.invoke(adapterPosition, items[adapterPosition])
        }
    }

    class SpiralItemViewHolder(imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
