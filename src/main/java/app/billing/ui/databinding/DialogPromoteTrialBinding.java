/*
 * Binding for a layout whose views are not referenced in code; the 0 passed up means no observable
 * fields are tracked.
 */
package app.billing.ui.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class DialogPromoteTrialBinding extends ViewDataBinding {
    public DialogPromoteTrialBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
    }
}
