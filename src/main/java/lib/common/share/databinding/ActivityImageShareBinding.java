package lib.common.share.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of activity_image_share: the code uses only its root. */
public class ActivityImageShareBinding extends ViewDataBinding {

    public ActivityImageShareBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
    }
}
