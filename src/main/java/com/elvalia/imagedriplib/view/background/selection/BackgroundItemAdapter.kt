package com.elvalia.imagedriplib.view.background.selection

import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.imagedriplib.view.background.BackgroundLoadResult
import com.elvalia.imagedriplib.view.background.model.BackgroundDataModel

data class BackgroundItemViewState(val backgroundDataModel: BackgroundDataModel, val isSelected: Boolean, val loadResult: BackgroundLoadResult?)

sealed class BackgroundItemStyle {
    data class Stroke(val strokeColor: Int) : BackgroundItemStyle()
}

data class BackgroundItemViewConfiguration(val backgroundItemStyle: BackgroundItemStyle)

/** The background thumbnails (a colour background shows its colour); the selected one is framed. */
class BackgroundItemAdapter(private var configuration: BackgroundItemViewConfiguration) :
    RecyclerView.Adapter<BackgroundItemAdapter.ViewHolder>() {

    class ViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    private val items = arrayListOf<BackgroundItemViewState>()
    private var selectedIndex = -1
    private var itemClickedListener: ((Int, BackgroundItemViewState) -> Unit)? = null

    fun setItemClickedListener(listener: (Int, BackgroundItemViewState) -> Unit) {
        itemClickedListener = listener
    }

    fun setItemViewConfiguration(configuration: BackgroundItemViewConfiguration) {
        this.configuration = configuration
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    fun updateBackgroundViewState(list: List<BackgroundItemViewState>, position: Int) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun updateSelectedItem(position: Int) {
        val previous = selectedIndex
        selectedIndex = position
        if (previous in items.indices) notifyItemChanged(previous)
        if (position in items.indices) notifyItemChanged(position)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val size = (56 * parent.resources.displayMetrics.density).toInt()
        return ViewHolder(ImageView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(size, size)
            setPadding(size / 10, size / 10, size / 10, size / 10)
            scaleType = ImageView.ScaleType.CENTER_CROP
        })
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val background = items[position].backgroundDataModel.background
        val imageView = holder.imageView
        val resources = imageView.resources
        val color = background.backgroundColor?.takeIf { it.isNotEmpty() }
        if (color != null) {
            imageView.setImageDrawable(android.graphics.drawable.ColorDrawable(Color.parseColor(color)))
        } else {
            imageView.setImageResource(resources.getIdentifier(background.iconPath ?: "ic_drip_none", "drawable", imageView.context.packageName))
        }
        imageView.contentDescription = background.backgroundId ?: "background_none"
        val style = configuration.backgroundItemStyle as BackgroundItemStyle.Stroke
        imageView.setBackgroundColor(if (position == selectedIndex) style.strokeColor else Color.TRANSPARENT)
        imageView.setOnClickListener {
            val index = holder.adapterPosition
            if (index != RecyclerView.NO_POSITION) itemClickedListener?.invoke(index, items[index])
        }
    }
}
