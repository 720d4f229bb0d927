/*
 * Loads one native ad at a time by walking a price waterfall, then binds the loaded ad into a
 * caller-supplied layout whose media height is capped for the screen shape. Construction takes an
 * order from AdUtil into the waterfall, measures the display, picks the height cap and fires the
 * first request. loadAd asks for the unit at position adIndex from the top, and each miss handled
 * by onAdFailed steps one price down and retries until the round ends. A fill stores the ad and
 * notifies listener, while onAdOpened rebuilds the waterfall around the price that was shown.
 * showAd displays whatever ad is held and requests another only when none is pending and the
 * static gap since the last fill has passed.
 */
package com.elvalia.adlib;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.elvalia.analyticslib.Analytics;
import com.elvalia.analyticslib.EventParams;

import androidx.lifecycle.LifecycleObserver;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance holds at most one loaded ad and runs one waterfall; each method takes the activity
 * as an argument instead of keeping it in a field.
 */
public class AdNativeDialog implements LifecycleObserver {
    /**
     * The ad from the last fill, replaced on each fill and destroyed and cleared by hideLayout.
     * While it is null, inflateAd does nothing.
     */
    public UnifiedNativeAd nativeAd;

    /**
     * Position of the current request counted from the top (highest price) of waterfall: 0 asks
     * for waterfall.get(7), and 7 asks for entry 0, the price-0 floor.
     */
    public int adIndex = 0;
    /**
     * allPrices index of the previous fill, kept by buildWaterfall to choose the window shape; -1
     * before any fill.
     */
    public int lastIndex = -1;
    /**
     * Misses in the current round; reset by onAdOpened and at the end of each round in onAdFailed.
     */
    public int failCount = 0;
    /**
     * Event parameters of the request in flight. loadAd makes a fresh set, and the result handlers
     * add a result flag before logging it.
     */
    public EventParams params;

    /**
     * Cached in default SharedPreferences by init, so the display is probed once and later
     * instances read the stored value.
     */
    public boolean hasSoftKeys = false;

    /**
     * Time of the last fill, not of the last request. It is static and starts at 0, so one fill
     * throttles showAd for every instance.
     */
    public static long lastRequestTime;
    /** True from a request until it fills or its chain of retries ends. */
    public boolean loading;

    /**
     * Told when an ad fills, after nativeAd has been set, so the handler can call showAd or
     * inflateAd directly.
     */
    public interface AdRequestListener {
        public void onAdLoaded();
    }

    /**
     * Forwarded from the loader's listener on every miss and every open, before this class updates
     * its own state.
     */
    public interface AdEventListener {
        public void onAdFailedToLoad();

        public void onAdOpened();
    }

    public AdEventListener callback;

    /**
     * Only one listener is kept; a second call replaces the first.
     */
    public void setListener(AdRequestListener listener) {
        this.listener = listener;
    }

    public AdRequestListener listener;

    // 197 keeps the text colors of the inflated layout
    public int textColor;

    /**
     * Starts a request straight away through init, so the instance begins loading as soon as it is
     * built.
     */
    public AdNativeDialog(AppCompatActivity activity, int textColor) {
        this.textColor = textColor;
        init(activity);
    }

    /**
     * Dimen ids for the media-height cap, which calculateMaxHeight picks by screen ratio: index 3
     * for ratios of about 1.8 and above, down to index 0 for everything below 5:3.
     */
    public static final int[] extraDimenIds = new int[]{
            R.dimen.admob_native_ad_image_extra_dimen_1,
            R.dimen.admob_native_ad_image_extra_dimen_2,
            R.dimen.admob_native_ad_image_extra_dimen_3,
            R.dimen.admob_native_ad_image_extra_dimen_4};

    /**
     * Set by init before calculateMaxHeight, which indexes it.
     */
    public int[] dimenResIds;

