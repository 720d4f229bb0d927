/*
 * One outline-shape row backed by a data-binding layout. create inflates item_outline_shape
 * through ViewInflater and builds the holder, and bind pushes a state into the binding and applies
 * it at once. A click on the row root first stamps the row's current adapter position into the
 * bound state, then passes that same state object to the listener. The listener is fixed at
 * construction.
 */
package app.outline.shape;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import meldero.virtual.makeup.camera.editor.R;
import app.databinding.ItemOutlineShapeBinding;
import app.onboarding.anim.ViewInflater;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class OutlineShapeViewHolder extends RecyclerView.ViewHolder {
    public static final Companion Companion = new Companion();
    public final ItemOutlineShapeBinding binding;
    public final Function1<? super OutlineShapeItemViewState, Unit> listener;

    public OutlineShapeViewHolder(ItemOutlineShapeBinding binding,
            Function1<? super OutlineShapeItemViewState, Unit> listener) {
        super(binding.getRoot());
        this.binding = binding;
        this.listener = listener;
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                OutlineShapeItemViewState viewState = OutlineShapeViewHolder.this.binding.getViewState();
                // A click on a row that has never been bound finds no state and does nothing.
                if (viewState != null) {
                    viewState.setCurrentSelectedItemIndex(getBindingAdapterPosition());
                }
                OutlineShapeItemViewState current = OutlineShapeViewHolder.this.binding.getViewState();
                if (current != null) {
                    // A null listener, from an adapter whose setListener was never called before
                    // creation, turns clicks into a no-op after the index is stored.
                    Function1<? super OutlineShapeItemViewState, Unit> listener = OutlineShapeViewHolder.this.listener;
                    if (listener != null) {
                        listener.invoke(current);
                    }
                }
            }
        });
    }

    public final void bind(OutlineShapeItemViewState viewState) {
        binding.setViewState(viewState);
        // executePendingBindings applies the state now rather than on a later frame, so a recycled
        // row does not briefly show its previous item's values.
        binding.executePendingBindings();
    }

    public static final class Companion {
        public Companion() {}

        public final OutlineShapeViewHolder create(ViewGroup parent,
                Function1<? super OutlineShapeItemViewState, Unit> listener) {
            ItemOutlineShapeBinding binding =
                    (ItemOutlineShapeBinding) ViewInflater.inflate(parent, R.layout.item_outline_shape);
            return new OutlineShapeViewHolder(binding, listener);
        }
    }
}
