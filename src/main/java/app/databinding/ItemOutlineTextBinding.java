/*
 * The text view is found once by id, and setViewState copies the text, typeface, size, stroke and
 * alpha from the state.
 */
package app.databinding;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.outline.text.OutlineTextItemViewState;

import meldero.virtual.makeup.camera.editor.R;

/** Binding of item_outline_text: the style's preview text in its typeface, size and colour, faded unless selected. */
public class ItemOutlineTextBinding extends ViewDataBinding {
    public final TextView textViewOutlineText;
    private OutlineTextItemViewState viewState;

    public ItemOutlineTextBinding(View root) {
        super(null, root, 0);
        textViewOutlineText = root.findViewById(R.id.textViewOutlineText);
    }

    public OutlineTextItemViewState getViewState() {
        return viewState;
    }

    public void setViewState(OutlineTextItemViewState viewState) {
        this.viewState = viewState;
        textViewOutlineText.setText(viewState.getPreviewText());
        textViewOutlineText.setTypeface(viewState.getTypeface());
        // The size is taken as raw pixels, so the system font scale is not applied.
        textViewOutlineText.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewState.getTextSize());
        // The stroke is drawn as a shadow with zero offset and a blur radius of strokeSize, so it
        // surrounds the glyphs evenly. A strokeSize of 0 removes the shadow layer.
        textViewOutlineText.setShadowLayer(viewState.getStrokeSize(), 0, 0, viewState.getStrokeColor());
        getRoot().setAlpha(viewState.getAlpha());
    }
}
