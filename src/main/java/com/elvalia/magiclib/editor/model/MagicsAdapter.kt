/*
 * Shows a list of MagicItemViewState rows as plain TextViews. setMagicItems replaces the whole
 * list and rebinds every row, and each tapped row hands its own entry to the listener set with
 * setOnItemClicked.
 */
package com.elvalia.magiclib.editor.model

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.magiclib.R

/** The styles list: one labelled row per style, the adjust item first. */
class MagicsAdapter : RecyclerView.Adapter<MagicsAdapter.MagicViewHolder>() {

    private val items = ArrayList<MagicItemViewState>()
    private var onItemClicked: ((MagicItemViewState) -> Unit)? = null

    /**
     * Copies the entries, so later changes to the caller's list only show after the next call.
     */
    fun setMagicItems(magicItems: List<MagicItemViewState>) {
        items.clear()
        items.addAll(magicItems)
        notifyDataSetChanged()
    }

    fun setOnItemClicked(listener: (MagicItemViewState) -> Unit) {
        onItemClicked = listener
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MagicViewHolder =
        MagicViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_magic, parent, false) as TextView)

    override fun onBindViewHolder(holder: MagicViewHolder, position: Int) {
        val item = items[position]
        val locked = item.isLocked(holder.textView.context)
        // A locked row gets " PRO" after its label, so label X shows as "X PRO"; isLocked is asked
        // again at every bind.
        holder.textView.text = item.getMagicItem().label + if (locked) " PRO" else ""
        holder.textView.isSelected = item.isSelected()
        // The listener is looked up at tap time, so one set after binding still gets taps; with
        // none set, a tap does nothing.
        holder.textView.setOnClickListener { onItemClicked?.invoke(item) }
    }

    class MagicViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)
}
