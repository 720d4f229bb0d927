/*
 * Sets itself up as a horizontal row over a fixed palette of nine colours, with an inline adapter
 * whose plain views each show one colour. A tap sends that colour to the listener set through
 * setOnColorChanged; taps before a listener is set do nothing.
 */
package com.elvalia.imagedriplib.view.drip.colorpicker

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A row of colour swatches; a tap hands the colour to the listener. */
class ColorPickerRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    /**
     * The order here is the order of the swatches on screen.
     */
    private val colors = intArrayOf(
        Color.WHITE, Color.BLACK, Color.RED, Color.parseColor("#FF9800"), Color.YELLOW,
        Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA
    )
    private var onColorChanged: ((Int) -> Unit)? = null

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = object : Adapter<ViewHolder>() {
            override fun getItemCount() = colors.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                // 40dp in pixels: for example, 120 px at density 3.0, with a 15 px margin on each
                // side.
                val size = (40 * resources.displayMetrics.density).toInt()
                return object : ViewHolder(View(parent.context).apply {
                    layoutParams = LayoutParams(size, size).apply { setMargins(size / 8, size / 8, size / 8, size / 8) }
                }) {}
            }
            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                holder.itemView.setBackgroundColor(colors[position])
                holder.itemView.contentDescription = "color$position"
                // The colour is looked up by the bound position when tapped; nothing here changes
                // the palette, so that position still names the right colour.
                holder.itemView.setOnClickListener { onColorChanged?.invoke(colors[position]) }
            }
        }
    }

    fun setOnColorChanged(onColorChanged: (Int) -> Unit) {
        this.onColorChanged = onColorChanged
    }
}
