/*
 * Shows a list of VeldaLinItem rows, each with a thumbnail loaded by Picasso, a circular progress
 * view and a download label. Binding a row hands its progress and label views to the item, so code
 * holding the item can update that row directly. It also detaches them from the item the row
 * showed before. A click on a row is reported by adapter position to the OnItemClickListener,
 * which has to be set before any row is clicked. setItems swaps the list at once but defers the
 * refresh through a Handler.
 */
package app.veldalin;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.grabner.circleprogress.CircleProgressView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import camera.DrawableRes;
import camera.R;

import java.util.Collections;
import java.util.List;

public class VeldaLinAdapter extends RecyclerView.Adapter<VeldaLinAdapter.MaskViewHolder> {

    /**
     * The constructor replaces this with its own list; getItemCount and onBindViewHolder always
     * read whichever list is current.
     */
    public List<VeldaLinItem> items = Collections.emptyList();
    public LayoutInflater inflater;
    public OnItemClickListener itemClickListener;

    public VeldaLinAdapter(Context context, List<VeldaLinItem> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public void onBindViewHolder(final MaskViewHolder holder, int position) {
        // Each bind hands this holder's views to the item and takes them from the item bound
        // before, and shows the item's own state: fetching (downloaded), done (downloading) or
        // neither. imageUrl must not be null, because Uri.parse throws on null.
        VeldaLinItem cItem = items.get(position);
        if (holder.boundItem != null) {
            holder.boundItem.setProgressView(null);
            holder.boundItem.setLabelView(null);
        }
        holder.boundItem = cItem;
        // Traced: downloaded true shows the progress view and hides the label; downloading true
        // alone hides both; with neither flag set, only the label shows.
        holder.progressView.setVisibility(cItem.downloaded ? View.VISIBLE : View.INVISIBLE);
        holder.downloadButton.setVisibility(cItem.downloaded || cItem.downloading ? View.INVISIBLE : View.VISIBLE);
        items.get(position).setProgressView(holder.progressView);
        items.get(position).setLabelView(holder.downloadButton);
        Uri tUri = Uri.parse(cItem.imageUrl);
        RequestCreator tRequestCreator = Picasso.get().load(tUri);
        tRequestCreator.placeholder(DrawableRes.pattern_place_holder);
        // Picasso shows the placeholder until the image arrives, and a later load into the same
        // ImageView on rebind replaces the earlier request for it.
        tRequestCreator.into(holder.thumbnailView);
    }

    @Override
    public MaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row layout params from the
        // RecyclerView, while leaving the attaching to the RecyclerView itself.
        View view = inflater.inflate(R.layout.mask_online_row_layout, parent, false);
        return new MaskViewHolder(view);
    }

    public void setItems(List<VeldaLinItem> items) {
        this.items = items;
        // new Handler() uses the calling thread's Looper, so setItems must run on a thread that
        // has one; the list changes now, but notifyDataSetChanged runs on a later message.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                VeldaLinAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Inner, not static, so that onClick can reach the adapter's itemClickListener.
     */
    public class MaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView thumbnailView;
        public CircleProgressView progressView;
        public TextView downloadButton;
        /**
         * Null until the first bind; the next bind uses it to detach this row's views from the old
         * item.
         */
        public VeldaLinItem boundItem;

        public MaskViewHolder(View itemView) {
            super(itemView);
            thumbnailView = (ImageView) itemView.findViewById(R.id.pattern_online_image_view);
            progressView = (CircleProgressView) itemView.findViewById(R.id.circle_progressbar);
            downloadButton = itemView.findViewById(R.id.download_button_item);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // This can be RecyclerView.NO_POSITION (-1) while an update is pending, and it is
            // passed on unchanged.
            int position = getAdapterPosition();
            itemClickListener.onItemClick(position);
        }
    }

}