    /**
     * One hundred ad units in ascending price, with index 0 as the price-0 floor. The waterfall
     * code addresses units by their index here; for example, 11 is 0.50 and 99 is 50.
     */
    public final List<AdUtil.PricedAdUnit> allPrices = new ArrayList<AdUtil.PricedAdUnit>() {{
        add(new AdUtil.PricedAdUnit(R.string.native_0000, 0));
        add(new AdUtil.PricedAdUnit(R.string.native_0008, 0.08f));
        add(new AdUtil.PricedAdUnit(R.string.native_0012, 0.12f));
        add(new AdUtil.PricedAdUnit(R.string.native_0015, 0.15f));
        add(new AdUtil.PricedAdUnit(R.string.native_0018, 0.18f));
        add(new AdUtil.PricedAdUnit(R.string.native_0020, 0.20f));
        add(new AdUtil.PricedAdUnit(R.string.native_0025, 0.25f));
        add(new AdUtil.PricedAdUnit(R.string.native_0030, 0.30f));
        add(new AdUtil.PricedAdUnit(R.string.native_0035, 0.35f));
        add(new AdUtil.PricedAdUnit(R.string.native_0040, 0.40f));
        add(new AdUtil.PricedAdUnit(R.string.native_0045, 0.45f));
        add(new AdUtil.PricedAdUnit(R.string.native_0050, 0.50f));
        add(new AdUtil.PricedAdUnit(R.string.native_0055, 0.55f));
        add(new AdUtil.PricedAdUnit(R.string.native_0060, 0.60f));
        add(new AdUtil.PricedAdUnit(R.string.native_0065, 0.65f));
        add(new AdUtil.PricedAdUnit(R.string.native_0070, 0.70f));
        add(new AdUtil.PricedAdUnit(R.string.native_0075, 0.75f));
        add(new AdUtil.PricedAdUnit(R.string.native_0080, 0.80f));
        add(new AdUtil.PricedAdUnit(R.string.native_0085, 0.85f));
        add(new AdUtil.PricedAdUnit(R.string.native_0090, 0.90f));
        add(new AdUtil.PricedAdUnit(R.string.native_0095, 0.95f));
        add(new AdUtil.PricedAdUnit(R.string.native_0100, 1.00f));
        add(new AdUtil.PricedAdUnit(R.string.native_0110, 1.10f));
        add(new AdUtil.PricedAdUnit(R.string.native_0115, 1.15f));
        add(new AdUtil.PricedAdUnit(R.string.native_0120, 1.20f));
        add(new AdUtil.PricedAdUnit(R.string.native_0125, 1.25f));
        add(new AdUtil.PricedAdUnit(R.string.native_0130, 1.30f));
        add(new AdUtil.PricedAdUnit(R.string.native_0135, 1.35f));
        add(new AdUtil.PricedAdUnit(R.string.native_0140, 1.40f));
        add(new AdUtil.PricedAdUnit(R.string.native_0145, 1.45f));
        add(new AdUtil.PricedAdUnit(R.string.native_0150, 1.50f));
        add(new AdUtil.PricedAdUnit(R.string.native_0155, 1.55f));
        add(new AdUtil.PricedAdUnit(R.string.native_0160, 1.60f));
        add(new AdUtil.PricedAdUnit(R.string.native_0165, 1.65f));
        add(new AdUtil.PricedAdUnit(R.string.native_0170, 1.70f));
        add(new AdUtil.PricedAdUnit(R.string.native_0175, 1.75f));
        add(new AdUtil.PricedAdUnit(R.string.native_0180, 1.80f));
        add(new AdUtil.PricedAdUnit(R.string.native_0185, 1.85f));
        add(new AdUtil.PricedAdUnit(R.string.native_0190, 1.90f));
        add(new AdUtil.PricedAdUnit(R.string.native_0195, 1.95f));
        add(new AdUtil.PricedAdUnit(R.string.native_0200, 2.00f));
        add(new AdUtil.PricedAdUnit(R.string.native_0205, 2.05f));
        add(new AdUtil.PricedAdUnit(R.string.native_0215, 2.15f));
        add(new AdUtil.PricedAdUnit(R.string.native_0225, 2.25f));
        add(new AdUtil.PricedAdUnit(R.string.native_0235, 2.35f));
        add(new AdUtil.PricedAdUnit(R.string.native_0245, 2.45f));
        add(new AdUtil.PricedAdUnit(R.string.native_0255, 2.55f));
        add(new AdUtil.PricedAdUnit(R.string.native_0270, 2.70f));
        add(new AdUtil.PricedAdUnit(R.string.native_0285, 2.85f));
        add(new AdUtil.PricedAdUnit(R.string.native_0300, 3.00f));
        add(new AdUtil.PricedAdUnit(R.string.native_0315, 3.15f));
        add(new AdUtil.PricedAdUnit(R.string.native_0330, 3.30f));
        add(new AdUtil.PricedAdUnit(R.string.native_0345, 3.45f));
        add(new AdUtil.PricedAdUnit(R.string.native_0360, 3.60f));
        add(new AdUtil.PricedAdUnit(R.string.native_0375, 3.75f));
        add(new AdUtil.PricedAdUnit(R.string.native_0400, 4.00f));
        add(new AdUtil.PricedAdUnit(R.string.native_0425, 4.25f));
        add(new AdUtil.PricedAdUnit(R.string.native_0450, 4.50f));
        add(new AdUtil.PricedAdUnit(R.string.native_0475, 4.75f));
        add(new AdUtil.PricedAdUnit(R.string.native_0500, 5));
        add(new AdUtil.PricedAdUnit(R.string.native_0550, 5.50f));
        add(new AdUtil.PricedAdUnit(R.string.native_0600, 6.00f));
        add(new AdUtil.PricedAdUnit(R.string.native_0650, 6.50f));
        add(new AdUtil.PricedAdUnit(R.string.native_0700, 7.00f));
        add(new AdUtil.PricedAdUnit(R.string.native_0750, 7.50f));
        add(new AdUtil.PricedAdUnit(R.string.native_0800, 8.00f));
        add(new AdUtil.PricedAdUnit(R.string.native_0850, 8.50f));
        add(new AdUtil.PricedAdUnit(R.string.native_0900, 9.00f));
        add(new AdUtil.PricedAdUnit(R.string.native_0950, 9.50f));
        add(new AdUtil.PricedAdUnit(R.string.native_1000, 10));
        add(new AdUtil.PricedAdUnit(R.string.native_1050, 10.50f));
        add(new AdUtil.PricedAdUnit(R.string.native_1100, 11));
        add(new AdUtil.PricedAdUnit(R.string.native_1150, 11.50f));
        add(new AdUtil.PricedAdUnit(R.string.native_1200, 12));
        add(new AdUtil.PricedAdUnit(R.string.native_1250, 12.50f));
        add(new AdUtil.PricedAdUnit(R.string.native_1300, 13));
        add(new AdUtil.PricedAdUnit(R.string.native_1350, 13.50f));
        add(new AdUtil.PricedAdUnit(R.string.native_1400, 14));
        add(new AdUtil.PricedAdUnit(R.string.native_1450, 14.50f));
        add(new AdUtil.PricedAdUnit(R.string.native_1500, 15));
        add(new AdUtil.PricedAdUnit(R.string.native_1600, 16));
        add(new AdUtil.PricedAdUnit(R.string.native_1700, 17));
        add(new AdUtil.PricedAdUnit(R.string.native_1800, 18));
        add(new AdUtil.PricedAdUnit(R.string.native_1900, 19));
        add(new AdUtil.PricedAdUnit(R.string.native_2000, 20));
        add(new AdUtil.PricedAdUnit(R.string.native_2100, 21));
        add(new AdUtil.PricedAdUnit(R.string.native_2200, 22));
        add(new AdUtil.PricedAdUnit(R.string.native_2300, 23));
        add(new AdUtil.PricedAdUnit(R.string.native_2400, 24));
        add(new AdUtil.PricedAdUnit(R.string.native_2500, 25));
        add(new AdUtil.PricedAdUnit(R.string.native_2600, 26));
        add(new AdUtil.PricedAdUnit(R.string.native_2700, 27));
        add(new AdUtil.PricedAdUnit(R.string.native_2800, 28));
        add(new AdUtil.PricedAdUnit(R.string.native_3000, 30));
        add(new AdUtil.PricedAdUnit(R.string.native_3200, 32));
        add(new AdUtil.PricedAdUnit(R.string.native_3500, 35));
        add(new AdUtil.PricedAdUnit(R.string.native_3800, 38));
        add(new AdUtil.PricedAdUnit(R.string.native_4200, 42));
        add(new AdUtil.PricedAdUnit(R.string.native_4600, 46));
        add(new AdUtil.PricedAdUnit(R.string.native_5000, 50));
    }};

