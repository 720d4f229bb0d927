/*
 * One text-outline row backed by a data-binding layout. create inflates item_outline_text through
 * ViewInflater and wraps it, and bind sets a state on the binding and applies it immediately.
 * Clicking the row root records the row's adapter position in the bound state, then passes that
 * same object to the listener fixed at construction.
 */
package app.outline.text;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import meldero.virtual.makeup.camera.editor.R;
import app.databinding.ItemOutlineTextBinding;
import app.onboarding.anim.ViewInflater;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class OutlineTextViewHolder extends RecyclerView.ViewHolder {
    public static final Companion Companion = new Companion();
    public final ItemOutlineTextBinding binding;
    public final Function1<? super OutlineTextItemViewState, Unit> listener;

    public OutlineTextViewHolder(ItemOutlineTextBinding binding,
            Function1<? super OutlineTextItemViewState, Unit> listener) {
        super(binding.getRoot());
        this.binding = binding;
        this.listener = listener;
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                OutlineTextItemViewState viewState = OutlineTextViewHolder.this.binding.getViewState();
                // Rows that have not been bound yet hold no state, so a click on them neither
                // records a position nor calls the listener.
                if (viewState != null) {
                    viewState.setCurrentSelectedItemIndex(getBindingAdapterPosition());
                }
                OutlineTextItemViewState current = OutlineTextViewHolder.this.binding.getViewState();
                if (current != null) {
                    // The listener may be null if the adapter had none when this holder was
                    // created; the position is still stored in that case.
                    Function1<? super OutlineTextItemViewState, Unit> listener = OutlineTextViewHolder.this.listener;
                    if (listener != null) {
                        listener.invoke(current);
                    }
                }
            }
        });
    }

    public final void bind(OutlineTextItemViewState viewState) {
        binding.setViewState(viewState);
        // Applying pending bindings now keeps a recycled row from showing its previous item's
        // text, typeface or stroke for a frame.
        binding.executePendingBindings();
    }

    public static final class Companion {
        public Companion() {}

        public final OutlineTextViewHolder create(ViewGroup parent,
                Function1<? super OutlineTextItemViewState, Unit> listener) {
            ItemOutlineTextBinding binding =
                    (ItemOutlineTextBinding) ViewInflater.inflate(parent, R.layout.item_outline_text);
            return new OutlineTextViewHolder(binding, listener);
        }
    }
}
