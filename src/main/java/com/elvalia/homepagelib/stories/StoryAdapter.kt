/*
 * Binds a private copy of the story list to item_story rows: icon, title and a title color
 * resolved from each entry's color resource. The click listener gets the tapped entry and its
 * position.
 */
package com.elvalia.homepagelib.stories

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.homepagelib.R
import com.elvalia.homepagelib.StoryViewState

/** The row of story circles on the home page. */
class StoryAdapter : RecyclerView.Adapter<StoryAdapter.StoryViewHolder>() {

    private val items = ArrayList<StoryViewState>()
    private var onItemClickListener: ((StoryViewState, Int) -> Unit)? = null

    /**
     * Copies the entries and redraws every row; later changes to the passed list don't show until
     * it is submitted again.
     */
    fun submitList(list: List<StoryViewState>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (StoryViewState, Int) -> Unit) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoryViewHolder =
        StoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_story, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: StoryViewHolder, position: Int) {
        val item = items[position]
        holder.icon.setImageResource(item.icon)
        holder.name.text = item.title
        holder.name.setTextColor(ContextCompat.getColor(holder.itemView.context, item.textColor))
        holder.itemView.setOnClickListener {
            // Position is read at click time rather than captured at bind, so a row that has moved
            // reports its current entry; NO_POSITION, as during removal, drops the click.
            val adapterPosition = holder.adapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                onItemClickListener?.invoke(items[adapterPosition], adapterPosition)
            }
        }
    }

    class StoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.imageViewStoryIcon)!!
        val name: TextView = view.findViewById(R.id.textViewStoryName)!!
    }
}
