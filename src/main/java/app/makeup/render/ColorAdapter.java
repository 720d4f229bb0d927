package app.makeup.render;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.maquiagem.layout.ColorCircle;

/**
 * A colour palette row: one ColorCircle per colour, the selected one on an accent background. A
 * tap selects the colour and tells the listener its position.
 */
public class ColorAdapter extends IconAdapter {

    public final int[] colors;

    public ColorAdapter(int[] colors) {
        super(colors, true);
        this.colors = colors;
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
}
