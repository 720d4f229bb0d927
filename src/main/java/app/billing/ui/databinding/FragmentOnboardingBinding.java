/*
 * Binding that finds the onboarding layout's next button by id once, when it is built, and tracks
 * no observable fields.
 */
package app.billing.ui.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.billing.ui.R;

public class FragmentOnboardingBinding extends ViewDataBinding {
    public final View nextBtn;

    public FragmentOnboardingBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        nextBtn = root.findViewById(R.id.nextBtn);
    }
}
