/*
 * The icon view is found once by id, and setViewState copies the preview icon and the alpha from
 * the state.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import app.outline.shape.OutlineShapeItemViewState;

import meldero.virtual.makeup.camera.editor.R;

/** Binding of item_outline_shape: the shape's preview icon, faded unless selected. */
public class ItemOutlineShapeBinding extends ViewDataBinding {
    public final ImageView imageViewOutlineShape;
    private OutlineShapeItemViewState viewState;

    public ItemOutlineShapeBinding(View root) {
        // No DataBindingComponent is passed, and no observable fields are tracked.
        super(null, root, 0);
        imageViewOutlineShape = root.findViewById(R.id.imageViewOutlineShape);
    }

    public OutlineShapeItemViewState getViewState() {
        return viewState;
    }

    /**
     * viewState must be non-null. The alpha goes on the root, so the whole item fades, not just
     * the icon.
     */
    public void setViewState(OutlineShapeItemViewState viewState) {
        this.viewState = viewState;
        imageViewOutlineShape.setImageResource(viewState.getPreviewIcon());
        getRoot().setAlpha(viewState.getAlpha());
    }
}
