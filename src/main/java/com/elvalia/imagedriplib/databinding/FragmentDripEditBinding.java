/*
 * Binds the drip edit fragment layout: the constructor looks up each view once by id, and the
 * setters push view states onto those views. The main state toggles the pro badge, the
 * segmentation state hands its result to the drip view, and the save state enables or disables the
 * save button. The path state is only stored here for later reads.
 */
package com.elvalia.imagedriplib.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.imagedriplib.MainViewState;
import com.elvalia.imagedriplib.PathViewState;
import com.elvalia.imagedriplib.R;
import com.elvalia.imagedriplib.SaveViewState;
import com.elvalia.imagedriplib.SegmentationViewState;
import com.elvalia.imagedriplib.util.onboarding.OnboardingGestureView;
import com.elvalia.imagedriplib.view.main.DripControllerView;
import com.elvalia.imagedriplib.view.main.ImageDripView;
import com.elvalia.sticker.StickerFrameLayout;

public class FragmentDripEditBinding extends ViewDataBinding {
    public final DripControllerView dripControllerView;
    public final ImageDripView imageDripView;
    public final OnboardingGestureView onBoardingPopupView;
    public final View layoutMainLoading;
    public final StickerFrameLayout stickerViewContainer;
    public final View imageViewBack;
    public final View imageViewSave;
    public final View imageViewGallery;
    public final View textViewPro;
    private PathViewState pathViewState;

    public FragmentDripEditBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        // A view whose id is missing from the inflated root leaves its field null.
        dripControllerView = root.findViewById(R.id.dripControllerView);
        imageDripView = root.findViewById(R.id.imageDripView);
        onBoardingPopupView = root.findViewById(R.id.onBoardingPopupView);
        layoutMainLoading = root.findViewById(R.id.layoutMainLoading);
        stickerViewContainer = root.findViewById(R.id.stickerViewContainer);
        imageViewBack = root.findViewById(R.id.imageViewBack);
        imageViewSave = root.findViewById(R.id.imageViewSave);
        imageViewGallery = root.findViewById(R.id.imageViewGallery);
        textViewPro = root.findViewById(R.id.textViewPro);
    }

    public void setMainViewState(MainViewState mainViewState) {
        // A null state hides the badge, just as a non-pro state does.
        textViewPro.setVisibility(mainViewState != null && mainViewState.isPro() ? View.VISIBLE : View.GONE);
    }

    public void setPathViewState(PathViewState pathViewState) {
        // Kept only for getPathViewState; no view reads it here.
        this.pathViewState = pathViewState;
    }

    public PathViewState getPathViewState() {
        return pathViewState;
    }

    public void setSegmentationViewState(SegmentationViewState segmentationViewState) {
        // The state must not be null, because its result is read without a check.
        imageDripView.setSegmentationResult(segmentationViewState.getResult());
    }

    public void setSaveViewState(SaveViewState saveViewState) {
        // Enabled when there is no resource or the resource is not loading, so the button is
        // disabled only while the resource reports loading.
        imageViewSave.setEnabled(saveViewState.getResource() == null || !saveViewState.getResource().isLoading());
    }
}
