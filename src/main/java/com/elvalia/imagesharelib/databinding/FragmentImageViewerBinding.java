/*
 * Looks up the image viewer's close button, preview image, progress bar and root layout once by
 * id, with no bound variables.
 */
package com.elvalia.imagesharelib.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.imagesharelib.R;

/** Binding of fragment_image_viewer. */
public class FragmentImageViewerBinding extends ViewDataBinding {
    public final View closeButton;
    public final ImageView imageViewPreview;
    public final View progressBar;
    public final View rootLayout;

    public FragmentImageViewerBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        // Fields are final and set only here, so a view missing from the layout stays null for the
        // binding's life.
        closeButton = root.findViewById(R.id.closeButton);
        imageViewPreview = root.findViewById(R.id.imageViewPreview);
        progressBar = root.findViewById(R.id.progressBar);
        rootLayout = root.findViewById(R.id.rootLayout);
    }
}
