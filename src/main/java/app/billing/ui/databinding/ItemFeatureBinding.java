/*
 * Binds one feature row. The icon and title views are found once by id, and setFeature fills them
 * from a Feature.
 */
package app.billing.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.billinguilib.fragment.purchase.Feature;

import app.billing.ui.R;

public class ItemFeatureBinding extends ViewDataBinding {
    public final ImageView featureImage;
    public final TextView featureTitle;

    public ItemFeatureBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        featureImage = root.findViewById(R.id.featureImage);
        featureTitle = root.findViewById(R.id.featureTitle);
    }

    /**
     * feature must be non-null. Both views are overwritten on each call, so the last Feature set
     * is what shows.
     */
    public void setFeature(Feature feature) {
        featureImage.setImageResource(feature.drawableRes);
        featureTitle.setText(feature.title);
    }
}
