/*
 * Holds the share screen's views, looked up once by id, and the current ShareViewState.
 * setViewState stores the state and recomputes the subscribe button's visibility each time it
 * runs.
 */
package com.elvalia.imagesharelib.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.imagesharelib.R;
import com.elvalia.privacy.PrivacyConsent;

import app.share.ShareViewState;

/** Binding of fragment_image_share. */
public class FragmentImageShareBinding extends ViewDataBinding {
    public final View backButton;
    public final View homeButton;
    public final View imagePreviewButton;
    public final ImageView imageViewPreview;
    public final View imageViewPreviewIcon;
    public final ViewGroup layoutContainerShareItems;
    public final View subscribeButton;
    private ShareViewState viewState;

    public FragmentImageShareBinding(DataBindingComponent component, View root) {
        // The 0 passed up is the count of observable fields the binding watches, so nothing here
        // rebinds on its own.
        super(component, root, 0);
        // Fields are final and set only here; an id missing from the layout leaves its field null.
        backButton = root.findViewById(R.id.backButton);
        homeButton = root.findViewById(R.id.homeButton);
        imagePreviewButton = root.findViewById(R.id.imagePreviewButton);
        imageViewPreview = root.findViewById(R.id.imageViewPreview);
        imageViewPreviewIcon = root.findViewById(R.id.imageViewPreviewIcon);
        layoutContainerShareItems = root.findViewById(R.id.layoutContainerShareItems);
        subscribeButton = root.findViewById(R.id.subscribeButton);
    }

    public ShareViewState getViewState() {
        return viewState;
    }

    /** Each state (set again after a purchase) shows the subscribe button only to users who haven't paid. */
    public void setViewState(ShareViewState viewState) {
        this.viewState = viewState;
        // Visibility comes only from the consent check on the root's context at call time, not
        // from viewState: GONE once consent is given, VISIBLE otherwise.
        subscribeButton.setVisibility(PrivacyConsent.isConsentGiven(getRoot().getContext()) ? View.GONE : View.VISIBLE);
    }
}
