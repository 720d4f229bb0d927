/*
 * Binds one product row. The title and price views are found once by id, and setProduct fills them
 * from a ProductItem.
 */
package app.billing.ui.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.billing.ui.R;
import core.lib.billingui.ui.purchase.ProductItem;

public class ViewPurchasableProductListItemBinding extends ViewDataBinding {
    public final TextView productTitle;
    public final TextView productPrice;

    public ViewPurchasableProductListItemBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        productTitle = root.findViewById(R.id.productTitle);
        productPrice = root.findViewById(R.id.productPrice);
    }

    /**
     * Title and price are overwritten on each call. The root's selected state is set from the
     * product's flag, so a false flag clears a selection left by an earlier product.
     */
    public void setProduct(ProductItem product) {
        productTitle.setText(product.getTitle());
        productPrice.setText(product.getPrice());
        getRoot().setSelected(product.getSelected());
    }
}
