/*
 * Maps the billing UI module's layout resource ids to their generated binding classes, so data
 * binding can create a binding for an inflated view. A static SparseIntArray turns each R.layout
 * id into a local code from 1 to 8. getDataBinder switches on that code, checks the root view's
 * tag, and constructs the matching binding. collectDependencies returns the mappers of the two
 * modules this one relies on. Layout ids that are not in the table yield null rather than an
 * error.
 */
package com.elvalia.billinguilib;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.billing.ui.R;
import app.billing.ui.databinding.DialogPromoteTrialBinding;
import app.billing.ui.databinding.FragmentOnboardingBinding;
import app.billing.ui.databinding.FragmentOnboardingItemBinding;
import app.billing.ui.databinding.FragmentPurchaseProductBinding;
import app.billing.ui.databinding.FragmentSubscriptionBinding;
import app.billing.ui.databinding.ItemFeatureBinding;
import app.billing.ui.databinding.ViewPurchasableProductListBinding;
import app.billing.ui.databinding.ViewPurchasableProductListItemBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can mean
   * "not one of these layouts".
   */
  private static final int LAYOUT_DIALOGPROMOTETRIAL = 1;
  private static final int LAYOUT_FRAGMENTONBOARDING = 2;
  private static final int LAYOUT_FRAGMENTONBOARDINGITEM = 3;
  private static final int LAYOUT_FRAGMENTPURCHASEPRODUCT = 4;
  private static final int LAYOUT_FRAGMENTSUBSCRIPTION = 5;
  private static final int LAYOUT_ITEMFEATURE = 6;
  private static final int LAYOUT_VIEWPURCHASABLEPRODUCTLIST = 7;
  private static final int LAYOUT_VIEWPURCHASABLEPRODUCTLISTITEM = 8;

  /**
   * Filled once in the static block below and sized for the eight layouts listed. Adding a layout
   * needs a new constant, a put here and a case in getDataBinder.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_promote_trial, LAYOUT_DIALOGPROMOTETRIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_onboarding, LAYOUT_FRAGMENTONBOARDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_onboarding_item, LAYOUT_FRAGMENTONBOARDINGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_purchase_product, LAYOUT_FRAGMENTPURCHASEPRODUCT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_subscription, LAYOUT_FRAGMENTSUBSCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_feature, LAYOUT_ITEMFEATURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_purchasable_product_list, LAYOUT_VIEWPURCHASABLEPRODUCTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_purchasable_product_list_item, LAYOUT_VIEWPURCHASABLEPRODUCTLISTITEM);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Builds a fresh list with two new mapper instances on every call: the library's base adapters
    // and the billinglib module.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.elvalia.billinglib.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: an id absent from the table gives 0, so the > 0 test fails and the method returns
    // null without touching the view.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Every known layout needs a tag, so a missing one throws RuntimeException before any case
      // is tried.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // Each case accepts only the exact tag string for its layout. Any other tag throws
        // IllegalArgumentException carrying the received tag, so a view inflated from a different
        // layout is not bound.
        case  LAYOUT_DIALOGPROMOTETRIAL: {
          if ("layout/dialog_promote_trial_0".equals(tag)) {
            return new DialogPromoteTrialBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_promote_trial is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTONBOARDING: {
          if ("layout/fragment_onboarding_0".equals(tag)) {
            return new FragmentOnboardingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_onboarding is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTONBOARDINGITEM: {
          if ("layout/fragment_onboarding_item_0".equals(tag)) {
            return new FragmentOnboardingItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_onboarding_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPURCHASEPRODUCT: {
          if ("layout/fragment_purchase_product_0".equals(tag)) {
            return new FragmentPurchaseProductBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_purchase_product is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSUBSCRIPTION: {
          if ("layout/fragment_subscription_0".equals(tag)) {
            return new FragmentSubscriptionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_subscription is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFEATURE: {
          if ("layout/item_feature_0".equals(tag)) {
            return new ItemFeatureBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_feature is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPURCHASABLEPRODUCTLIST: {
          if ("layout/view_purchasable_product_list_0".equals(tag)) {
            return new ViewPurchasableProductListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_purchasable_product_list is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPURCHASABLEPRODUCTLISTITEM: {
          if ("layout/view_purchasable_product_list_item_0".equals(tag)) {
            return new ViewPurchasableProductListItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_purchasable_product_list_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids outside the table, because known ids either return a binding or throw.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The multi-root variant never builds a binding. A null or empty array returns null, and for a
    // known layout it only insists that the first view has a tag before it also returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
