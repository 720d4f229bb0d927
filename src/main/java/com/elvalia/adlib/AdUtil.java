package com.elvalia.adlib;

import android.app.Activity;
import android.content.Context;

import java.util.Calendar;

import com.google.android.gms.ads.MobileAds;

/**
 * Ad settings, ad-unit tables and the price types the ad classes share. The settings came from
 * remote config, which can't be had here, so each keeps the value it has before a remote one
 * arrives: the price waterfall and its events on, the native ladder the ad classes start with, and
 * no interstitial waterfall from remote.
 */
public class AdUtil {
    public static boolean waterfallEnabled = true;
    public static boolean adEventLoggingEnabled = true;
    public static boolean remoteConfigEnabled = true;
    public static boolean analyticsEnabled = true;
    /** Indices into the 100-entry native price table, lowest price first. */
    public static int[] nativeAdOrder = {0, 11, 21, 40, 55, 61, 69, 79};
    /** Indices into the interstitial price table, or null to keep the built-in waterfall. */
    public static int[] remoteWaterfall = null;

    /** Interstitial ad units, highest first; a failure steps to the next. */
    public static int[] interIds = {R.string.admob_inter_highest, R.string.admob_inter_high,
            R.string.admob_inter_manual_hm, R.string.admob_inter_manual_hm2, R.string.admob_inter_mid,
            R.string.admob_inter_manual_ml, R.string.admob_inter_manual_ml2, R.string.admob_inter_low};

    /** Per day test group, the two top interstitial units for each day of the week. */
    public static final int[][] groupAInterIds = {
            {R.string.inter_day_test_a_1_highest, R.string.inter_day_test_a_1_high},
            {R.string.inter_day_test_a_2_highest, R.string.inter_day_test_a_2_high},
            {R.string.inter_day_test_a_3_highest, R.string.inter_day_test_a_3_high},
            {R.string.inter_day_test_a_4_highest, R.string.inter_day_test_a_4_high},
            {R.string.inter_day_test_a_5_highest, R.string.inter_day_test_a_5_high},
            {R.string.inter_day_test_a_6_highest, R.string.inter_day_test_a_6_high},
            {R.string.inter_day_test_a_7_highest, R.string.inter_day_test_a_7_high}
    };

    public static final int[][] groupBInterIds = {
            {R.string.inter_day_test_b_1_highest, R.string.inter_day_test_b_1_high},
            {R.string.inter_day_test_b_2_highest, R.string.inter_day_test_b_2_high},
            {R.string.inter_day_test_b_3_highest, R.string.inter_day_test_b_3_high},
            {R.string.inter_day_test_b_4_highest, R.string.inter_day_test_b_4_high},
            {R.string.inter_day_test_b_5_highest, R.string.inter_day_test_b_5_high},
            {R.string.inter_day_test_b_6_highest, R.string.inter_day_test_b_6_high},
            {R.string.inter_day_test_b_7_highest, R.string.inter_day_test_b_7_high}
    };

    public static final int[][] groupCInterIds = {
            {R.string.inter_day_test_c_1_highest, R.string.inter_day_test_c_1_high},
            {R.string.inter_day_test_c_2_highest, R.string.inter_day_test_c_2_high},
            {R.string.inter_day_test_c_3_highest, R.string.inter_day_test_c_3_high},
            {R.string.inter_day_test_c_4_highest, R.string.inter_day_test_c_4_high},
            {R.string.inter_day_test_c_5_highest, R.string.inter_day_test_c_5_high},
            {R.string.inter_day_test_c_6_highest, R.string.inter_day_test_c_6_high},
            {R.string.inter_day_test_c_7_highest, R.string.inter_day_test_c_7_high}
    };

    /** An ad unit's string id and the price it asks for. */
    public static class PricedAdUnit {
        public final int adUnitResId;
        public final float price;

        public PricedAdUnit(int adUnitResId, float price) {
            this.adUnitResId = adUnitResId;
            this.price = price;
        }
    }

    public enum AdMobDayGroup {
        NOT_SET(0), GROUP_A(1), GROUP_B(2), GROUP_C(3);

        private final int value;

        AdMobDayGroup(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static AdMobDayGroup fromValue(int value) {
            for (AdMobDayGroup group : values()) {
                if (group.value == value) {
                    return group;
                }
            }
            return NOT_SET;
        }
    }

    /**
     * The row of a day test table to use today: 0 on Sunday to 6 on Saturday, the same for every
     * group.
     */
    public static int getDayIndex(AdMobDayGroup group) {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    }

    public static boolean isWaterfallEnabled(Context context) {
        return waterfallEnabled;
    }

    public static boolean isAdEventLoggingEnabled(Context context) {
        return adEventLoggingEnabled;
    }

    public static boolean isRemoteConfigEnabled(Context context) {
        return remoteConfigEnabled;
    }

    public static boolean isAnalyticsEnabled(Context context) {
        return analyticsEnabled;
    }

    public static int[] getNativeAdOrder(Context context) {
        return nativeAdOrder;
    }

    public static int[] getRemoteWaterfall(Context context) {
        return remoteWaterfall;
    }

    /**
     * Ad setup when the home screen opens: starts the ad SDK and loads the first interstitial.
     */
    public static void f(Activity activity) {
        MobileAds.initialize(activity, activity.getString(R.string.admob_app_id));
        AdInterstitial.loadAdForActivity(activity);
    }
}
