/*
 * Hosts the subscription flow as a fragment that covers another fragment in a given container.
 * Companion.show hides whatever is in that container, adds this fragment with a back-stack entry
 * and stores two callbacks, and onCreate reads the config and container id back from the
 * arguments. On first creation, the onboarding strategy decides whether an OnBoardingFragment or a
 * PurchaseProductFragment goes into the child container, and onboarding ends by switching to
 * purchase. A completed purchase, an active subscription or the back key runs the matching
 * callback and then dismissSelf, which pops the outer back stack and shows the covered fragment
 * again.
 */
package com.elvalia.billinguilib.fragment;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.elvalia.billinglib.PurchaseResult;
import com.elvalia.billinguilib.events.SubscriptionLaunchType;
import com.elvalia.billinguilib.fragment.onboarding.OnBoardingFragment;
import com.elvalia.billinguilib.fragment.purchase.PurchaseProductFragment;

import app.billing.ui.R;
import app.billing.ui.databinding.FragmentSubscriptionBinding;
import app.billing.ui.features.FeatureScreenLauncher;
import app.billing.ui.viewmodel.SubscriptionViewModel;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SubscriptionFragment extends Fragment implements OnBoardingFragment.Listener,
        PurchaseProductFragment.Listener {
    public static final Companion Companion = new Companion(null);
    /**
     * Set in onCreateView, and the view code treats null as an uninitialised property.
     */
    public FragmentSubscriptionBinding binding;
    public SubscriptionConfig config;
    /**
     * Id of the outer container this fragment was added to, which dismissSelf uses to find the
     * fragment to show again. Read from the arguments, and 0 if there are none.
     */
    public int containerId;
    /**
     * Both callbacks are plain fields set by Companion.show and are not saved in the arguments. A
     * fragment the system recreates has them null, and the null checks then skip them.
     */
    public Function0<Unit> onDismissCallback;
    public Function1<? super PurchaseResult, Unit> onPurchaseResultListener;
    public HashMap viewCache;
    public SubscriptionViewModel viewModel;

    @Override
    public void onPurchaseCompleted(PurchaseResult purchaseResult) {
        Intrinsics.checkNotNullParameter(purchaseResult, "purchaseResult");
        Function1<? super PurchaseResult, Unit> function1 = this.onPurchaseResultListener;
        // Runs the caller's result listener before dismissing, so the listener gets the result
        // while this fragment is still in place.
        if (function1 != null) {
            Unit invoke = function1.invoke(purchaseResult);
        }
        dismissSelf();
    }

    @Override
    public void onOnBoardingFinished() {
        showPurchase();
    }

    @Override
    public void onSubscriptionActive() {
        // Same order as a completed purchase, except that the dismiss callback runs instead of the
        // result listener.
        Function0<Unit> function0 = this.onDismissCallback;
        if (function0 != null) {
            Unit invoke = function0.invoke();
        }
        dismissSelf();
    }

    public final void dismissSelf() {
        // Does nothing when the fragment is no longer attached to an activity.
        FragmentActivity activityRef = getActivity();
        if (activityRef != null) {
            try {
                Intrinsics.checkNotNullExpressionValue(activityRef, "fragmentActivity");
                // Pops the entry added by Companion.show, which removes this fragment at once. Any
                // exception from the pop is ignored, so the step below still runs.
                activityRef.getSupportFragmentManager().popBackStackImmediate();
            } catch (Exception e) {
            }
            Intrinsics.checkNotNullExpressionValue(activityRef, "fragmentActivity");
            // Makes whatever fragment now occupies containerId visible. After a successful pop,
            // that is the one Companion.show hid.
            Fragment findFragmentById = activityRef.getSupportFragmentManager().findFragmentById(this.containerId);
            if (findFragmentById != null) {
                activityRef.getSupportFragmentManager().beginTransaction().show(findFragmentById).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        // Both values come from the Bundle written by Companion.newInstance, so the keys must
        // match there. A fragment created without arguments gets a null config and container id 0.
        this.config = arguments != null ? (SubscriptionConfig) arguments.getParcelable(
                "KEY_SUBSCRIPTION_CONFIG") : null;
        this.containerId = arguments != null ? arguments.getInt("KEY_CONTAINER_ID") : 0;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        ViewDataBinding inflate = DataBindingUtil.inflate(layoutInflater, R.layout.fragment_subscription, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "DataBindingUtil.inflate(…iption, container, false)");
        FragmentSubscriptionBinding fragmentSubscriptionBinding = (FragmentSubscriptionBinding) inflate;
        this.binding = fragmentSubscriptionBinding;
        if (fragmentSubscriptionBinding != null) {
            View root = fragmentSubscriptionBinding.getRoot();
            Intrinsics.checkNotNullExpressionValue(root, "binding.root");
            // Making the root focusable and focused lets it receive key events, which the listener
            // below needs in order to see the back key.
            root.setFocusableInTouchMode(true);
            FragmentSubscriptionBinding fragmentSubscriptionBinding2 = this.binding;
            if (fragmentSubscriptionBinding2 != null) {
                fragmentSubscriptionBinding2.getRoot().requestFocus();
                FragmentSubscriptionBinding fragmentSubscriptionBinding3 = this.binding;
                if (fragmentSubscriptionBinding3 != null) {
                    // Back key closes the screen unless onboarding is showing
                    fragmentSubscriptionBinding3.getRoot().setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public final boolean onKey(View v, int keyCode, KeyEvent event) {
                            Intrinsics.checkNotNullExpressionValue(event, "event");
                            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                                // Returning false leaves the back press unconsumed while
                                // onboarding is on top, so the event passes on instead of closing
                                // the whole flow.
                                if (isOnBoardingVisible()) {
                                    return false;
                                }
                                Function0<Unit> callback = getOnDismissCallback();
                                if (callback != null) {
                                    Unit invoke = callback.invoke();
                                }
                                dismissSelf();
                                return true;
                            }
                            return false;
                        }
                    });
                    FragmentSubscriptionBinding fragmentSubscriptionBinding4 = this.binding;
                    if (fragmentSubscriptionBinding4 != null) {
                        return fragmentSubscriptionBinding4.getRoot();
                    }
                    // Each re-read of binding is checked, and a null one throws the
                    // uninitialised-property exception instead of returning a view.
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Activity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        Application application = requireActivity.getApplication();
        // Scopes the view model to this fragment and builds it with the application factory.
        ViewModelProvider.AndroidViewModelFactory androidViewModelFactory = new ViewModelProvider.AndroidViewModelFactory(application);
        ViewModel model = new ViewModelProvider(this, androidViewModelFactory).get(SubscriptionViewModel.class);
        Intrinsics.checkNotNullExpressionValue(model, "ViewModelProvider(this, …ionViewModel::class.java)");
        this.viewModel = (SubscriptionViewModel) model;
        // Child fragments are added only when there is no saved state. After recreation the child
        // fragment manager restores them itself, so adding them again would stack duplicates.
        if (bundle == null) {
            SubscriptionConfig subscriptionConfig = this.config;
            OnBoardingStrategy onBoardingStrategy = null;
            if (subscriptionConfig != null) {
                onBoardingStrategy = subscriptionConfig.getOnBoardingStrategy();
            }
            // Example: a config made with the no-argument constructor has ONBOARD_ONCE, so
            // onboarding is shown unless the user is already subscribed. A null config leaves the
            // child container empty.
            if (onBoardingStrategy != null) {
                switch (onBoardingStrategy) {
                    case ONBOARD_ONCE:
                        showOnBoardingIfNeeded();
                        return;
                    case FORCE_ONBOARD:
                        showOnBoarding();
                        return;
                    case DONT_ONBOARD:
                        showPurchase();
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Requires viewModel, so it must run only after onActivityCreated has assigned it; otherwise
     * it throws.
     */
    public final void showOnBoardingIfNeeded() {
        SubscriptionViewModel subscriptionViewModel = this.viewModel;
        if (subscriptionViewModel != null) {
            if (!subscriptionViewModel.isSubscribed()) {
                showOnBoarding();
            } else {
                showPurchase();
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
    }

    public final void showOnBoarding() {
        OnBoardingFragment.Factory factory = OnBoardingFragment.factory;
        SubscriptionConfig subscriptionConfig = this.config;
        if (subscriptionConfig != null) {
            OnBoardingFragment newInstance = factory.newInstance(subscriptionConfig);
            // Adds onboarding on top of the child back stack, while showPurchase uses replace, so
            // moving to purchase takes the onboarding fragment out of the container.
            getChildFragmentManager().beginTransaction().add(R.id.containerSubscription, newInstance).addToBackStack(null).commitAllowingStateLoss();
            return;
        }
        // Reached when no config was supplied in the arguments.
        Intrinsics.throwNpe();
        throw null;
    }

    public final void showPurchase() {
        PurchaseProductFragment.Factory factory = PurchaseProductFragment.Factory;
        SubscriptionConfig subscriptionConfig = this.config;
        // Passes a null product id through when the config has none. The feature list is copied
        // into a new ArrayList, and the launch type falls back to "none".
        String productId = subscriptionConfig != null ? subscriptionConfig.getProductId() : null;
        FeatureScreenLauncher launcher = FeatureScreenLauncher.INSTANCE;
        int coverDrawable = launcher.getCoverDrawable();
        ArrayList arrayList = new ArrayList<>(launcher.getFeatures());
        SubscriptionConfig subscriptionConfig2 = this.config;
        SubscriptionLaunchType subscriptionLaunchType = subscriptionConfig2 != null ? subscriptionConfig2.getSubscriptionLaunchType() : null;
        if (subscriptionLaunchType == null) {
            SubscriptionLaunchType.Companion companion = SubscriptionLaunchType.Companion;
            subscriptionLaunchType = companion.createNone();
        }
        PurchaseProductFragment newInstance = factory.newInstance(productId, coverDrawable, arrayList, subscriptionLaunchType);
        // Because this replaces the onboarding fragment, isOnBoardingVisible turns false once
        // purchase is showing, and the back key can then close the flow.
        getChildFragmentManager().beginTransaction().replace(R.id.containerSubscription, newInstance).addToBackStack(null).commitAllowingStateLoss();
    }

    public final Function0<Unit> getOnDismissCallback() {
        return this.onDismissCallback;
    }

    public final boolean isOnBoardingVisible() {
        // Looks only at the fragment currently in the child container, so it reflects whichever
        // screen was last added or replaced there.
        return getChildFragmentManager().findFragmentById(R.id.containerSubscription) instanceof OnBoardingFragment;
    }

    public final void setOnDismissCallback(Function0<Unit> function0) {
        this.onDismissCallback = function0;
    }

    public final void setOnPurchaseResultListener(Function1<? super PurchaseResult, Unit> function1) {
        this.onPurchaseResultListener = function1;
    }

    /**
     * Only clears a cache that already exists; while the map is unassigned this does nothing.
     */
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void show(FragmentManager fragmentManager, int i, SubscriptionConfig subscriptionConfig, Function1<? super PurchaseResult, Unit> function1, Function0<Unit> function0) {
            Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
            Intrinsics.checkNotNullParameter(subscriptionConfig, "subscriptionConfig");
            // Looked up before adding, so the current occupant, if any, is hidden rather than
            // removed, and dismissSelf later shows it again.
            Fragment findFragmentById = fragmentManager.findFragmentById(i);
            SubscriptionFragment newInstance = newInstance(subscriptionConfig, i);
            newInstance.setOnPurchaseResultListener(function1);
            newInstance.setOnDismissCallback(function0);
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            Intrinsics.checkNotNullExpressionValue(beginTransaction, "fragmentManager.beginTransaction()");
            if (findFragmentById != null) {
                beginTransaction.hide(findFragmentById);
            }
            // dismissSelf pops this back-stack entry, which undoes both the add and the hide in
            // one step.
            beginTransaction.add(i, newInstance).addToBackStack(null);
            beginTransaction.commitAllowingStateLoss();
        }

        /**
         * Stores the config and container id under the keys onCreate reads. The callbacks are not
         * part of the arguments.
         */
        public final SubscriptionFragment newInstance(SubscriptionConfig subscriptionConfig, int i) {
            SubscriptionFragment subscriptionFragment = new SubscriptionFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_SUBSCRIPTION_CONFIG", subscriptionConfig);
            bundle.putInt("KEY_CONTAINER_ID", i);
            subscriptionFragment.setArguments(bundle);
            return subscriptionFragment;
        }
    }
}
