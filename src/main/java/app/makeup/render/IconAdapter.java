package app.makeup.render;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A pattern or swatch row: one icon per drawable id. With highlightSelected the selected icon
 * sits on an accent background. A tap selects the icon and tells the listener its position.
 */
public class IconAdapter extends RecyclerView.Adapter<IconAdapter.Holder> {

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public final int[] icons;
    public final boolean highlightSelected;
    public int selectedPosition;
    public OnItemSelectedListener listener;

    public IconAdapter(int[] icons, boolean highlightSelected) {
        this.icons = icons;
        this.highlightSelected = highlightSelected;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the position; with notify the listener hears of it as if it had been tapped.
     */
    public void setSelectedPosition(int position, boolean notify) {
        selectedPosition = position;
        notifyDataSetChanged();
        if (notify && listener != null) {
            listener.onItemSelected(position);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView icon = new ImageView(parent.getContext());
        int size = (int) (56 * parent.getResources().getDisplayMetrics().density);
        int padding = size / 12;
        icon.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        icon.setPadding(padding, padding, padding, padding);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new Holder(icon);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ImageView icon = (ImageView) holder.itemView;
        icon.setImageResource(icons[position]);
        icon.setBackgroundColor(highlightSelected && position == selectedPosition ? 0xFFF23B77 : 0);
        holder.itemView.setOnClickListener(v -> setSelectedPosition(holder.getAdapterPosition(), true));
    }

    @Override
    public int getItemCount() {
        return icons.length;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
