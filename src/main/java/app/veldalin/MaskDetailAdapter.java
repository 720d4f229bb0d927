/*
 * Shows a grid of images, one cell per URL string, each loaded by Picasso into the cell's
 * ImageView. setUrls replaces the array and posts notifyDataSetChanged on the calling thread's
 * Looper, so the grid refreshes on a later pass.
 */
package app.veldalin;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import camera.R;

public class MaskDetailAdapter extends RecyclerView.Adapter<MaskDetailAdapter.DetailViewHolder> {

    public LayoutInflater inflater;
    public String[] urls;

    public MaskDetailAdapter(Context context, String[] urls) {
        inflater = LayoutInflater.from(context);
        this.urls = urls;
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.mask_detail_grid_cell, parent, false);
        DetailViewHolder holder = new DetailViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, int position) {
        // Picasso cancels any earlier load into the same ImageView, so a recycled cell does not
        // show a late image from its previous URL.
        Uri uri = Uri.parse(urls[position]);
        Picasso.get().load(uri).into(holder.imageView);

    }

    public void setUrls(String[] urls) {
        this.urls = urls;
        new Handler().post(this::notifyDataSetChanged);
    }

    @Override
    public int getItemCount() {
        // urls must not be null, since the constructor and setUrls store it as given.
        return urls.length;
    }

    public class DetailViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public DetailViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView)itemView.findViewById(R.id.pattern_detail_grid_image_view);
        }


    }
}
