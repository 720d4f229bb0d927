/*
 * Feeds a RecyclerView with text-outline style rows, keeping its own copy of the states. Rows come
 * from OutlineTextViewHolder's factory with the listener current at creation, and each is bound to
 * the state at its position. setItems swaps the list and redraws all rows.
 * updateItemsWithSelection swaps the list and refreshes only the previously and newly selected
 * positions.
 */
package app.outline.text;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class OutlineTextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ArrayList<OutlineTextItemViewState> itemViewStateList = new ArrayList<>();

    public Function1<? super OutlineTextItemViewState, Unit> listener;

    public final void setListener(Function1<? super OutlineTextItemViewState, Unit> outlineTextListener) {
        listener = outlineTextListener;
    }

    public final void setItems(List<OutlineTextItemViewState> outlineTextItemViewStateList) {
        itemViewStateList.clear();
        itemViewStateList.addAll(outlineTextItemViewStateList);
        notifyDataSetChanged();
    }

    public final void updateItemsWithSelection(
            List<OutlineTextItemViewState> outlineTextItemViewStateList,
            int previousIndex,
            int currentIndex
    ) {
        itemViewStateList.clear();
        itemViewStateList.addAll(outlineTextItemViewStateList);
        // Either index may be RecyclerView.NO_POSITION (-1) to skip that refresh, as when nothing
        // was selected before. Because only these two rows redraw, the new list must keep the old
        // size and order.
        if (previousIndex != RecyclerView.NO_POSITION) {
            notifyItemChanged(previousIndex);
        }
        if (currentIndex != RecyclerView.NO_POSITION) {
            notifyItemChanged(currentIndex);
        }
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        return itemViewStateList.size();
    }

    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder holder,
            int position
    ) {
        OutlineTextViewHolder viewHolder = (OutlineTextViewHolder) holder;
        viewHolder.bind(itemViewStateList.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType
    ) {
        // Holders keep this listener for life, so it must be set before the first rows are
        // created.
        return OutlineTextViewHolder.Companion.create(parent, listener);
    }
}
