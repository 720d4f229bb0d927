package com.elvalia.imagedriplib.view.drip.selection

import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.imagedriplib.view.drip.model.DripDataModel

/** loadResult: the overlay's image once loaded. */
data class DripItemViewState(val dripDataModel: DripDataModel, val isSelected: Boolean, val loadResult: android.graphics.Bitmap?)

object StickerCollectionMapper {
    data class StrokeConfig(val strokeColor: Int)
}

data class DripItemViewConfiguration(val strokeConfig: StickerCollectionMapper.StrokeConfig)

/** The overlay thumbnails; the selected one gets the stroke colour behind it. */
class DripItemAdapter(private var configuration: DripItemViewConfiguration) :
    RecyclerView.Adapter<DripItemAdapter.ViewHolder>() {

    class ViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    private val items = arrayListOf<DripItemViewState>()
    private var selectedIndex = -1
    private var itemClickedListener: ((Int, DripItemViewState) -> Unit)? = null

    fun setItemClickedListener(listener: (Int, DripItemViewState) -> Unit) {
        itemClickedListener = listener
    }

    fun setViewConfiguration(configuration: DripItemViewConfiguration) {
        this.configuration = configuration
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    fun updateViewState(list: List<DripItemViewState>, selectedIndex: Int) {
        items.clear()
        items.addAll(list)
        this.selectedIndex = selectedIndex
        notifyDataSetChanged()
    }

    fun notifySelected(newSelectedIndex: Int, previousSelectedIndex: Int) {
        selectedIndex = newSelectedIndex
        if (previousSelectedIndex in items.indices) notifyItemChanged(previousSelectedIndex)
        if (newSelectedIndex in items.indices) notifyItemChanged(newSelectedIndex)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val size = (56 * parent.resources.displayMetrics.density).toInt()
        return ViewHolder(ImageView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(size, size)
            setPadding(size / 10, size / 10, size / 10, size / 10)
            scaleType = ImageView.ScaleType.FIT_CENTER
        })
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val context = holder.imageView.context
        val icon = item.dripDataModel.drip.iconPath ?: "ic_drip_none"
        holder.imageView.contentDescription = item.dripDataModel.drip.dripId ?: "drip_none"
        holder.imageView.setImageResource(context.resources.getIdentifier(icon, "drawable", context.packageName))
        holder.imageView.setBackgroundColor(if (position == selectedIndex) configuration.strokeConfig.strokeColor else Color.TRANSPARENT)
        holder.imageView.setOnClickListener {
            val index = holder.adapterPosition
            if (index != RecyclerView.NO_POSITION) itemClickedListener?.invoke(index, items[index])
        }
    }
}
