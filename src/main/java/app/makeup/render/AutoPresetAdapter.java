/*
 * Shows IconAdapter's preset icons and puts a small copy of the photo behind every row that is not
 * selected.
 */
package app.makeup.render;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * The auto look row: each preset icon over a small copy of the photo being edited.
 */
public class AutoPresetAdapter extends IconAdapter {
    public final Bitmap thumbnail;

    public AutoPresetAdapter(int[] icons, boolean highlightSelected, Bitmap photo) {
        super(icons, highlightSelected);
        // Scaled once and shared by all rows. The width is 96 and the height keeps the aspect
        // ratio, never below 1: 1080x1920 gives 96x170.
        this.thumbnail = photo == null ? null
                : Bitmap.createScaledBitmap(photo, 96, Math.max(1, 96 * photo.getHeight() / photo.getWidth()), true);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The selected row keeps the background that the base bind gave it.
        if (thumbnail != null && position != selectedPosition) {
            ImageView icon = (ImageView) holder.itemView;
            icon.setBackground(new BitmapDrawable(icon.getResources(), thumbnail));
        }
    }
}
