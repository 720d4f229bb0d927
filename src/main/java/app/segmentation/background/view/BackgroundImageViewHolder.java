/*
 * Builds and wires the list row for an image background item, whose icon comes either from the
 * app's assets or from a remote path. The nested Factory gets the binding and constructs the
 * holder. The constructor sizes the placeholder, draws the optional border from the fixed
 * configuration and installs the click listener once. bind then picks an icon source from the
 * state's Origin and stores the state in the binding. Clicks report the adapter position together
 * with the state that bind last stored, so bind must have run before the first click.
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
import com.elvalia.segmentationuilib.databinding.ImageBackgroundItemBinding;
import app.onboarding.anim.ViewInflater;
import app.segmentation.background.state.BackgroundItemViewConfiguration;
import app.segmentation.background.state.BackgroundItemViewStyle;
import app.segmentation.background.state.BackgroundViewState;
import app.segmentation.background.state.ImageBackgroundViewState;
import com.elvalia.segmentationuilib.views.main.model.Origin;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * A ViewHolder class for the image background item of the background list.
 * This class is responsible for initialising and handling the interaction with the view.
 */
public final class BackgroundImageViewHolder extends RecyclerView.ViewHolder {

    /**
     * One stateless factory instance is shared by all callers.
     */
    public static final Factory FACTORY = new Factory();

    public final ImageBackgroundItemBinding binding;
    public final BackgroundItemViewConfiguration backgroundItemViewConfiguration;
    /**
     * Can be null; when it is absent, the click listener still runs but does nothing.
     */
    public final Function2<Integer, BackgroundViewState, Unit> onItemClick;

    public BackgroundImageViewHolder(ImageBackgroundItemBinding _binding, BackgroundItemViewConfiguration backgroundItemViewConfiguration, Function2<? super Integer, ? super BackgroundViewState, Unit> _onItemClick) {
        super(_binding.getRoot());
        Intrinsics.checkNotNullParameter(_binding, "binding");
        Intrinsics.checkNotNullParameter(backgroundItemViewConfiguration, "backgroundItemViewConfiguration");
        this.binding = _binding;
        this.backgroundItemViewConfiguration = backgroundItemViewConfiguration;
        this.onItemClick = (Function2<Integer, BackgroundViewState, Unit>) _onItemClick;
        _binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Function2 onItemClick = BackgroundImageViewHolder.this.onItemClick;
                if (onItemClick != null) {
                    // The position can be RecyclerView.NO_POSITION (-1) while the row is leaving
                    // the adapter, and it is forwarded as is.
                    Integer position = Integer.valueOf(BackgroundImageViewHolder.this.getBindingAdapterPosition());
                    ImageBackgroundViewState viewState = BackgroundImageViewHolder.this.binding.getViewState();
                    // Fails with NullPointerException if no state has been bound yet.
                    Intrinsics.checkNotNull(viewState);
                    onItemClick.invoke(position, viewState);
                }
            }
        });
        // These depend only on the configuration, so they are done once here rather than on each
        // bind.
        addPlaceholderView();
        drawStroke();
    }

    public final void bind(ImageBackgroundViewState viewState) {
        Intrinsics.checkNotNullParameter(viewState, "viewState");
        // The origin must be non-null, since a Java switch on a null enum throws
        // NullPointerException.
        Origin origin = viewState.getOrigin();
        switch (origin) {
            case ASSET:
                PicassoProvider.INSTANCE.getPicasso().load("file:///android_asset/" + viewState.getBackgroundDataModel().getIconModel().getIconPath()).into(binding.imageView);
                break;
            case REMOTE:
                // For remote icons, the stored path is used directly as the URI to load.
                PicassoProvider.INSTANCE.getPicasso().load(viewState.getBackgroundDataModel().getIconModel().getIconPath()).into(binding.imageView);
                break;
            // Any other origin loads nothing and leaves the image view's current content in place.
            default:
                break;
        }
        this.binding.setViewState(viewState);
        // Runs the binding now so the new state shows in the same frame, before a reused row can
        // display old values.
        this.binding.executePendingBindings();
    }


    /**
     * Only BackgroundBorderStyle produces a border. A MATCH_PARENT (-1) view gets a rectangle
     * GradientDrawable (shape 0) with the style's stroke width and color resource and the
     * configuration's corner radius dimension. layoutStroke is emptied first so only one border
     * view remains; other styles add nothing.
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
     * Clears layoutPlaceholder and adds one blank view with the configuration's width and height,
     * so calling it again still leaves exactly one sized child.
     */
    public final void addPlaceholderView() {
        FrameLayout frameLayout = this.binding.layoutPlaceholder;
        frameLayout.removeAllViews();
        View rootView = this.binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(rootView, "binding.root");
        Context context = rootView.getContext();
        View view = new View(context);
        view.setLayoutParams(new FrameLayout.LayoutParams(backgroundItemViewConfiguration.getWidth(), backgroundItemViewConfiguration.getHeight()));
        frameLayout.addView(view);
    }


    public static final class Factory {

        /**
         * Obtains the binding for item_background_image from ViewInflater and hands it, the
         * configuration and the click callback, which may be null, to the constructor.
         */
        public final BackgroundImageViewHolder create(ViewGroup viewGroup, BackgroundItemViewConfiguration backgroundItemViewConfiguration, Function2<? super Integer, ? super BackgroundViewState, Unit> _onItemClick) {
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
            Intrinsics.checkNotNullParameter(backgroundItemViewConfiguration, "backgroundItemViewConfiguration");
            ImageBackgroundItemBinding inflate = (ImageBackgroundItemBinding) ViewInflater.inflate(viewGroup, R.layout.item_background_image);
            return new BackgroundImageViewHolder(inflate, backgroundItemViewConfiguration, _onItemClick);
        }

    }
}
