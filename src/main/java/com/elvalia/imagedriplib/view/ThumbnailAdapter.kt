/*
 * Supplies the shared list logic for thumbnail rows. Subclasses give the stroke colour and draw
 * each item in bind, while this base keeps the items and the selected index and tells RecyclerView
 * which rows to redraw. Items are replaced whole through setItems, and select redraws only the old
 * and new rows. decodeDrawable turns a drawable name into a bitmap for the view models.
 */
package com.elvalia.imagedriplib.view

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of square thumbnails of the drip and background lists: bind shows an item, the selected one
 * gets the stroke colour behind it, and a tap goes to the item clicked listener.
 */
abstract class ThumbnailAdapter<T>(private val scaleType: ImageView.ScaleType) :
    RecyclerView.Adapter<ThumbnailAdapter.ViewHolder>() {

    class ViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    protected val items = arrayListOf<T>()
    /**
     * -1 means nothing is selected, so no row matches it in onBindViewHolder.
     */
    protected var selectedIndex = -1
    private var itemClickedListener: ((Int, T) -> Unit)? = null

    protected abstract val strokeColor: Int

    protected abstract fun bind(imageView: ImageView, item: T)

    fun setItemClickedListener(listener: (Int, T) -> Unit) {
        itemClickedListener = listener
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    protected fun setItems(list: List<T>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    protected fun select(newSelectedIndex: Int, previousSelectedIndex: Int) {
        selectedIndex = newSelectedIndex
        // Indexes out of range, such as -1, are skipped; for example, select(3, -1) redraws only
        // row 3.
        if (previousSelectedIndex in items.indices) notifyItemChanged(previousSelectedIndex)
        if (newSelectedIndex in items.indices) notifyItemChanged(newSelectedIndex)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // 56dp in pixels: at density 2.0 the cell is 112 px square, with 11 px of padding on each
        // side.
        val size = (56 * parent.resources.displayMetrics.density).toInt()
        return ViewHolder(ImageView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(size, size)
            setPadding(size / 10, size / 10, size / 10, size / 10)
            scaleType = this@ThumbnailAdapter.scaleType
        })
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bind(holder.imageView, items[position])
        holder.imageView.setBackgroundColor(if (position == selectedIndex) strokeColor else Color.TRANSPARENT)
        holder.imageView.setOnClickListener {
            // The position is read at click time, because the bound position can be stale after
            // list changes; NO_POSITION, meaning the row has no current place in the data, is
            // ignored.
            val index = holder.adapterPosition
            if (index != RecyclerView.NO_POSITION) itemClickedListener?.invoke(index, items[index])
        }
    }
}

/** The app's drawable of that name, decoded; null when there is none. */
fun Application.decodeDrawable(name: String?): Bitmap? {
    // A null name and a name with no matching drawable both give id 0, so both return null.
    val id = name?.let { resources.getIdentifier(it, "drawable", packageName) } ?: 0
    return if (id == 0) null else BitmapFactory.decodeResource(resources, id)
}
