/*
 * Binds the purchase screen. Each view is found once by id in the constructor. setViewState then
 * pushes a PurchaseViewState into the cover image and the product bar. Nothing here observes the
 * state, so the views change only through another setViewState call.
 */
package app.billing.ui.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.ui.R;
import core.lib.billingui.ui.purchase.PurchasableProductListView;
import core.lib.billingui.ui.purchase.PurchaseViewState;

public class FragmentPurchaseProductBinding extends ViewDataBinding {
    public final View cardViewPlayBillingNotAvailable;
    public final View privacyTv;
    public final View termsTv;
    public final View feedbackBtn;
    public final View restoreBtn;
    public final View closeBtn;
    public final View getBtn;
    public final View infoIcon;
    public final ImageView coverImage;
    public final RecyclerView recyclerViewFeatures;
    public final PurchasableProductListView productNavBar;
    /**
     * The last state set; it is null until setViewState runs, and getViewState returns it as is.
     */
    private PurchaseViewState viewState;

    public FragmentPurchaseProductBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        cardViewPlayBillingNotAvailable = root.findViewById(R.id.cardViewPlayBillingNotAvailable);
        privacyTv = root.findViewById(R.id.privacyTv);
        termsTv = root.findViewById(R.id.termsTv);
        feedbackBtn = root.findViewById(R.id.feedbackBtn);
        restoreBtn = root.findViewById(R.id.restoreBtn);
        closeBtn = root.findViewById(R.id.closeBtn);
        getBtn = root.findViewById(R.id.getBtn);
        infoIcon = root.findViewById(R.id.infoIcon);
        coverImage = root.findViewById(R.id.coverImage);
        recyclerViewFeatures = root.findViewById(R.id.recyclerViewFeatures);
        productNavBar = root.findViewById(R.id.productNavBar);
    }

    public PurchaseViewState getViewState() {
        return viewState;
    }

    /**
     * viewState must be non-null, because it is dereferenced at once. A coverDrawable of 0 skips
     * setImageResource and keeps whatever image the view already shows; any other value replaces
     * that image.
     */
    public void setViewState(PurchaseViewState viewState) {
        this.viewState = viewState;
        if (viewState.getCoverDrawable() != 0) {
            coverImage.setImageResource(viewState.getCoverDrawable());
        }
        // The product list is handed to the bar on every call, whatever has changed.
        productNavBar.setProducts(viewState.getProducts());
    }
}
