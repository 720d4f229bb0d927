/*
 * Builds and wires the list row for the background removal item. The nested Factory gets the
 * binding and constructs the holder. The constructor sets up the sized placeholder, the optional
 * border and the click listener once, because the configuration is fixed for the holder. bind
 * loads a fixed preview icon and stores a RemovalBackgroundViewState in the binding; that state's
 * getters compute visibility flags and the percent text from its current load result. Clicks send
 * back the adapter position and this stored state, so bind must come first.
 */
package app.segmentation.background.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.PicassoProvider;
import com.elvalia.segmentationuilib.R;
import com.elvalia.segmentationuilib.databinding.RemovalBackgroundItemBinding;
import app.onboarding.anim.ViewInflater;
import app.segmentation.background.state.BackgroundItemViewConfiguration;
import app.segmentation.background.state.BackgroundItemViewStyle;
import app.segmentation.background.state.BackgroundViewState;
import app.segmentation.background.state.RemovalBackgroundViewState;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * A ViewHolder class for the background removal item of the background list.
 * This class is responsible for initialising and handling the interaction with the view.
 */
public final class BackgroundRemovalViewHolder extends RecyclerView.ViewHolder {

    /**
     * A single shared factory, since Factory carries no state.
     */
    public static final Factory FACTORY = new Factory();

    public final RemovalBackgroundItemBinding binding;
    public final BackgroundItemViewConfiguration backgroundItemViewConfiguration;
    /**
     * Can be null; the click listener then does nothing.
     */
    public final Function2<Integer, BackgroundViewState, Unit> onItemClick;

    public BackgroundRemovalViewHolder(RemovalBackgroundItemBinding _binding, BackgroundItemViewConfiguration backgroundItemViewConfiguration, Function2<? super Integer, ? super BackgroundViewState, Unit> _onItemClick) {
        super(_binding.getRoot());
        Intrinsics.checkNotNullParameter(_binding, "binding");
        Intrinsics.checkNotNullParameter(backgroundItemViewConfiguration, "backgroundItemViewConfiguration");
        this.binding = _binding;
        this.backgroundItemViewConfiguration = backgroundItemViewConfiguration;
        this.onItemClick = (Function2<Integer, BackgroundViewState, Unit>) _onItemClick;
        _binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Function2 onItemClick = BackgroundRemovalViewHolder.this.onItemClick;
                if (onItemClick != null) {
                    // Can be RecyclerView.NO_POSITION (-1) if the row is being removed, and it is
                    // passed through unchanged.
                    Integer position = Integer.valueOf(BackgroundRemovalViewHolder.this.getBindingAdapterPosition());
                    RemovalBackgroundViewState viewState = BackgroundRemovalViewHolder.this.binding.getViewState();
                    // A click that arrives before bind finds no state and throws
                    // NullPointerException here.
                    Intrinsics.checkNotNull(viewState);
                    onItemClick.invoke(position, viewState);
                }
            }
        });
        // Both steps use only the configuration, so they happen once at creation rather than per
        // bind.
        addPlaceholderView();
        drawStroke();
    }

    public final void bind(RemovalBackgroundViewState viewState) {
        Intrinsics.checkNotNullParameter(viewState, "viewState");
        // The preview icon is a fixed drawable; per-item differences come only from the bound
        // state.
        PicassoProvider.INSTANCE.getPicasso().load(R.drawable.ic_preview_remove).into(binding.imageView);
        this.binding.setViewState(viewState);
        // Applies the bound state at once so load progress and selection show in the current frame
        // on a reused row.
        this.binding.executePendingBindings();
    }


    /**
     * Acts only for BackgroundBorderStyle. It creates a MATCH_PARENT (-1) view with a rectangular
     * GradientDrawable (shape 0) stroked in the style's width and color resource and rounded by
     * the configuration's corner radius dimension. It replaces any earlier child of layoutStroke;
     * other styles draw nothing.
     */
    public final void drawStroke() {
        BackgroundItemViewStyle style = backgroundItemViewConfiguration.getBackgroundItemViewStyle();
        if (style instanceof BackgroundItemViewStyle.BackgroundBorderStyle) {
            View rootView = this.binding.getRoot();
            Intrinsics.checkNotNullExpressionValue(rootView, "binding.root");
            Context context = rootView.getContext();
            View frameLayout = new View(context);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setStroke(((BackgroundItemViewStyle.BackgroundBorderStyle) style).getStrokeWidth(), ContextCompat.getColor(frameLayout.getContext(), ((BackgroundItemViewStyle.BackgroundBorderStyle) style).getColorResId()));
            gradientDrawable.setShape(0);
            Context viewContext = frameLayout.getContext();
            Intrinsics.checkNotNullExpressionValue(viewContext, "context");
            gradientDrawable.setCornerRadius(viewContext.getResources().getDimension(backgroundItemViewConfiguration.getCornerRadiusId()));
            frameLayout.setBackground(gradientDrawable);
            this.binding.layoutStroke.removeAllViews();
            this.binding.layoutStroke.addView(frameLayout);
        }
    }

    /**
     * Empties layoutPlaceholder and adds a single blank view sized to the configuration's width
     * and height, so repeated calls do not accumulate views.
     */
    public final void addPlaceholderView() {
        FrameLayout frameLayout = this.binding.layoutPlaceholder;
        frameLayout.removeAllViews();
        View rootView = this.binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(rootView, "binding.root");
        Context context = rootView.getContext();
        View frameLayout2 = new View(context);
        frameLayout2.setLayoutParams(new FrameLayout.LayoutParams(backgroundItemViewConfiguration.getWidth(), backgroundItemViewConfiguration.getHeight()));
        frameLayout.addView(frameLayout2);
    }


    public static final class Factory {

        /**
         * Obtains the binding for item_background_removal from ViewInflater and passes it, the
         * configuration and the click callback, which may be null, to the constructor.
         */
        public final BackgroundRemovalViewHolder create(ViewGroup viewGroup, BackgroundItemViewConfiguration _backgroundItemViewConfiguration, Function2<? super Integer, ? super BackgroundViewState, Unit> _onItemClick) {
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
            Intrinsics.checkNotNullParameter(_backgroundItemViewConfiguration, "backgroundItemViewConfiguration");
            RemovalBackgroundItemBinding inflate = (RemovalBackgroundItemBinding) ViewInflater.inflate(viewGroup, R.layout.item_background_removal);
            return new BackgroundRemovalViewHolder(inflate, _backgroundItemViewConfiguration, _onItemClick);
        }

    }
}