    /**
     * Eight units in ascending price, requested from the end downward, so the floor is tried last.
     * applyRemoteAdList may replace any of them during init.
     */
    public List<AdUtil.PricedAdUnit> waterfall = new ArrayList<AdUtil.PricedAdUnit>() {{
        add(allPrices.get(0)); // truly empty
        add(allPrices.get(11)); // 0.5$
        add(allPrices.get(21)); // 1$
        add(allPrices.get(40)); // 2$
        add(allPrices.get(55)); // 4$
        add(allPrices.get(61)); // 6$
        add(allPrices.get(69)); // 10$
        add(allPrices.get(79)); // 15$
    }};

    /**
     * Lets the anonymous listener in loadAd read the callback that is set when the event arrives,
     * not the one set when the request was made.
     */
    public static AdNativeDialog.AdEventListener getCallback(AdNativeDialog dialog) {
        return dialog.callback;
    }

    public static List getAllPrices(AdNativeDialog dialog) {
        return dialog.allPrices;
    }

    private static final int N_WATERFALLS = 8;

    /**
     * Linear search by equals. Waterfall entries are taken from this list, so they are found;
     * anything else returns -1.
     */
    public final int indexOfPrice(AdUtil.PricedAdUnit price) {
        for (int i = 0; i < allPrices.size(); i++) {
            if (allPrices.get(i).equals(price)) return i;
        }
        return -1;
    }

