package app.makeup.render;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.maquiagem.layout.ColorCircle;

/**
 * A colour palette row: one ColorCircle per colour, the selected one on an accent background. A
 * tap selects the colour and tells the listener its position.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.Holder> {

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public final int[] colors;
    public int selectedPosition;
    public OnItemSelectedListener listener;

    public ColorAdapter(int[] colors) {
        this.colors = colors;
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
        ColorCircle circle = new ColorCircle(parent.getContext());
        int size = (int) (48 * parent.getResources().getDisplayMetrics().density);
        circle.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new Holder(circle);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ColorCircle circle = (ColorCircle) holder.itemView;
        circle.borderPaint.setColor(colors[position]);
        circle.setBackgroundColor(position == selectedPosition ? 0xFFF23B77 : 0);
        circle.invalidate();
        holder.itemView.setOnClickListener(v -> setSelectedPosition(holder.getAdapterPosition(), true));
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
