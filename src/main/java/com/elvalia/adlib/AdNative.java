/*
 * Loads Google Mobile Ads unified native ads into a container layout of an activity, sizes their
 * media area to the screen, and retries or refreshes requests on failure and on a timer. When
 * AdUtil.isWaterfallEnabled is true, requests walk adList, an eight-rung ladder of priced ad units
 * taken from priceList, from the highest price down. Each failure moves one rung lower, and each
 * success rebuilds the ladder around the price that filled; when the waterfall is off, the plain
 * ad unit ids given to the constructor are tried in turn. init starts the first request, and the
 * listener's callbacks feed onAdFailedToLoad and onAdOpened. The loaded ad is either shown in the
 * activity or handed to the AdFallbackListener, while the shared handler and the current ad are
 * cleaned up from the activity lifecycle.
 */
package com.elvalia.adlib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.elvalia.ads.FanLinearLayout;
import com.elvalia.analyticslib.Analytics;
import com.elvalia.analyticslib.EventParams;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class AdNative implements LifecycleObserver {
    /**
     * Default multiplier for the visibility timer; startFanTimer waits 500 ms times this value, so
     * 12 gives 6000 ms.
     */
    public static int defaultPeriod = 12;
    /**
     * In-memory period used only as the fallback in getFanPeriod when no fan_period value is
     * stored; setFanPeriod updates both this field and the stored value.
     */
    public static int fanPeriod = defaultPeriod;
    /**
     * Four height dimensions indexed by computeHeight's screen-ratio bands, lowest band at index 0
     * and highest at index 3; init selects this set when hasDimension is true.
     */
    public static final int[] extraDimenBackIds = {R.dimen.admob_native_ad_image_extra_dimen_1_back,
            R.dimen.admob_native_ad_image_extra_dimen_2_back,
            R.dimen.admob_native_ad_image_extra_dimen_3_back,
            R.dimen.admob_native_ad_image_extra_dimen_4_back};
    /**
     * Dimension set init uses when neither hasDimension nor isSmall applies, in the same four-band
     * order.
     */
    public static final int[] extraDimenIds = {R.dimen.admob_native_ad_image_extra_dimen_1, R.dimen.admob_native_ad_image_extra_dimen_2,
            R.dimen.admob_native_ad_image_extra_dimen_3, R.dimen.admob_native_ad_image_extra_dimen_4};
    /**
     * Dimension set for the small layout; init applies it after the other two, so it wins when
     * both flags are set.
     */
    public static final int[] smallDimenIds = {R.dimen.admob_native_ad_image_small_dimen_1, R.dimen.admob_native_ad_image_small_dimen_2,
            R.dimen.admob_native_ad_image_small_dimen_3, R.dimen.admob_native_ad_image_small_dimen_4};
    /**
     * Optional hooks the listener notifies before it checks the activity reference, so they fire
     * even after the activity is gone.
     */
    public AdCallback callback;
    /**
     * Mediation adapter class name of the last shown ad; startFanTimer only acts when it contains
     * facebook, compared in lower case.
     */
    public String adapterClassName = null;
    /**
     * Id of the container layout the native ad view is added to
     */
    public int layoutId;
    /**
     * Screen width in pixels, captured once in init.
     */
    public int screenWidth;
    /**
     * Upper bound in pixels for the media view height, computed once in init; populateAdView never
     * makes the media taller than this.
     */
    public int maxHeight;
    /**
     * Event parameters for the current waterfall request; loadAd rebuilds them and the result
     * handlers add result and log them as AD_EVENT.
     */
    public EventParams analyticsParams;
    /**
     * Whether the display metrics show on-screen keys; init measures this once per install and
     * reads it back from preferences afterwards.
     */
    public boolean hasSoftKeys = false;
    /**
     * Time of the last success recorded by the listener, or of construction; onResume compares it
     * against one hour.
     */
    public long lastLoadTime = System.currentTimeMillis();
    /**
     * Colour applied to the headline and body in populateAdView, subject to the check there.
     */
    public int textColor;
    /**
     * Active dimension set, one of the three static arrays; computeHeight reads entries 0 to 3, so
     * it must hold four ids.
     */
    public int[] dimenIds;
    /**
     * Layout resource inflated for each ad; its root must be a UnifiedNativeAdView containing the
     * appinstall_* child ids that populateAdView looks up.
     */
    public int layoutRes;

    /**
     * Shows each loaded ad in the activity (fanOnActivity true) and uses the non-small dimension
     * sets; the first request starts through init before this returns.
     */
    public AdNative(AppCompatActivity activity, int[] idArray, int id, int layoutRes, boolean hasDimension, int textColor) {
        this.textColor = textColor;
        this.layoutRes = layoutRes;
        init(activity, idArray, id, hasDimension, false, true);
    }

    /**
     * The first loaded ad goes to the AdFallbackListener instead of being shown, because
     * fanOnActivity is false; isSmall selects smallDimenIds. If no listener is set when that ad
     * arrives, the ad is kept in nativeAd but nothing is notified.
     */
    public AdNative(AppCompatActivity activity, int[] idArray, int id, int layoutRes, boolean hasDimension, int textColor, boolean isSmall) {
        this.textColor = textColor;
        this.layoutRes = layoutRes;
        init(activity, idArray, id, hasDimension, isSmall, false);
    }


    /**
     * Resolved ad unit strings from idArray, used only when the waterfall is off; adIndex cycles
     * through them.
     */
    public String[] adUnitIds;
    public AdFallbackListener listener;
    /**
     * The no-argument Handler constructor binds to the Looper of the constructing thread; retries,
     * the 60-second refresh and onResume reloads are posted here and removed in onDestroy.
     */
    public Handler handler = new Handler();
    /**
     * Consecutive failures in the current pass; waterfall mode clears it on success, and plain
     * mode clears it after eight failures.
     */
    public int failCount = 0;
    /**
     * Position in the current pass: 0 requests the highest adList rung (adList.get(7 - adIndex))
     * and 7 the zero-price rung, while in plain mode it indexes adUnitIds. Both modes share it, so
     * it must be in range for whichever mode is active at request time.
     */
    public int adIndex = 0;
    /**
     * Number of delayed 15-second retries already scheduled; capped at two, and nothing in this
     * class resets it.
     */
    public int retryCount = 0;
    /**
     * Reload task that the listener posts after 60 s and onResume posts after an hour; init
     * assigns it after the first request has been started.
     */
    public Runnable refreshRunnable;
    /**
     * Currently loaded ad; this object destroys it when it is replaced, when hideAd runs and on
     * activity destroy.
     */
    public UnifiedNativeAd nativeAd;
    /**
     * Cached result of AdUtil.isWaterfallEnabled, refreshed on every load, failure and success.
     */
    public boolean isConnected = false;
    public String[] testDeviceIds;
    public boolean hasTestDevices = false;

    /**
     * Price index from the previous buildAdList call, -1 before the first; a changed index makes
     * the next ladder reach one rung higher.
     */
    public int previousIndex = -1;

    /**
     * All priced ad units in ascending price order: 100 entries from 0.00 at index 0 to 50 at
     * index 99. adList rungs are entries of this list and are located with indexOfPrice, and
     * buildAdList's fixed indices 93 to 100 depend on this exact length.
     */
    public final List<AdUtil.PricedAdUnit> priceList = new ArrayList<AdUtil.PricedAdUnit>() {{
        add(new AdUtil.PricedAdUnit(R.string.native_0000, 0.00f));//zero
        add(new AdUtil.PricedAdUnit(R.string.native_0008, 0.08f));//0.08
        add(new AdUtil.PricedAdUnit(R.string.native_0012, 0.12f));//0.12
        add(new AdUtil.PricedAdUnit(R.string.native_0015, 0.15f));//0.15
        add(new AdUtil.PricedAdUnit(R.string.native_0018, 0.18f));
        add(new AdUtil.PricedAdUnit(R.string.native_0020, 0.20f));//0.20
        add(new AdUtil.PricedAdUnit(R.string.native_0025, 0.25f));//0.25
        add(new AdUtil.PricedAdUnit(R.string.native_0030, 0.30f));//0.30
        add(new AdUtil.PricedAdUnit(R.string.native_0035, 0.35f));
        add(new AdUtil.PricedAdUnit(R.string.native_0040, 0.40f));//0.40
        add(new AdUtil.PricedAdUnit(R.string.native_0045, 0.45f));//0.45
        add(new AdUtil.PricedAdUnit(R.string.native_0050, 0.50f));//0.50
        add(new AdUtil.PricedAdUnit(R.string.native_0055, 0.55f));
        add(new AdUtil.PricedAdUnit(R.string.native_0060, 0.60f));//0.60
        add(new AdUtil.PricedAdUnit(R.string.native_0065, 0.65f));//0.65
        add(new AdUtil.PricedAdUnit(R.string.native_0070, 0.70f));//0.70
        add(new AdUtil.PricedAdUnit(R.string.native_0075, 0.75f));
        add(new AdUtil.PricedAdUnit(R.string.native_0080, 0.80f));//0.80
        add(new AdUtil.PricedAdUnit(R.string.native_0085, 0.85f));//0.85
        add(new AdUtil.PricedAdUnit(R.string.native_0090, 0.90f));//0.90
        add(new AdUtil.PricedAdUnit(R.string.native_0095, 0.95f));
        add(new AdUtil.PricedAdUnit(R.string.native_0100, 1.00f));//1.0
        add(new AdUtil.PricedAdUnit(R.string.native_0110, 1.10f));//1.10
        add(new AdUtil.PricedAdUnit(R.string.native_0115, 1.15f));//1.15
        add(new AdUtil.PricedAdUnit(R.string.native_0120, 1.20f));
        add(new AdUtil.PricedAdUnit(R.string.native_0125, 1.25f));//1.25
        add(new AdUtil.PricedAdUnit(R.string.native_0130, 1.30f));
        add(new AdUtil.PricedAdUnit(R.string.native_0135, 1.35f));
        add(new AdUtil.PricedAdUnit(R.string.native_0140, 1.40f));
        add(new AdUtil.PricedAdUnit(R.string.native_0145, 1.45f));//1.45
        add(new AdUtil.PricedAdUnit(R.string.native_0150, 1.50f));//1.50
        add(new AdUtil.PricedAdUnit(R.string.native_0155, 1.55f));
        add(new AdUtil.PricedAdUnit(R.string.native_0160, 1.60f));//1.60
        add(new AdUtil.PricedAdUnit(R.string.native_0165, 1.65f));//1.65
        add(new AdUtil.PricedAdUnit(R.string.native_0170, 1.70f));
        add(new AdUtil.PricedAdUnit(R.string.native_0175, 1.75f));
        add(new AdUtil.PricedAdUnit(R.string.native_0180, 1.80f));//1.80
        add(new AdUtil.PricedAdUnit(R.string.native_0185, 1.85f));
        add(new AdUtil.PricedAdUnit(R.string.native_0190, 1.90f));//1.90
        add(new AdUtil.PricedAdUnit(R.string.native_0195, 1.95f));
        add(new AdUtil.PricedAdUnit(R.string.native_0200, 2.00f));//2.0
        add(new AdUtil.PricedAdUnit(R.string.native_0205, 2.05f));//2.05
        add(new AdUtil.PricedAdUnit(R.string.native_0215, 2.15f));
        add(new AdUtil.PricedAdUnit(R.string.native_0225, 2.25f));//2.25
        add(new AdUtil.PricedAdUnit(R.string.native_0235, 2.35f));
        add(new AdUtil.PricedAdUnit(R.string.native_0245, 2.45f));
        add(new AdUtil.PricedAdUnit(R.string.native_0255, 2.55f));
        add(new AdUtil.PricedAdUnit(R.string.native_0270, 2.70f));
        add(new AdUtil.PricedAdUnit(R.string.native_0285, 2.85f));
        add(new AdUtil.PricedAdUnit(R.string.native_0300, 3));
        add(new AdUtil.PricedAdUnit(R.string.native_0315, 3.15f));
        add(new AdUtil.PricedAdUnit(R.string.native_0330, 3.3f));
        add(new AdUtil.PricedAdUnit(R.string.native_0345, 3.45f));
        add(new AdUtil.PricedAdUnit(R.string.native_0360, 3.6f));
        add(new AdUtil.PricedAdUnit(R.string.native_0375, 3.75f));
        add(new AdUtil.PricedAdUnit(R.string.native_0400, 4.0f));
        add(new AdUtil.PricedAdUnit(R.string.native_0425, 4.25f));
        add(new AdUtil.PricedAdUnit(R.string.native_0450, 4.5f));
        add(new AdUtil.PricedAdUnit(R.string.native_0475, 4.75f));
        add(new AdUtil.PricedAdUnit(R.string.native_0500, 5.0f));
        add(new AdUtil.PricedAdUnit(R.string.native_0550, 5.5f));
        add(new AdUtil.PricedAdUnit(R.string.native_0600, 6.0f));
        add(new AdUtil.PricedAdUnit(R.string.native_0650, 6.5f));
        add(new AdUtil.PricedAdUnit(R.string.native_0700, 7.0f));
        add(new AdUtil.PricedAdUnit(R.string.native_0750, 7.5f));
        add(new AdUtil.PricedAdUnit(R.string.native_0800, 8.0f));
        add(new AdUtil.PricedAdUnit(R.string.native_0850, 8.5f));
        add(new AdUtil.PricedAdUnit(R.string.native_0900, 9.0f));
        add(new AdUtil.PricedAdUnit(R.string.native_0950, 9.5f));
        add(new AdUtil.PricedAdUnit(R.string.native_1000, 10.0f));
        add(new AdUtil.PricedAdUnit(R.string.native_1050, 10.5f));
        add(new AdUtil.PricedAdUnit(R.string.native_1100, 11.0f));
        add(new AdUtil.PricedAdUnit(R.string.native_1150, 11.5f));
        add(new AdUtil.PricedAdUnit(R.string.native_1200, 12.0f));
        add(new AdUtil.PricedAdUnit(R.string.native_1250, 12.5f));
        add(new AdUtil.PricedAdUnit(R.string.native_1300, 13.0f));
        add(new AdUtil.PricedAdUnit(R.string.native_1350, 13.5f));
        add(new AdUtil.PricedAdUnit(R.string.native_1400, 14.0f));
        add(new AdUtil.PricedAdUnit(R.string.native_1450, 14.5f));
        add(new AdUtil.PricedAdUnit(R.string.native_1500, 15.0f));
        add(new AdUtil.PricedAdUnit(R.string.native_1600, 16.0f));
        add(new AdUtil.PricedAdUnit(R.string.native_1700, 17.0f));
        add(new AdUtil.PricedAdUnit(R.string.native_1800, 18.0f));
        add(new AdUtil.PricedAdUnit(R.string.native_1900, 19.0f));
        add(new AdUtil.PricedAdUnit(R.string.native_2000, 20.0f));
        add(new AdUtil.PricedAdUnit(R.string.native_2100, 21.0f));
        add(new AdUtil.PricedAdUnit(R.string.native_2200, 22.0f));
        add(new AdUtil.PricedAdUnit(R.string.native_2300, 23.0f));
        add(new AdUtil.PricedAdUnit(R.string.native_2400, 24.0f));
        add(new AdUtil.PricedAdUnit(R.string.native_2500, 25.0f));
        add(new AdUtil.PricedAdUnit(R.string.native_2600, 26.0f));
        add(new AdUtil.PricedAdUnit(R.string.native_2700, 27.0f));
        add(new AdUtil.PricedAdUnit(R.string.native_2800, 28.0f));
        add(new AdUtil.PricedAdUnit(R.string.native_3000, 30f));
        add(new AdUtil.PricedAdUnit(R.string.native_3200, 32f));
        add(new AdUtil.PricedAdUnit(R.string.native_3500, 35f));
        add(new AdUtil.PricedAdUnit(R.string.native_3800, 38f));
        add(new AdUtil.PricedAdUnit(R.string.native_4200, 42f));
        add(new AdUtil.PricedAdUnit(R.string.native_4600, 46f));
        add(new AdUtil.PricedAdUnit(R.string.native_5000, 50f));
    }};

    /**
     * Current eight-rung ladder in ascending price, with rung 0 the zero-price unit; requests
     * start at the last rung. These defaults are 0, 0.50, 1.00, 2.00, 4.00, 6.00, 10.00 and 15.00,
     * and applyAdOrder in init overwrites them straight away.
     */
    public List<AdUtil.PricedAdUnit> adList = new ArrayList<AdUtil.PricedAdUnit>() {{
        add(priceList.get(0));
        add(priceList.get(11));
        add(priceList.get(21));
        add(priceList.get(40));
        add(priceList.get(55));
        add(priceList.get(61));
        add(priceList.get(69));
        add(priceList.get(79));
    }};

    /**
     * Default front ad unit ids; getTestGroupIds copies them and replaces only the first two.
     */
    public final static int[] frontAdIds = {R.string.admob_native_front_highest, R.string.admob_native_front_high,
            R.string.admob_native_front_manual_hm, R.string.admob_native_front_manual_hm2, R.string.admob_native_front_mid,
            R.string.admob_native_front_manual_ml, R.string.admob_native_front_manual_ml2, R.string.admob_native_front_low};

    /**
     * Seven rows, one per day index from AdUtil.getDayIndex, each a pair that replaces the first
     * two front ids for group A.
     */
    public static final int[][] testGroupAIds = {{R.string.native_front_day_test_a_1_highest, R.string.native_front_day_test_a_1_high},
            {R.string.native_front_day_test_a_2_highest, R.string.native_front_day_test_a_2_high},
            {R.string.native_front_day_test_a_3_highest, R.string.native_front_day_test_a_3_high},
            {R.string.native_front_day_test_a_4_highest, R.string.native_front_day_test_a_4_high},
            {R.string.native_front_day_test_a_5_highest, R.string.native_front_day_test_a_5_high},
            {R.string.native_front_day_test_a_6_highest, R.string.native_front_day_test_a_6_high},
            {R.string.native_front_day_test_a_7_highest, R.string.native_front_day_test_a_7_high}
    };

    /**
     * Same seven-row layout for group B.
     */
    public static final int[][] testGroupBIds = {{R.string.native_front_day_test_b_1_highest, R.string.native_front_day_test_b_1_high},
            {R.string.native_front_day_test_b_2_highest, R.string.native_front_day_test_b_2_high},
            {R.string.native_front_day_test_b_3_highest, R.string.native_front_day_test_b_3_high},
            {R.string.native_front_day_test_b_4_highest, R.string.native_front_day_test_b_4_high},
            {R.string.native_front_day_test_b_5_highest, R.string.native_front_day_test_b_5_high},
            {R.string.native_front_day_test_b_6_highest, R.string.native_front_day_test_b_6_high},
            {R.string.native_front_day_test_b_7_highest, R.string.native_front_day_test_b_7_high}

    };

    /**
     * Same seven-row layout for group C.
     */
    public static final int[][] testGroupCIds = {{R.string.native_front_day_test_c_1_highest, R.string.native_front_day_test_c_1_high},
            {R.string.native_front_day_test_c_2_highest, R.string.native_front_day_test_c_2_high},
            {R.string.native_front_day_test_c_3_highest, R.string.native_front_day_test_c_3_high},
            {R.string.native_front_day_test_c_4_highest, R.string.native_front_day_test_c_4_high},
            {R.string.native_front_day_test_c_5_highest, R.string.native_front_day_test_c_5_high},
            {R.string.native_front_day_test_c_6_highest, R.string.native_front_day_test_c_6_high},
            {R.string.native_front_day_test_c_7_highest, R.string.native_front_day_test_c_7_high}
    };


    /**
     * Spreads eight indices evenly from 0 to listSize inclusive, rounding i * listSize / 7 for
     * each i. For listSize 11 the step is about 1.571, giving 0, 2, 3, 5, 6, 8, 9, 11, which are
     * the prices 0, 0.12, 0.15, 0.20, 0.25, 0.35, 0.40 and 0.50. Below 7 the step would be under 1
     * and indices would repeat, so null tells the caller to fall back to buildAdList.
     */
    public final int[] buildIndexes(int listSize) {
        if (listSize < 7) {
            return null;
        }
        float max = listSize / 7f;
        int[] indexes = new int[8]; {
            for (int i = 0; i < indexes.length; i++) {
                int n = Math.round((i) * max);
                indexes[i] = n;
            }
        }

        return indexes;
    }

    /**
     * Returns a new eight-rung ladder: the zero-price unit followed by seven consecutive ascending
     * priceList entries around priceIndex. The window leaves one entry above priceIndex on the
     * first call or when the index repeats, and two above when the index differs from the previous
     * call. It is clamped to the top seven prices or to indices 1..7 at the ends.
     */
    public final List<AdUtil.PricedAdUnit> buildAdList(int priceIndex) {

        final int whichLimit;

        // Example with priceIndex 21 (1.00): limit 2 takes indices 16..22 (0.75 to 1.10), and
        // limit 3 takes 17..23 (0.80 to 1.15).
        if (previousIndex != priceIndex && previousIndex != -1) {
            whichLimit = 3;
        } else {
            whichLimit = 2;
        }
        previousIndex = priceIndex;

        List<AdUtil.PricedAdUnit> myAdList = new ArrayList<>();

        myAdList.add(priceList.get(0));

        // Near the top the window would pass index 99 (for example 99 + 2 with limit 2), so the
        // seven highest prices, indices 93..99, are used instead.
        if (priceIndex > priceList.size() - whichLimit) {
            myAdList.addAll(priceList.subList(93, 100));
        } else if (priceIndex > 7 - whichLimit) {
            if (whichLimit == 3) {
                // subList's end is exclusive, so this covers priceIndex - 4 through priceIndex +
                // 2.
                myAdList.addAll(priceList.subList(priceIndex - 4, priceIndex + 3));
            } else {
                myAdList.addAll(priceList.subList(priceIndex - 5, priceIndex + 2));
            }
        } else {
            // For priceIndex 0..4 (or 5 with limit 2) the window would start below 1, so the
            // cheapest seven non-zero prices (indices 1..7) are used instead.
            myAdList.addAll(priceList.subList(1, 8));
        }

        return myAdList;
    }

    /**
     * Starts the visibility timer once the view is on screen; otherwise it polls again through
     * postShowCheck, so the pair loops every 500 ms until the view is shown or detached.
     */
    private void handleView(View fanlinearlayout) {
        if (fanlinearlayout.isShown()) {
            startFanTimer(fanlinearlayout);
        } else {
            postShowCheck(fanlinearlayout);
        }
    }

    /**
     * Delayed retry target that resolves the activity only when it runs, so the pending task does
     * not keep the activity alive; loadAd returns at once if the reference has been cleared.
     */
    private void retryLoad(WeakReference contextWeakReference, boolean fanOnActivity) {
        loadAd((AppCompatActivity) contextWeakReference.get(), fanOnActivity);
    }

    /**
     * Waterfall retry target, resolved lazily in the same way as retryLoad.
     */
    private void requestLoad(WeakReference contextWeakReference, boolean fanOnActivity) {
        loadAd((AppCompatActivity) contextWeakReference.get(), fanOnActivity);
    }

    /**
     * Receives each loaded ad: destroys the previous ad unless it is the same object, keeps the
     * new one, and then shows it or notifies the fallback listener, depending on the flag its
     * request started with.
     */
    private void handleLoadResult(boolean fanOnActivity, WeakReference contextWeakReference, UnifiedNativeAd ad) {

        if (nativeAd != null && nativeAd != ad) {
            nativeAd.destroy();
        }
        nativeAd = ad;
        if (fanOnActivity) {
            showUnifiedAd((AppCompatActivity) contextWeakReference.get());
        } else {
            if (listener != null) {
                listener.onFallback();
            }
        }
    }

    /**
     * Static nested listener that holds the activity only through a WeakReference, so a request in
     * flight does not pin the activity; it forwards every outcome to the owning AdNative.
     */
    private static class UnifiedAdListener extends AdListener {

        private WeakReference fanLinearLayout;
        private AdNative adNative;
        private boolean fanOnActivity;


        UnifiedAdListener(WeakReference fanLinearLayout, AdNative adNative, boolean fanOnActivity) {
            this.fanLinearLayout = fanLinearLayout;
            this.adNative = adNative;
            this.fanOnActivity = fanOnActivity;
        }

        /**
         * While the activity is alive and waterfall mode is on, schedules refreshRunnable on the
         * shared handler after 60 s; init must already have assigned refreshRunnable by then.
         */
        @Override
        public void J() {
            if (fanLinearLayout.get() == null) {
                return;
            }

            adNative.isConnected = AdUtil.isWaterfallEnabled((Context) fanLinearLayout.get());
            if (adNative.isConnected) {
                if (adNative.handler != null) {
                    adNative.handler
                            .postDelayed(adNative.refreshRunnable, 60 * 1000);
                }
            }
        }

        /**
         * The callback is notified first, even if the activity is gone; the retry logic runs only
         * while the activity still exists.
         */
        @Override
        public void onAdFailedToLoad(LoadAdError errorCode) {
            if (adNative.callback != null) {
                adNative.callback.onAdFailed();
            }
            if (fanLinearLayout.get() == null) {
                return;
            }
            adNative.onAdFailedToLoad((AppCompatActivity) fanLinearLayout.get(), errorCode, fanOnActivity);
        }

        /**
         * Records the time for onResume's one-hour check and notifies the callback before the
         * activity check, then lets onAdOpened rebuild the ladder.
         */
        @Override
        public void S() {
            adNative.lastLoadTime = System.currentTimeMillis();
            if (adNative.callback != null) {
                adNative.callback.onAdOpened();
            }
            if (fanLinearLayout.get() == null) {
                return;
            }
            adNative.onAdOpened((AppCompatActivity) fanLinearLayout.get());
        }
    }

    /**
     * Clears the flag set by startFanTimer. When the layout reference is null, it looks up the
     * FanLinearLayout by id inside the given view, which must then contain R.id.fanlinearlayout.
     */
    public static void fanTimeout(FanLinearLayout fanLinearLayout2, View fanlinearlayout) {

        if (fanLinearLayout2 == null) {
            FanLinearLayout fanLinearLayout = fanlinearlayout.findViewById(R.id.fanlinearlayout);
            fanLinearLayout.isTimerActive = false;
            return;
        }

        fanLinearLayout2.isTimerActive = false;
        Log.e("AdNative", "FAN_TIMEOUT " + getFanPeriod(fanlinearlayout.getContext()));
    }

    /**
     * Writes the period to both the static field and the default preferences, so later
     * getFanPeriod calls with any context see it.
     */
    public static void setFanPeriod(Context context, int fanPeriod) {
        AdNative.fanPeriod = fanPeriod;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("fan_period", fanPeriod);
        editor.apply();
    }

    /**
     * Body of refreshRunnable; a cleared reference makes loadAdForced return without a request.
     */
    private void refreshLoad(WeakReference contextWeakReference) {
        loadAdForced((AppCompatActivity) contextWeakReference.get());
    }

    /**
     * Failure step of the request loop. In plain mode it cycles through adUnitIds up to eight
     * times, then resets and schedules at most two 15-second retries. In waterfall mode it logs
     * the failure and moves one rung down adList until eight failures, then schedules up to two
     * retries from the zero-price rung.
     */
    public void onAdFailedToLoad(AppCompatActivity activity, LoadAdError errorCode, boolean fanOnActivity) {

        WeakReference contextWeakReference = new WeakReference(activity);

        if (contextWeakReference.get() == null) {
            return;
        }

        isConnected = AdUtil.isWaterfallEnabled((Context) contextWeakReference.get());

        Log.e("AdNative", "nativeFailCount " + failCount);

        if (!isConnected) {
            Log.e("AdNative", "onAdFailedToLoad " + errorCode.toString());
            // With three ids and failCount 0, successive failures request ids 1, 2, 0, 1, 2, 0, 1,
            // 2; the ninth failure takes the else branch.
            if (failCount < 8) {
                adIndex++;
                adIndex = adIndex % adUnitIds.length;
                loadAd((AppCompatActivity) contextWeakReference.get(), fanOnActivity);
                failCount++;
            } else {
                Log.e("AdNative", "native ad will be requested again after 15 seconds.");
                // Restarting from id 0 with a zero count gives each retry another full cycle of
                // eight attempts.
                adIndex = 0;
                failCount = 0;
                if (retryCount < 2) {
                    retryCount++;
                    handler.postDelayed(() -> retryLoad(contextWeakReference, fanOnActivity), 15000);
                }
            }
        } else {
            // The same rung loadAd requested: with eight rungs, size - 1 - adIndex equals 7 -
            // adIndex.
            AdUtil.PricedAdUnit adUnit = adList.get(adList.size() - 1 - adIndex);
            Log.e("AdNative", "price: " + adUnit.price);
            Log.e("AdNative", "onAdFailedToLoad " + errorCode.toString());
            if (failCount < 8) {

                if (AdUtil.isAdEventLoggingEnabled((Context) contextWeakReference.get())) {
                    if (analyticsParams != null) {
                        analyticsParams.put("result", Boolean.FALSE);
                        Analytics.getInstance((Context) contextWeakReference.get()).logEvent("AD_EVENT", analyticsParams);
                    }
                }


                // A failed zero-price request before the seventh failure ends the loop without
                // scheduling any retry.
                if (failCount < 7 && adUnit.price == 0) {
                    Log.e("AdNative", "failed ad, stopped asking");
                    return;
                }

                // Starting at adIndex 0, failures request rungs 7, 6, down to 0. The failure at
                // rung 0 with failCount 7 passes the early stop above, raises failCount to 8, and
                // goes to the recursive call.
                failCount++;

                if (failCount < 8) {
                    adIndex++;
                    // getAdIds has adList.size() entries, so the index wraps at 8.
                    adIndex = adIndex % getAdIds().length;
                    loadAd((AppCompatActivity) contextWeakReference.get(), fanOnActivity);
                } else {
                    // Re-entering with failCount 8 takes the else branch below, which does not log
                    // the failure a second time.
                    onAdFailedToLoad(activity, errorCode, fanOnActivity);
                }

            } else {
                Log.e("AdNative", "native ad will be requested again after 15 seconds.");
                // Retries start from rung 7, the zero-price entry, and failCount keeps its current
                // value.
                adIndex = 7;
                if (retryCount < 2) {
                    retryCount++;
                    if (handler != null) {
                        handler.postDelayed(() -> requestLoad(contextWeakReference, fanOnActivity), 15000);
                    }
                }
            }
        }
    }

    /**
     * Success step in waterfall mode: clears failCount, logs the success and replaces adList with
     * a ladder built around the price that filled. In plain mode only isConnected is refreshed.
     */
    public void onAdOpened(AppCompatActivity activity) {

        Log.e("AdNative", "adIdIndex " + adIndex);

        WeakReference contextWeakReference = new WeakReference(activity);

        if (contextWeakReference.get() == null) {
            return;
        }

        isConnected = AdUtil.isWaterfallEnabled((Context) contextWeakReference.get());

        if (isConnected) {
            failCount = 0;

            if (AdUtil.isAdEventLoggingEnabled((Context) contextWeakReference.get())) {
                if (analyticsParams != null) {
                    analyticsParams.put("result", Boolean.TRUE);
                    Analytics.getInstance((Context) contextWeakReference.get()).logEvent("AD_EVENT", analyticsParams);
                }
            }


            // Position in adList of the rung that was requested, mirroring 7 - adIndex in loadAd.
            int adIdIndex = adList.size() - 1 - adIndex;

            Log.e("AdNative", "native opened ad: " + adList.get(adIdIndex).price);

            // When the zero-price rung filled, the ladder is rescaled in place from 0 up to its
            // second rung's price through buildIndexes. Otherwise buildAdList moves the window to
            // the filled price; for example, a first build after 1.00 fills gives 0, 0.75, 0.80,
            // 0.85, 0.90, 0.95, 1.00, 1.10.
            if (indexOfPrice(adList.get(adIdIndex)) == 0) {
                // adList.get(1) is the lowest non-zero rung; if its index is below 7, buildIndexes
                // returns null and buildAdList(0) supplies the cheapest seven prices.
                int[] nIndexes = buildIndexes(indexOfPrice(adList.get(1)));
                if (nIndexes != null) {
                    for (int i = 0; i < nIndexes.length; i++) {
                        adList.set(i, priceList.get(nIndexes[i]));
                    }
                } else {
                    adList = buildAdList(indexOfPrice(adList.get(adIdIndex)));
                }
            } else {
                adList = buildAdList(indexOfPrice(adList.get(adIdIndex)));
            }

            StringBuilder idsAsString = new StringBuilder();
            for (AdUtil.PricedAdUnit adUnit : adList) {
                idsAsString.append(adUnit.price).append(", ");
            }
            Log.e("AdNative", "native opened new ad list: " + idsAsString.toString());
        }
    }

    /**
     * Linear search by equals over the 100 entries; returns -1 when the unit does not come from
     * priceList.
     */
    public final int indexOfPrice(AdUtil.PricedAdUnit target) {

        for (int i = 0; i < priceList.size(); i++) {
            if (priceList.get(i).equals(target)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns a copy of frontAdIds with the first two ids replaced by the group's pair for the day
     * index. The group key is drawn once at random from 1 to 3 and stored in preferences, so later
     * calls reuse it. A key that maps to none of A, B or C leaves the copy unchanged.
     */
    public static int[] getTestGroupIds(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        int admobTestGroupKey = prefs.getInt("native_group_key", AdUtil.AdMobDayGroup.NOT_SET.getValue());
        //put a random if not set
        if (admobTestGroupKey <= 0) {
            admobTestGroupKey = new Random().nextInt(3) + 1;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("native_group_key", admobTestGroupKey);
            editor.apply();

        }

        AdUtil.AdMobDayGroup admobtestGroup = AdUtil.AdMobDayGroup.fromValue(admobTestGroupKey);
        Log.e("AdNative", "nativeFront admobtestGroup " + admobTestGroupKey);
        // The group arrays have seven rows, so this index must lie in 0..6.
        int n = AdUtil.getDayIndex(admobtestGroup);


        // Copying keeps the shared static frontAdIds unchanged between calls.
        int[] newFrontAds = new int[frontAdIds.length];
        System.arraycopy(frontAdIds, 0, newFrontAds, 0, frontAdIds.length);

        if (admobtestGroup == AdUtil.AdMobDayGroup.GROUP_A) {
            newFrontAds[0] = testGroupAIds[n][0];
            newFrontAds[1] = testGroupAIds[n][1];
        } else if (admobtestGroup == AdUtil.AdMobDayGroup.GROUP_B) {
            newFrontAds[0] = testGroupBIds[n][0];
            newFrontAds[1] = testGroupBIds[n][1];
        } else if (admobtestGroup == AdUtil.AdMobDayGroup.GROUP_C) {
            newFrontAds[0] = testGroupCIds[n][0];
            newFrontAds[1] = testGroupCIds[n][1];
        }

        return newFrontAds;
    }

    /**
     * A stored value takes precedence; the static field only serves as the default.
     */
    public static int getFanPeriod(Context context) {
        SharedPreferences prefs;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("fan_period", fanPeriod);
    }

    /**
     * Reads the platform's navigation_bar_height dimension. Returns 0 when the activity is gone,
     * the resource id is 0 or the lookup throws.
     */
    public final int getNavigationBarHeight(AppCompatActivity activity) {

        WeakReference contextWeakReference = new WeakReference(activity);

        if (contextWeakReference.get() == null) {
            return 0;
        }

        Resources resources = ((AppCompatActivity) contextWeakReference.get()).getResources();
        try {
            int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) {
                return resources.getDimensionPixelSize(id);
            }
        } catch (Exception e) {
        }
        return 0;

    }

    /**
     * Compares the full display metrics with the metrics available to the app; any shortfall in
     * width or height returns true. Example: real height 2340 against app height 2214 gives true.
     */
    public static boolean hasSoftKeys(Display display) {

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        display.getRealMetrics(realDisplayMetrics);

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    /**
     * Overwrites adList positions 0 to indices.length - 1 with the priceList entries at those
     * indices. indices must be no longer than adList and hold values from 0 to 99.
     */
    public final void applyAdOrder(int[] indices) {
        for (int i = 0; i < indices.length; i++) {
            adList.set(i, priceList.get(indices[i]));
        }

        StringBuilder idsAsString = new StringBuilder();
        for (AdUtil.PricedAdUnit adUnit : adList
        ) {
            idsAsString.append(adUnit.price).append(", ");
        }
        Log.e("AdNative", "remote ad list: " + idsAsString.toString());
    }

    /**
     * Optional observer of request outcomes, invoked from UnifiedAdListener.
     */
    public interface AdCallback {
        void onAdOpened();

        void onAdFailed();
    }


    public void setTextColor2(int textColor2) {
        textColor = textColor2;
    }

    public void setListener(AdFallbackListener listener) {
        this.listener = listener;
    }

    /**
     * Picks the media height from the active dimenIds by screen ratio (height over width). The
     * highest and lowest bands return the dimension as is. The two middle bands subtract the
     * navigation bar height when backCamera and hasSoftKeys are both true. Example: a 1920 by 1080
     * area gives 1.778, which selects dimenIds[2].
     */
    public final int computeHeight(AppCompatActivity activity, float screenRatio, boolean backCamera) {

        WeakReference contextWeakReference = new WeakReference(activity);

        final int navigationHeight = getNavigationBarHeight((AppCompatActivity) contextWeakReference.get());

        Log.e("AdNative", "size of nav " + navigationHeight);

        if (screenRatio > 1.793999999947846) {
            //for very long screens (1.8)
            Log.e("AdNative", "ratio 1.8");
            return (int) ((AppCompatActivity) contextWeakReference.get()).getResources().getDimension(dimenIds[3]);
        } else if (screenRatio > 1.7717777f) {
            //for 1.772
            int result = (int) ((AppCompatActivity) contextWeakReference.get()).getResources().getDimension(dimenIds[2]);
            Log.e("AdNative", "result " + result);
            Log.e("AdNative", "ratio 16/9");
            if (backCamera && hasSoftKeys) {
                return result - navigationHeight;
            } else {
                return result;
            }
        } else if (screenRatio > 1.6606666f) {
            //for 1.66
            int result = (int) ((AppCompatActivity) contextWeakReference.get()).getResources().getDimension(dimenIds[1]);
            Log.e("AdNative", "ratio 5/3");
            if (backCamera && hasSoftKeys) {
                return result - navigationHeight;
            } else {
                return result;

            }
        } else {
            Log.e("AdNative", "ratio else");
            return (int) ((AppCompatActivity) contextWeakReference.get()).getResources().getDimension(dimenIds[0]);
        }
    }

    /**
     * Reload entry point for refreshRunnable; it always shows the result in the activity, however
     * the first request was made.
     */
    public void loadAdForced(AppCompatActivity activity) {
        WeakReference contextWeakReference = new WeakReference(activity);

        if (contextWeakReference.get() == null) {
            return;
        }
        loadAd((AppCompatActivity) contextWeakReference.get(), true);
    }

    /**
     * Builds and starts one request. The unit comes from adUnitIds[adIndex] when the waterfall is
     * off, or from rung 7 - adIndex when it is on; in that case fresh analytics parameters record
     * the price, the rung and the whole ladder. Loaded ads go to handleLoadResult and events to a
     * new UnifiedAdListener, both holding the activity weakly.
     */
    public void loadAd(AppCompatActivity activity, boolean fanOnActivity) {
        final WeakReference contextWeakReference = new WeakReference(activity);
        if (contextWeakReference.get() == null) {
            return;
        }

        String adId;
        final AdLoader.Builder adLoaderBuilder;
        // This test also refreshes isConnected as a side effect.
        if (!(isConnected = AdUtil.isWaterfallEnabled((Context) contextWeakReference.get()))) {
            adId = adUnitIds[adIndex];
            adLoaderBuilder = new AdLoader.Builder(((Context) contextWeakReference.get()), adId);
        } else {
            AdUtil.PricedAdUnit adUnit = adList.get(7 - adIndex);
            analyticsParams = new EventParams();
            analyticsParams.put("format", "n");
            analyticsParams.put("req_price", adUnit.price);
            analyticsParams.put("req_order", adIndex);

            StringBuilder idsAsString = new StringBuilder();
            // The ladder is written from highest to lowest; for the default adList it reads
            // 15.0,10.0,6.0,4.0,2.0,1.0,0.5,0.0.
            for (int i = adList.size() - 1; i >= 0; i--) {
                idsAsString.append(adList.get(i).price);
                if (i != 0) {
                    idsAsString.append(",");
                }
            }
            analyticsParams.put("waterfall", idsAsString.toString());

            adLoaderBuilder = new AdLoader.Builder(((Context) contextWeakReference.get()), ((AppCompatActivity) contextWeakReference.get()).getString(adUnit.adUnitResId));
        }

        adLoaderBuilder.forUnifiedNativeAd(ad -> handleLoadResult(fanOnActivity, contextWeakReference, ad));

        adLoaderBuilder.withAdListener(new UnifiedAdListener(contextWeakReference, this, fanOnActivity));
        AdLoader adLoader = adLoaderBuilder.build();

        AdRequest.Builder requestBuilder = new AdRequest.Builder();

        // Attaches an empty extras bundle for the Facebook mediation adapter class.
        requestBuilder.addNetworkExtrasBundle(FacebookAdapter.class, null);

        if (hasTestDevices && testDeviceIds != null && testDeviceIds.length > 0) {
            for (String id : testDeviceIds) {
                // Null entries and ids of length 0 or 1 are skipped.
                if (id != null && id.length() > 1) {
                    requestBuilder.addTestDevice(id);
                }
            }
        }

        adLoader.loadAd(requestBuilder.build());
    }

    /**
     * Acts only for ads from an adapter whose class name contains facebook. It marks the
     * FanLinearLayout inside the ad view as timing and clears the flag after 500 ms times
     * getFanPeriod, which is 6000 ms with the default 12. A null view or a missing FanLinearLayout
     * does nothing.
     */
    public void startFanTimer(View fanlinearlayout) {

        if (fanlinearlayout != null) {

            if (adapterClassName != null && adapterClassName.toLowerCase().contains("facebook")) {

                FanLinearLayout fanLinearLayout = fanlinearlayout.findViewById(R.id.fanlinearlayout);
                if (fanLinearLayout == null) {
                    return;
                }
                fanLinearLayout.isTimerActive = true;

                final int fanPeriod = getFanPeriod(fanlinearlayout.getContext());

                // This posts on a new Handler rather than the shared one, so onDestroy's
                // removeCallbacksAndMessages does not cancel it.
                new Handler().postDelayed(() -> fanTimeout(fanLinearLayout, fanlinearlayout), 500 * fanPeriod);
            }
        }
    }

    /**
     * Rechecks every 500 ms while the view stays attached until it is shown, then starts the timer.
     */
    public void postShowCheck(View fanlinearlayout) {
        new Handler().postDelayed(() -> {
            // A null window token means the view is detached, which ends the polling.
            if (fanlinearlayout.getWindowToken() != null) {
                handleView(fanlinearlayout);
            }
        }, 500);
    }

    public interface AdFallbackListener {
        void onFallback();
    }

    /**
     * Shared setup for both constructors, in an order later steps rely on. It registers for
     * lifecycle events and installs the remote ladder order, then reads the screen and soft-key
     * state. It chooses dimenIds before computeHeight indexes them and resolves adUnitIds before
     * loadAd may read them. Finally it initialises the SDK, starts the first request and creates
     * refreshRunnable.
     */
    public final void init(AppCompatActivity activity, int[] idArray, int id, boolean hasDimension, boolean smallAd, boolean fanOnActivity) {

        // Registering first means onDestroy and onResume reach this object even if the rest of
        // setup stops early.
        activity.getLifecycle().addObserver(this);

        WeakReference contextWeakReference = new WeakReference(activity);
        if (contextWeakReference.get() == null) {
            return;
        }

        applyAdOrder(AdUtil.getNativeAdOrder((Context) contextWeakReference.get()));

        Display display = ((AppCompatActivity) contextWeakReference.get()).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        layoutId = id;
        screenWidth = size.x;
        int screenHeight = size.y;

        SharedPreferences prefs;
        prefs = PreferenceManager.getDefaultSharedPreferences((Context) contextWeakReference.get());

        // Cached per install: the first run measures the display and stores both flags, and later
        // runs read the stored value.
        if (prefs.getBoolean("hasSoftKeyChecked", false)) {
            hasSoftKeys = prefs.getBoolean("hasSoftKeys", true);
            Log.e("AdNative", "from prefs hasSoftKeys " + hasSoftKeys);
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            hasSoftKeys = AdNative.hasSoftKeys(display);
            editor.putBoolean("hasSoftKeyChecked", true);
            editor.putBoolean("hasSoftKeys", hasSoftKeys);
            editor.apply();
        }

        // Later assignments override earlier ones, so isSmall takes precedence over hasDimension.
        dimenIds = extraDimenIds;

        if (hasDimension) {
            dimenIds = extraDimenBackIds;
        }

        if (smallAd) {
            dimenIds = smallDimenIds;
        }

        // Height over width of the app's display area, for example 2160 / 1080 = 2.0.
        float screenRatio = screenHeight / ((float) screenWidth);
        Log.e("AdNative", "screenRatio " + screenRatio);
        Log.e("AdNative", "hasSoftKeys " + hasSoftKeys);
        // hasDimension is passed as backCamera, so the navigation-bar subtraction applies only
        // when the back dimension set was requested.
        maxHeight = computeHeight((AppCompatActivity) contextWeakReference.get(), screenRatio, hasDimension);
        Log.e("AdNative", "max height " + maxHeight);

        String appId = ((AppCompatActivity) contextWeakReference.get()).getString(R.string.admob_app_id);

        adUnitIds = new String[idArray.length];
        for (int i = 0; i < idArray.length; i++) {
            adUnitIds[i] = ((AppCompatActivity) contextWeakReference.get()).getString(idArray[i]);
        }

        MobileAds.initialize((Context) contextWeakReference.get(), appId);

        loadAdInternal((AppCompatActivity) contextWeakReference.get(), fanOnActivity);

        // Assigned after the first request has started; the 60-second refresh and onResume both
        // post this field, so they rely on it being set by the time they run.
        refreshRunnable = () -> refreshLoad(contextWeakReference);
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns early when the activity reference is empty, otherwise delegates to loadAd.
     */
    public final void loadAdInternal(AppCompatActivity activity, boolean fanOnActivity) {
        WeakReference contextWeakReference = new WeakReference(activity);

        if (contextWeakReference.get() == null) {
            return;
        }

        loadAd((AppCompatActivity) contextWeakReference.get(), fanOnActivity);
    }


    /**
     * Binds the ad's assets to the appinstall_* views of adView, sizes the media view, and hides
     * optional views whose assets are absent; setNativeAd comes last, after every view is
     * registered and filled.
     */
    public final void populateAdView(AppCompatActivity activity, UnifiedNativeAd nativeAd,
                                     UnifiedNativeAdView adView) {

        WeakReference contextWeakReference = new WeakReference(activity);

        if (contextWeakReference.get() == null) {
            return;
        }

        Display display = ((AppCompatActivity) contextWeakReference.get()).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setMediaView(adView.findViewById(R.id.appinstall_media));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

        // Any exception from these text and icon assignments is swallowed, and the remaining steps
        // still run.
        try {
            // Some assets are guaranteed to be in every UnifiedNativeAd.
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            if (nativeAd.getIcon() != null) {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            }
        } catch (Exception e) {

        }
        // 197 means no custom text color was set
        if (textColor != 197) {
            ((TextView) adView.getHeadlineView()).setTextColor(textColor);
            ((TextView) adView.getBodyView()).setTextColor(textColor);
        }
        if (adView.getMediaView() != null) {
            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        }

        FrameLayout container = adView.getMediaView();

        if (container != null) {

            // The height follows the media ratio across the full screen width and is capped at
            // maxHeight; a ratio of 0.1 or less uses maxHeight directly. Example: width 1080 with
            // ratio 1.91 gives 565 px, reduced to maxHeight if that is smaller.
            final float aspectRatio = nativeAd.getMediaContent().getAspectRatio();

            int height;

            if (aspectRatio <= 0.1f) {
                height = maxHeight;
            } else {
                final int adjustedH = (int) (size.x / aspectRatio);
                height = Math.min(adjustedH, maxHeight);
            }

            container.setLayoutParams(
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            height));
        }


        // These views are hidden only if the layout registered them on adView; populateAdView
        // itself registers none of the three.
        if (nativeAd.getPrice() == null) {
            View priceView = adView.getPriceView();
            if (priceView != null) {
                priceView.setVisibility(View.INVISIBLE);
            }
        }

        if (nativeAd.getStore() == null) {
            View storeView = adView.getStoreView();
            if (storeView != null) {
                storeView.setVisibility(View.INVISIBLE);
            }
        }

        if (nativeAd.getStarRating() == null) {
            View starRatingView = adView.getStarRatingView();
            if (starRatingView != null) {
                starRatingView.setVisibility(View.INVISIBLE);
            }
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Shows nativeAd in the activity: inflates layoutRes, records the mediation adapter, populates
     * the view and replaces the contents of the container at layoutId. The container must be a
     * LinearLayout; if it is not found, the populated view is never attached.
     */
    public void showUnifiedAd(AppCompatActivity activity) {

        if (nativeAd == null) {
            return;
        }

        WeakReference contextWeakReference = new WeakReference(activity);

        if (contextWeakReference.get() == null) {
            return;
        }

        UnifiedNativeAdView unified = (UnifiedNativeAdView) ((AppCompatActivity) contextWeakReference.get()).getLayoutInflater().inflate(layoutRes, null);

        if (nativeAd != null) {
            if (nativeAd.getMediationAdapterClassName() != null) {
                adapterClassName = nativeAd.getMediationAdapterClassName();
                Log.e("AdNative", "     unified.getMediationAdapterClassName() " + adapterClassName);
            }
        }

        // One-shot listener: after the first layout pass it removes itself and starts the 500 ms
        // visibility polling that leads to startFanTimer.
        unified.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.e("AdNative", "is shown" + unified.isShown());
                unified.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                postShowCheck(unified);

            }
        });
        populateAdView((AppCompatActivity) contextWeakReference.get(), nativeAd, unified);

        LinearLayout adLayout = (LinearLayout) ((AppCompatActivity) contextWeakReference.get()).findViewById(layoutId);
        if (adLayout != null) {
            // Clearing first keeps at most one ad view in the container across refreshes.
            adLayout.removeAllViews();
            adLayout.addView(unified);
        }
    }

    /**
     * Hides the container and destroys the current ad; it clears neither the pending handler tasks
     * nor the nativeAd field.
     */
    public void hideAd(Activity activity) {
        View adl = (View) activity.findViewById(layoutId);
        if (adl != null) {
            adl.setVisibility(View.GONE);
        }

        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * Returns the adUnitResIds of adList from highest to lowest price, so index k matches the rung
     * loadAd requests for adIndex k.
     */
    public final int[] getAdIds() {
        int[] newIds = new int[adList.size()];
        for (int i = adList.size() - 1; i >= 0; i--) {
            newIds[adList.size() - 1 - i] = adList.get(i).adUnitResId;
        }
        return newIds;
    }

    /**
     * On activity destroy, drops every pending task on the shared handler (retries and refresh)
     * and destroys the current ad.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // reload when the last ad is older than an hour
        if (System.currentTimeMillis() - lastLoadTime > TimeUnit.MINUTES.toMillis(60L)) {
            // Posted through the shared handler, so onDestroy can still cancel it.
            handler.post(refreshRunnable);
        }
    }

}