    // New waterfall of seven prices around the one that filled, plus the empty floor
    public final List<AdUtil.PricedAdUnit> buildWaterfall(int successfulIndex) {
        // Window shape: a first fill, or a fill at the same index as last time, takes five units
        // below to one above it; a fill at a new index takes four below to two above. Either way,
        // seven units follow the floor, so the result always has eight entries.
        int nBelow;
        if (successfulIndex == lastIndex || lastIndex == -1) {
            nBelow = 2;
        } else {
            nBelow = 3;
        }
        lastIndex = successfulIndex;
        List<AdUtil.PricedAdUnit> res = new ArrayList<>();
        res.add(allPrices.get(0));
        // Clamp at the top: with 100 units, subList(93, 100) is the last seven. For example, index
        // 99 with nBelow 2 passes 99 > 98 and gets units 93 to 99.
        if (successfulIndex > allPrices.size() - nBelow) {
            res.addAll(allPrices.subList(93, 100));
        } else if (successfulIndex > 7 - nBelow) {
            if (nBelow == 3) {
                res.addAll(allPrices.subList(successfulIndex - 4, successfulIndex + 3));
            } else {
                res.addAll(allPrices.subList(successfulIndex - 5, successfulIndex + 2));
            }
        } else {
            // Low fills clamp to units 1 to 7; this also covers an index of -1 from an
            // indexOfPrice miss.
            res.addAll(allPrices.subList(1, 8));
        }

        return res;
    }

    // Evenly spaced price indices from 0 up to successfulIndex
    public final int[] computeSpacedIndices(int successfulIndex) {
        // Below 7 the step is under one, so rounding would repeat indices; null tells onAdOpened
        // to use buildWaterfall instead.
        if (successfulIndex < N_WATERFALLS - 1) {
            return null;
        }

        int[] res = new int[N_WATERFALLS];

        for (int i = 0; i < res.length; i++) {
            // The first rung is always 0, the floor, and the last is successfulIndex. For example,
            // 21 gives a step of 3 and 0, 3, 6, ..., 21, while 40 gives a step of 5.714 and 0, 6,
            // 11, 17, 23, 29, 34, 40.
            res[i] = Math.round(i * (successfulIndex / (N_WATERFALLS - 1f)));
        }
        return res;
    }

