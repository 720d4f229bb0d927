/*
 * Binding of the product list view. It exposes the LinearLayout with id productList, found once
 * when the binding is built, and tracks no observable fields.
 */
package app.billing.ui.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.billing.ui.R;

public class ViewPurchasableProductListBinding extends ViewDataBinding {
    public final LinearLayout productList;

    public ViewPurchasableProductListBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        productList = root.findViewById(R.id.productList);
    }
}
