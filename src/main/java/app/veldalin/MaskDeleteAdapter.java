/*
 * Lists mask folders, one row per folder path, each showing an image found inside that folder next
 * to a delete button. A click on the button passes the row's adapter position to the
 * OnDeleteListener, which has to be set first. setPaths swaps the list and defers the refresh.
 */
package app.veldalin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import camera.R;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class MaskDeleteAdapter extends RecyclerView.Adapter<MaskDeleteAdapter.DeleteViewHolder> {

    public LayoutInflater inflater;
    public OnDeleteListener listener;

    public List<String> paths = Collections.emptyList();
    public MaskDeleteAdapter(Context context, List<String> paths) {
        inflater = LayoutInflater.from(context);
        this.paths = paths;
    }

    /**
     * new Handler() uses the calling thread's Looper, so this has to be called on a thread that
     * has one; the notify runs on a later pass of that loop.
     */
    public void setPaths(List<String> paths) {
        this.paths = paths;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.listener = listener;
    }


    @Override
    public DeleteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.mask_delete_row_layout, parent, false);
        DeleteViewHolder holder = new DeleteViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(DeleteViewHolder holder, int position) {
        String path = paths.get(position);
        Bitmap bitmap = null;
        File pathDirFile = new File(path);
        File[] files = pathDirFile.listFiles();
        // Cleared first so a recycled row does not keep the previous folder's image.
        holder.imageView.setImageBitmap(null);
        // A missing or empty folder returns without setting an image, so the row shows no image.
        if (files == null || files.length <= 0) {
            return;
        }
        // Every file whose absolute path contains preview or icon is decoded and shown in turn.
        // The last match in listFiles order, which is not defined, ends up displayed, and the
        // check also covers the folder part of the path.
        for (File file : files) {
            path = file.getAbsolutePath();
            if (path.contains("preview")) {
                bitmap = BitmapFactory.decodeFile(path);
                holder.imageView.setImageBitmap(bitmap);
            }
            else if (path.contains("icon")) {
                bitmap = BitmapFactory.decodeFile(path);
                holder.imageView.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }


    public class DeleteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imageView;
        public ImageView deleteButton;

        public DeleteViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.pattern_delete_image_view);
            deleteButton = (ImageView)itemView.findViewById(R.id.pattern_delete_row_button);

            deleteButton.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 when the row is no longer bound, and that value is
            // passed on as it is.
            int position = getAdapterPosition();
            listener.onDeleteClick(position);
        }
    }

    public interface OnDeleteListener{
        void onDeleteClick(int position);
    }

}