    /**
     * Overwrites waterfall in place, setting entry i to allPrices[ints[i]]. ints may hold at most
     * eight values, each from 0 to 99, or set or get throws; a shorter array leaves the later
     * entries as they were.
     */
    public final void applyRemoteAdList(int[] ints) {
        for (int i = 0; i < ints.length; i++) {
            waterfall.set(i, allPrices.get(ints[i]));
        }
        StringBuilder text = new StringBuilder();
        for (AdUtil.PricedAdUnit price : waterfall) {
            text.append(price.price).append(", ");
        }
        Log.e("AdNativeDialog","remote ad list: " + text.toString());
    }

    /**
     * Compares the full display size with the size reported to the app; a shortfall in either
     * width or height counts as soft keys.
     */
    public static boolean checkSoftKeys(Display display) {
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
     * Success path of each request: it stamps lastRequestTime for the showAd gap and clears
     * loading before notifying the listener.
     */
    private void onNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        lastRequestTime = System.currentTimeMillis();
        loading = false;

        nativeAd = unifiedNativeAd;

        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    /**
     * Freeing the ad here means a later inflateAd does nothing until another fill.
     */
    public void hideLayout(LinearLayout nativeLayout) {
        if (nativeLayout != null) {
            nativeLayout.setVisibility(View.GONE);
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    /**
     * Used by loadAd and onAdFailed as the waterfall length. Every list assigned to waterfall in
     * this code holds eight entries.
     */
    private static final int N_WATERFALL = 8;

    /**
     * Pixel cap for the media height, from calculateMaxHeight.
     */
    public int maxHeight;
    public int screenWidth;

    /**
     * The WeakReference only wraps the argument, so get() returns null only when activity itself
     * is null.
     */
    public final void init(AppCompatActivity activity) {
        WeakReference<AppCompatActivity> weakContext = new WeakReference<>(activity);
        if (weakContext.get() == null) {
            return;
        }

        // Must come first, because it rewrites waterfall before the request that ends init.
        applyRemoteAdList(AdUtil.getNativeAdOrder(weakContext.get()));

        Display d = weakContext.get().getWindowManager().getDefaultDisplay();

        Point nativePoint = new Point();
        d.getSize(nativePoint);
        screenWidth = nativePoint.x;
        int screenHeight = nativePoint.y;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(weakContext.get());

        // The probe runs once, and later calls read the stored flag. This code always writes both
        // keys together, so the default of true is not used here.
        if (pref.getBoolean("hasSoftKeyChecked", false)) {
            hasSoftKeys = pref.getBoolean("hasSoftKeys", true);
            Log.e("AdNativeDialog","from prefs hasSoftKeys " + hasSoftKeys);
        } else {
            SharedPreferences.Editor edit = pref.edit();
            hasSoftKeys = checkSoftKeys(d);
            edit.putBoolean("hasSoftKeyChecked", true);
            edit.putBoolean("hasSoftKeys", hasSoftKeys);
            edit.apply();
        }

        // Must be set before calculateMaxHeight, which indexes it.
        dimenResIds = extraDimenIds;

        // Height over width: in portrait, a 1080 x 2340 screen gives about 2.17.
        float screenRatio = (float) screenHeight / screenWidth;
        Log.e("AdNativeDialog","screenRatio " + screenRatio);
        Log.e("AdNativeDialog","hasSoftKeys " + hasSoftKeys);

        maxHeight = calculateMaxHeight(weakContext.get(), screenRatio);

        Log.e("AdNativeDialog","max height " + maxHeight);

        // Starts the first request, so loading is true on return.
        startLoad(weakContext.get());
    }

    /**
     * Unit resource ids ordered from highest price to lowest. onAdFailed uses its length as the
     * wrap-around size.
     */
    public final int[] getWaterfallIndices() {
        int[] resIds = new int[waterfall.size()];

        for (int ai = waterfall.size() - 1; ai >= 0; ai--) {
            resIds[waterfall.size() - 1 - ai] = waterfall.get(ai).adUnitResId;
        }
        return resIds;
    }

    /**
     * Looks up the platform dimen by name and returns 0 when the resource is absent or the lookup
     * throws.
     */
    public final int getNavigationBarHeight(AppCompatActivity activity) {
        WeakReference<AppCompatActivity> weakContext = new WeakReference<>(activity);
        if (weakContext.get() == null) {
            return 0;
        }

        Resources resources = weakContext.get().getResources();

        int result = 0;
        try {
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
            }
        } catch (Exception ignored) {
        }

        return result;
    }

    public final int calculateMaxHeight(AppCompatActivity activity, float screenRatio) {
        int maxHeight;

        WeakReference<AppCompatActivity> weakContext = new WeakReference<>(activity);

        // Only logged; the cap below depends on screenRatio alone.
        Log.e("AdNativeDialog","size of nav " + getNavigationBarHeight(weakContext.get()));

        // Each threshold sits 0.006 below its nominal ratio, so a screen just under it still
        // matches. For example, 1080 x 1920 gives 1.778, which misses 1.794 but passes 1.772, so
        // it gets index 2.
        if (screenRatio > 1.80f - 0.006) {
            Log.e("AdNativeDialog","ratio 1.8");
            maxHeight = (int) weakContext.get().getResources().getDimension(dimenResIds[3]);
        } else if (screenRatio > (16f / 9f) - 0.006) {
            maxHeight = (int) weakContext.get().getResources().getDimension(dimenResIds[2]);
            Log.e("AdNativeDialog","result " + maxHeight);

            Log.e("AdNativeDialog","ratio 16/9");
        } else if (screenRatio > (5f / 3f) - 0.006) {
            maxHeight = (int) weakContext.get().getResources().getDimension(dimenResIds[1]);
            Log.e("AdNativeDialog","ratio 5/3");
        } else {
            // Landscape ratios are below 1 and end up here, at index 0.
            Log.e("AdNativeDialog","ratio else");
            maxHeight = (int) weakContext.get().getResources().getDimension(dimenResIds[0]);
        }
        return maxHeight;
    }

    /**
     * Retry step of a round: it logs the miss, then either stops at the floor, moves one price
     * down and requests again, or ends the round.
     */
    public void onAdFailed(AppCompatActivity activity, LoadAdError error) {
        WeakReference<AppCompatActivity> weakContext = new WeakReference<>(activity);
        if (weakContext.get() == null) {
            return;
        }

        // This is the price that just missed, because adIndex has not changed since loadAd used
        // it.
        AdUtil.PricedAdUnit price = waterfall.get(waterfall.size() - 1 - adIndex);

        Log.e("AdNativeDialog", "price: " + price.price);

        Log.e("AdNativeDialog", "onAdFailedToLoad " + error.toString());

        // On entry failCount is at most 7, because the branch below resets it to 0 when it reaches
        // 8.
        if (failCount < N_WATERFALL) {

            if (AdUtil.isAnalyticsEnabled(weakContext.get()) && params != null) {
                params.put("result", false);
                Analytics.getInstance(weakContext.get()).logEvent("AD_EVENT", params);
            }

            // A miss on the price-0 floor ends the round early, and the next round starts at the
            // top. After 7 misses the round goes on to the reset below instead.
            if (failCount < N_WATERFALL - 1) {
                if (price.price == 0) {
                    Log.e("AdNativeDialog","failed ad, stopped asking");
                    failCount = 0;
                    adIndex = 0;
                    return;
                }
            }

            // Trace with the default list: misses at 15, 10, 6, 4, 2, 1 and 0.5 bring failCount to
            // 7 and adIndex to 7. The next miss is the floor; it skips the early stop, reaches 8
            // and resets.
            failCount++;
            if (failCount < N_WATERFALL) {
                adIndex++;
                // Wrapping matters only when entry 0 is not the price-0 floor; otherwise the floor
                // miss ends the round first.
                adIndex = adIndex % getWaterfallIndices().length;
                loadAd(weakContext.get());
            } else {
                // No further request is made here; the next one comes from showAd.
                failCount = 0;
                adIndex = 0;
            }
        }
    }

    /**
     * Clears the miss count, logs success and reshapes waterfall around the price that was
     * showing. adIndex is kept, so the next request starts at the same position in the new list.
     */
    public void onAdOpened(AppCompatActivity activity) {
        Log.e("AdNativeDialog","adIdIndex " + adIndex);
        WeakReference<AppCompatActivity> weakContext = new WeakReference<>(activity);
        if (weakContext.get() == null) {
            return;
        }

        failCount = 0;

        if (AdUtil.isAnalyticsEnabled(weakContext.get()) && params != null) {
            params.put("result", true);
            Analytics.getInstance(weakContext.get()).logEvent("AD_EVENT", params);
        }

        int ai = waterfall.size() - 1 - adIndex;
        Log.e("AdNativeDialog","native opened ad: " + waterfall.get(ai).price);

        // A fill at the floor spreads eight rungs from 0 up to the unit in entry 1, the cheapest
        // paid rung, so later requests cover only prices at or below it.
        if (indexOfPrice(waterfall.get(ai)) == 0) {
            int[] indices = computeSpacedIndices(indexOfPrice(waterfall.get(1)));
            if (indices != null) {
                for (int i = 0; i < indices.length; i++) {
                    waterfall.set(i, allPrices.get(indices[i]));
                }
            } else {
                // When entry 1 is below index 7, buildWaterfall(0) gives the floor plus units 1 to
                // 7.
                waterfall = buildWaterfall(indexOfPrice(waterfall.get(ai)));
            }
        } else {
            // A fill at a paid price centres the new window on that unit.
            waterfall = buildWaterfall(indexOfPrice(waterfall.get(ai)));
        }

        StringBuilder text = new StringBuilder();
        for (AdUtil.PricedAdUnit price : waterfall) {
            text.append(price.price).append(", ");
        }
        Log.e("AdNativeDialog","native opened new ad list: " + text.toString());
    }

    /**
     * layoutId must inflate a UnifiedNativeAdView as its root, because of the cast below.
     */
    public void inflateAd(AppCompatActivity activity, LinearLayout nativeLayout, int layoutId) {
        if (nativeAd == null) {
            return;
        }
        WeakReference<AppCompatActivity> weakContext = new WeakReference<>(activity);
        if (weakContext.get() == null) {
            return;
        }

        final UnifiedNativeAdView unified = (UnifiedNativeAdView) weakContext.get().getLayoutInflater().inflate(layoutId, null);

        if (nativeAd != null) {
            if (nativeAd.getMediationAdapterClassName() != null) {
                Log.e("AdNativeDialog","     unified.getMediationAdapterClassName() " + nativeAd.getMediationAdapterClassName());
            }
        }

        // Fires once: it logs visibility at the first layout pass, then removes itself.
        unified.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.e("AdNativeDialog","is shown" + unified.isShown());
                unified.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Bound before attaching; any old children of nativeLayout are then replaced by this view.
        populateAdView(weakContext.get(), nativeAd, unified);

        if (nativeLayout != null) {
            nativeLayout.removeAllViews();
            nativeLayout.addView(unified);
        }
    }

    /**
     * Finds asset views by fixed ids, so the layout must use the appinstall_ ids. The width is
     * measured again here instead of read from the screenWidth field.
     */
    public final void populateAdView(AppCompatActivity activity, UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        WeakReference<AppCompatActivity> weakContext = new WeakReference<>(activity);
        if (weakContext.get() == null) {
            return;
        }

        Display d = weakContext.get().getWindowManager().getDefaultDisplay();

        Point nativePoint = new Point();
        d.getSize(nativePoint);
        int screenWidth = nativePoint.x;

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setMediaView((MediaView) adView.findViewById(R.id.appinstall_media));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

        // A failed cast or a missing view leaves the remaining text unset, and the exception is
        // swallowed.
        try {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            if (nativeAd.getIcon() != null) {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            }
        } catch (Exception ignored) {
        }

        // This runs outside the try, so these casts need the headline and body views to be
        // TextViews.
        if (textColor != 197) {
            ((TextView) adView.getHeadlineView()).setTextColor(textColor);
            ((TextView) adView.getBodyView()).setTextColor(textColor);
        }

        if (adView.getMediaView() != null) {
            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        }

        FrameLayout mediaView = adView.getMediaView();

        if (mediaView != null) {
            float aspectRatio = nativeAd.getMediaContent().getAspectRatio();
            int mediaHeight;

            // A ratio of 0.1 or less is treated as unknown and gets the full cap. Otherwise height
            // follows width: 1080 px at a ratio of 1.91 gives 565, which is then capped by
            // maxHeight.
            if (aspectRatio <= 0.1f) {
                mediaHeight = maxHeight;
            } else {
                int calculatedHeight = (int) (screenWidth / aspectRatio);
                mediaHeight = Math.min(calculatedHeight, maxHeight);
            }

            // Replaces the media view's layout params with FrameLayout ones that match the
            // parent's width and fix the height.
            mediaView.setLayoutParams(
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            mediaHeight));
        }

        // INVISIBLE rather than GONE keeps the space these views take up in the layout.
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

        // Done last, after every asset view has been set and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * The listener captures only the weak reference, so a pending request does not keep the
     * activity alive. If the activity is collected, the callback is still notified, but the retry
     * or reshaping is skipped.
     */
    public void loadAd(AppCompatActivity activity) {
        WeakReference<AppCompatActivity> weakContext = new WeakReference<>(activity);

        if (weakContext.get() == null) {
            return;
        }

        loading = true;
        // N_WATERFALL - 1 - adIndex equals waterfall.size() - 1 - adIndex while waterfall holds
        // eight entries, which onAdFailed and onAdOpened also rely on.
        AdUtil.PricedAdUnit price = waterfall.get(N_WATERFALL - 1 - adIndex);

        params = new EventParams();
        params.put("format", "n");
        params.put("req_price", price.price);
        params.put("req_order", adIndex);

        // Listed top to bottom, in request order, separated by commas.
        StringBuilder waterfallString = new StringBuilder();
        for (int ai = waterfall.size() - 1; ai >= 0; ai--) {
            waterfallString.append(waterfall.get(ai).price);
            if (ai != 0) {
                waterfallString.append(",");
            }
        }
        params.put("waterfall", waterfallString.toString());

        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(weakContext.get(), weakContext.get().getString(price.adUnitResId));

        adLoaderBuilder.forUnifiedNativeAd(this::onNativeAdLoaded);

        adLoaderBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                super.onAdFailedToLoad(errorCode);
                // onAdFailed sets it again when it asks the next price.
                loading = false;

                if (getCallback(AdNativeDialog.this) != null) {
                    getCallback(AdNativeDialog.this).onAdFailedToLoad();
                }

                if (weakContext.get() == null) {
                    return;
                }

                onAdFailed(weakContext.get(), errorCode);
            }

            // Forwards to callback first and then runs onAdOpened.
            @Override
            public void S() {
                if (getCallback(AdNativeDialog.this) != null) {
                    getCallback(AdNativeDialog.this).onAdOpened();
                }

                if (weakContext.get() == null) {
                    return;
                }

                onAdOpened(weakContext.get());
            }
        });

        AdLoader adLoader = adLoaderBuilder.build();
        adLoader.loadAd(new AdRequest.Builder()
                .addNetworkExtrasBundle(FacebookAdapter.class, null)
                .build());
    }

    public final void startLoad(AppCompatActivity activity) {
        WeakReference<AppCompatActivity> weakContext = new WeakReference<>(activity);
        if (weakContext.get() == null) {
            return;
        }

        loadAd(weakContext.get());
    }

    /**
     * Always shows the current ad. A new one is requested only if none is pending and the last
     * successful load was at least 30 s ago. lastRequestTime is static, so every instance shares
     * this gap.
     */
    public void showAd(AppCompatActivity activity, LinearLayout nativeLayout, int layoutId) {
        inflateAd(activity, nativeLayout, layoutId);

        // init has already started a request, so right after construction loading is true and this
        // call only inflates, which shows nothing until the first fill.
        if (loading || System.currentTimeMillis() - lastRequestTime < 30 * 1000) {
            return;
        }

        WeakReference<AppCompatActivity> weakContext = new WeakReference<>(activity);
        if (weakContext.get() == null) {
            return;
        }

        loadAd(weakContext.get());
    }
}
