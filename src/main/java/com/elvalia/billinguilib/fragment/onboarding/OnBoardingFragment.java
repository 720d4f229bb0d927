/*
 * Factory stores a SubscriptionConfig in the new fragment's arguments, and onCreateView inflates
 * the layout through data binding and wires the next button to the parent fragment.
 */
package com.elvalia.billinguilib.fragment.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.elvalia.billinguilib.fragment.SubscriptionConfig;

import app.billing.ui.R;
import app.billing.ui.databinding.FragmentOnboardingBinding;

/**
 * The page shown before the purchase page; its button tells the parent that onboarding is over.
 */
public final class OnBoardingFragment extends Fragment {
    public static final Factory factory = new Factory();

    public interface Listener {
        void onOnBoardingFinished();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // attachToParent is false because the fragment manager adds the returned root to container
        // itself.
        FragmentOnboardingBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_onboarding, container, false);
        binding.nextBtn.setOnClickListener(v -> {
            // When the fragment sits directly in an activity, or its parent doesn't implement
            // Listener, the click does nothing.
            if (getParentFragment() instanceof Listener) {
                ((Listener) getParentFragment()).onOnBoardingFinished();
            }
        });
        return binding.getRoot();
    }

    public static final class Factory {
        public OnBoardingFragment newInstance(SubscriptionConfig config) {
            OnBoardingFragment fragment = new OnBoardingFragment();
            Bundle bundle = new Bundle();
            // The config goes into the arguments bundle because arguments survive recreation of
            // the fragment, unlike fields set by hand.
            bundle.putParcelable("KEY_SUBSCRIPTION_CONFIG", config);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
