/*
 * Three onboarding choices; CollageActivity passes DONT_ONBOARD in its SubscriptionConfig.
 */
package com.elvalia.billinguilib.fragment;

public enum OnBoardingStrategy {
    ONBOARD_ONCE,
    FORCE_ONBOARD,
    DONT_ONBOARD
}
