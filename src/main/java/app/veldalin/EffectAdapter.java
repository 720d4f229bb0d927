/*
 * Binds a list of EffectAndFilterItemView entries into a RecyclerView and reports clicked
 * positions to an OnSelectListener. Each row is the item view created in onCreateViewHolder, with
 * the adapter itself as its click listener. onClick maps the view back to a position through the
 * RecyclerView captured in onAttachedToRecyclerView, rebinds all rows and calls dispatchSelection.
 */
package app.veldalin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mask.EffectAndFilterItemView;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.ItemHolder> implements View.OnClickListener {

    public int itemStyle;
    public ArrayList<EffectAndFilterItemView> items;
    public OnSelectListener listener;
    public RecyclerView recyclerView;
    /**
     * -1 means nothing has been clicked yet; onClick replaces it with the clicked adapter
     * position.
     */
    public int selectedPosition = -1;

    public EffectAdapter(ArrayList<EffectAndFilterItemView> items, int style) {
        itemStyle = style;
        this.items = items;
        selectFirst();
    }

    public void setSelectionListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Acts only when the given item is loading. It removes the first loading entry whose iconUrl
     * contains the given iconUrl, so at most one row goes per call.
     */
    public void removeItem(EffectAndFilterItemView item) {
        if (item.loading) {
            for (int i = 0; i < this.items.size(); i++) {
                if (this.items.get(i).loading && this.items.get(i).iconUrl.contains(item.iconUrl)) {
                    this.items.remove(i);
                    notifyItemRemoved(i);
                    return;
                }
            }
        }
    }
    public void resetSelection(EffectAndFilterItemView item) {

        if (item.loading) {
            for (int i = 0; i < this.items.size(); i++) {
                if (this.items.get(i).loading && item.iconUrl.compareTo(this.items.get(i).iconUrl) == 0) {
                    break;
                }
            }
        }
        notifyItemInserted(8);
        notifyItemRangeChanged(8, this.items.size());
    }
    public interface OnSelectListener {
        void onSelected(int position);
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public EffectAndFilterItemView effectView;

        public ItemHolder(View itemView) {
            super(itemView);
            effectView = (EffectAndFilterItemView) itemView;
        }
    }

    /**
     * Dispatches position 1. When called from the constructor this reaches no listener, since
     * setSelectionListener can only run afterwards.
     */
    public final void selectFirst() {
        dispatchSelection(1);
    }
    public final void dispatchSelection(int position) {
        // Negative positions are dropped, including -1 from getChildAdapterPosition for a view
        // that is no longer bound.
        if (position < 0) {
            return;
        }

        if (listener != null) {
            listener.onSelected(position);
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemHolder result = new  ItemHolder(new EffectAndFilterItemView(parent.getContext(), itemStyle));

        result.effectView.setOnClickListener(this);
        return result;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {

        Bitmap icon = null;
        // Loading items take their icon from the file iconUrl/label_icon.png; the others pass
        // progressValue to setItemIcon.
        if (items.get(position % items.size()).loading) {
            icon = BitmapFactory.decodeFile(items.get(position % items.size()).iconUrl + "/" +items.get(position % items.size()).getLabel()+"_icon.png");
            holder.effectView.setItemIconBitmap(icon);
        }
        else {
            holder.effectView.setItemIcon(items.get(position % items.size()).progressValue);
        }
        // The progress view is hidden for items not marked visible, for the first five positions
        // and for the last two. With 10 items, only positions 5 to 7 can show it.
        if (!this.items.get(position).visible || position < 5 || position >= this.items.size()-2) {
            holder.effectView.itemProgress.setVisibility(View.GONE);
        }
        else {
            holder.effectView.itemProgress.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }


    @Override
    public void onClick(View v) {

        int clickedPosition = recyclerView.getChildAdapterPosition(v);
        // A repeat click on the selected row is ignored, except at position 0, which dispatches
        // again on every click.
        if (selectedPosition == clickedPosition && clickedPosition != 0) {
            return;
        }

        selectedPosition = clickedPosition;

        notifyDataSetChanged();

        dispatchSelection(selectedPosition);

    }
}
