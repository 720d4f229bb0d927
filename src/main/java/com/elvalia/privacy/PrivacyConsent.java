package com.elvalia.privacy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one stored "purchased" flag: billing writes it (a subscription or in-app purchase), and the screens
 * read it to unlock pro features and to hide ads. The callers know it under several names.
 */
public final class PrivacyConsent {
    private static final String PREFS = "privacy_consent";
    private static final String KEY_PURCHASED = "purchased";

    private PrivacyConsent() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setConsent(Context context, boolean purchased) {
        prefs(context).edit().putBoolean(KEY_PURCHASED, purchased).apply();
    }

    public static void setPurchased(Context context, boolean purchased) {
        setConsent(context, purchased);
    }

    public static void setSubscribed(Context context, boolean subscribed) {
        setConsent(context, subscribed);
    }

    public static boolean isConsentGiven(Context context) {
        return prefs(context).getBoolean(KEY_PURCHASED, false);
    }

    public static boolean isAdFree(Context context) {
        return isConsentGiven(context);
    }

    public static boolean isAccepted(Context context) {
        return isConsentGiven(context);
    }

    public static boolean shouldHideAds(Context context) {
        return isConsentGiven(context);
    }
}
