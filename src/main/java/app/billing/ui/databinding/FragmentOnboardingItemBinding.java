/*
 * Binding for a layout with no views or variables referenced in code, so nothing is looked up by
 * id.
 */
package app.billing.ui.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FragmentOnboardingItemBinding extends ViewDataBinding {
    public FragmentOnboardingItemBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
    }
}
