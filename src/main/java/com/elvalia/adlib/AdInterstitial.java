/*
 * Loads and shows AdMob interstitials, stepping through an ordered list of ad unit ids on each
 * load failure and resetting to the first unit after a success. Without remote config, each device
 * keeps a randomly chosen group that fixes its ad unit ids. With remote config, an eight-entry
 * price waterfall drawn from a hundred-level price table sets the order, highest price first. The
 * T callback rebuilds that waterfall around the price that last filled. All state is static, so
 * `mode`, `failCount`, `interstitialAd` and the waterfall are shared by every caller and by the
 * listener callbacks.
 */
package com.elvalia.adlib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.elvalia.ads.AdSplashActivity;
import com.elvalia.analyticslib.Analytics;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import lib.common.ads.AdUnitStrings;
import com.elvalia.analyticslib.EventParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdInterstitial {
    //configuration
    public static long intervalSeconds = 15;
    /**
     * Milliseconds between launching AdSplashActivity and showing the loaded ad.
     */
    public static int showDelayMillis = 800;
    /**
     * Position in the current ad unit id array; 0 is the first unit tried, and in the remote
     * waterfall that is the highest price.
     */
    public static int mode = 0;


    /**
     * Load failures since the last success or fresh load; the failure handler stops retrying once
     * it reaches its limit.
     */
    public static int failCount = 0;
    /**
     * Mode used by the previous `loadAd`; when it differs from `mode`, the next load builds a new
     * InterstitialAd for the new unit.
     */
    public static int lastMode = -1;
    Boolean AdsDekhao;
    public static boolean useRemoteConfig = false;
    /**
     * Wall-clock time of the last `show()`; starting at 0 lets the first ad pass the interval
     * check.
     */
    public static long lastShowTime;
    public static InterstitialAd interstitialAd;
    public static EventParams analyticsParams;
    // every price level with its ad unit, ordered by price
    public static final List<AdUtil.PricedAdUnit> allPriceLevels = new ArrayList<AdUtil.PricedAdUnit>() {
        {
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0000, 0f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0008, 0.08f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0012, 0.12f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0015, 0.15f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0018, 0.18f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0020, 0.20f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0025, 0.25f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0030, 0.30f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0035, 0.35f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0040, 0.40f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0045, 0.45f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0050, 0.50f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0055, 0.55f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0060, 0.60f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0065, 0.65f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0070, 0.70f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0075, 0.75f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0080, 0.80f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0085, 0.85f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0090, 0.90f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0095, 0.95f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0100, 1.00f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0110, 1.10f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0115, 1.15f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0120, 1.20f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0125, 1.25f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0130, 1.30f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0135, 1.35f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0140, 1.40f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0145, 1.45f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0150, 1.50f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0155, 1.55f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0160, 1.60f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0165, 1.65f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0170, 1.70f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0175, 1.75f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0180, 1.80f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0185, 1.85f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0190, 1.90f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0195, 1.95f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0200, 2.00f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0205, 2.05f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0215, 2.15f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0225, 2.25f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0235, 2.35f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0245, 2.45f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0255, 2.55f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0270, 2.70f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0285, 2.85f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0300, 3.00f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0315, 3.15f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0330, 3.30f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0345, 3.45f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0360, 3.60f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0375, 3.75f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0400, 4.00f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0425, 4.25f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0450, 4.5f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0475, 4.75f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0500, 5f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0550, 5.5f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0600, 6f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0650, 6.5f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0700, 7f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0750, 7.5f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0800, 8f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0850, 8.5f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0900, 9f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_0950, 9.5f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_1000, 10f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_1050, 10.5f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_1100, 11f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_1150, 11.5f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_1200, 12f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_1250, 12.5f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_1300, 13f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_1350, 13.5f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_1400, 14f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_1450, 14.5f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_1500, 15f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_1600, 16f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_1700, 17f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_1800, 18f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_1900, 19f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_2000, 20f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_2100, 21f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_2200, 22f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_2300, 23f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_2400, 24f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_2500, 25f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_2600, 26f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_2700, 27f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_2800, 28f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_3000, 30f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_3200, 32f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_3500, 35f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_3800, 38f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_4200, 42f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_4600, 46f));
            add(new AdUtil.PricedAdUnit(AdUnitStrings.inter_5000, 50f));
        }
    };
    /**
     * Initial waterfall in ascending price (indices 0, 13, 30, 45, 55, 62, 74 and 89, from 0 to
     * 25). It reads `allPriceLevels` during static initialisation, so it must stay declared after
     * that list. `loadAd` and the failure handler assume eight entries.
     */
    public static List<AdUtil.PricedAdUnit> currentWaterfall = new ArrayList<AdUtil.PricedAdUnit>() {
        {
            add(AdInterstitial.getPriceLevels().get(0));
            add(AdInterstitial.getPriceLevels().get(13));
            add(AdInterstitial.getPriceLevels().get(30));
            add(AdInterstitial.getPriceLevels().get(45));
            add(AdInterstitial.getPriceLevels().get(55));
            add(AdInterstitial.getPriceLevels().get(62));
            add(AdInterstitial.getPriceLevels().get(74));
            add(AdInterstitial.getPriceLevels().get(89));
        }
    };


    /**
     * Returns `count` indices spread evenly over [start, end), rounding each step. For example,
     * (0, 12, 8) steps by 1.5 and gives 0, 2, 3, 5, 6, 8, 9, 11. When the range is shorter than
     * `count`, it returns only `start`, and a count of 0 gives an empty array.
     */
    public static int[] spreadIndexRange(int start, int end, int count) {
        int length = end - start;
        if (count == 0)
            return new int[0];
        if (length >= count) {
            int[] indexRange = new int[count];
            for (int i = 0; i < count; i++) {
                indexRange[i] = Math.round((length / (float) count) * i + start);
            }
            return indexRange;
        } else {
            return new int[]{start};
        }
    }

    /**
     * Reads the interval that `setInterval` stored; the caller's value is in seconds.
     */
    public static long getInterval(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getLong("inter_inter", intervalSeconds);
    }

    /**
     * Chooses the ad unit id array, then creates a new InterstitialAd for the id at `mode` when
     * none exists, the mode changed, or `admobTest` is true, and starts a load if it isn't loaded.
     * The failure and close callbacks pass true so that each retry gets a fresh ad object.
     */
    @SuppressLint("MissingPermission")
    public static void loadAd(Context context, boolean admobTest) {
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);

        Log.e("AdInterstitial", "interstitialAd==null " + (interstitialAd == null));
        Log.e("AdInterstitial", "showAgain " + admobTest);
        int[] adsDekh;

        // Read on every call, so a remote config switch takes effect at the next load.
        useRemoteConfig = AdUtil.isRemoteConfigEnabled(contextWeakReference.get());

        if (!useRemoteConfig) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(contextWeakReference.get());
            int admobtestGroup = sharedPref.getInt("inter_group_key", AdUtil.AdMobDayGroup.NOT_SET.getValue());
            // A stored group of zero or less is replaced by a random group from 1 to 3 and saved,
            // so the device keeps the same group on later launches.
            if (admobtestGroup <= 0) {
                admobtestGroup = new Random().nextInt(3) + 1;
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt("inter_group_key", admobtestGroup);
                editor.apply();
            }


            Log.e("AdInterstitial", "inter admobtestGroup " + admobtestGroup);
            AdUtil.AdMobDayGroup adMobDayGroup = AdUtil.AdMobDayGroup.fromValue(admobtestGroup);
            adsDekh = getGroupIndices(adMobDayGroup);
        } else {
            // The ids come highest price first, so `7 - mode` picks the waterfall entry that this
            // load requests. With eight entries, mode 0 gives entry 7, the top price.
            adsDekh = getWaterfallIndices();
            AdUtil.PricedAdUnit priceLevel = currentWaterfall.get(7 - mode);
            analyticsParams = new EventParams();
            analyticsParams.put("format", "i");
            analyticsParams.put("req_price", priceLevel.price);
            analyticsParams.put("req_order", mode);

            // Builds the price list highest first; the initial waterfall gives
            // "25.0,12.5,6.5,4.0,2.45,1.5,0.6,0.0".
            StringBuilder prices = new StringBuilder();
            for (int i = currentWaterfall.size() - 1; i >= 0; i--) {
                prices.append(currentWaterfall.get(i).price);
                if (i != 0) {
                    prices.append(",");
                }
            }

            analyticsParams.put("waterfall", prices.toString());
        }

        // Without an ad object, earlier failures no longer count, so the retry budget starts over.
        if (interstitialAd == null) {
            failCount = 0;
        }

        if (interstitialAd == null || lastMode != mode || admobTest) {
            // The old listener is removed first, so callbacks from the replaced ad don't change
            // the shared mode or fail count.
            if (interstitialAd != null) {
                interstitialAd.setAdListener(null);
            }
            interstitialAd = new InterstitialAd(contextWeakReference.get());
            // Falls back to the first id when `mode` is outside the array, for example after the
            // array got shorter.
            int adId = adsDekh[0];
            if (mode >= 0 && mode < adsDekh.length) {
                adId = adsDekh[mode];
            }
            // Ad unit ids are stored as string resources, so the entries in `adsDekh` are resource
            // ids.
            interstitialAd.setAdUnitId(contextWeakReference.get().getString(adId));
            setupAdListener(contextWeakReference.get());
            Log.e("AdInterstitial", "inter mode = " + mode);
        }


        if (interstitialAd != null && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }

        // Recorded after loading, so a later call with an unchanged mode reuses the same ad
        // object.
        lastMode = mode;
    }

    /**
     * Reverses the ascending waterfall into resource ids ordered highest price first, so index
     * `mode` matches waterfall position `size - 1 - mode`.
     */
    public static int[] getWaterfallIndices() {
        int[] currentIndices = new int[currentWaterfall.size()];

        for (int i = currentWaterfall.size() - 1; i >= 0; i--) {
            currentIndices[currentWaterfall.size() - 1 - i] = currentWaterfall.get(i).adUnitResId;
        }
        return currentIndices;
    }

    /**
     * Applies the remotely supplied price indices to the waterfall before loading, so the first
     * request already uses the remote order.
     */
    @SuppressLint("MissingPermission")
    public static void loadAdForActivity(Activity activity) {
        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);

        int[] currentPriceLevels = AdUtil.getRemoteWaterfall(activityWeakReference.get());
        applyWaterfall(currentPriceLevels);

        loadAd(activityWeakReference.get(), false);
    }

    public static void requestAd(InterstitialAd interstitialAd) {
        if (interstitialAd != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Updates the in-memory default and the stored value together, so `getInterval` agrees with it
     * after a restart.
     */
    public static void setInterval(Context context, long intervalSeconds) {
        AdInterstitial.intervalSeconds = intervalSeconds;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("inter_inter", intervalSeconds);
        editor.apply();
    }

    /**
     * Overwrites waterfall positions in order from index 0 with the listed price levels. A null
     * array keeps the current waterfall, and a shorter array leaves the later positions as they
     * were. Each value must be between 0 and 99, and the array must not be longer than the
     * waterfall.
     */
    public static void applyWaterfall(int[] currentPriceLevels) {
        if (currentPriceLevels != null) {
            for (int i = 0; i < currentPriceLevels.length; i++) {
                currentWaterfall.set(i, allPriceLevels.get(currentPriceLevels[i]));
            }
        }

        StringBuilder sb = new StringBuilder();
        for (AdUtil.PricedAdUnit currentPriceLevel : currentWaterfall) {
            sb.append(currentPriceLevel.price).append(", ");
        }

        Log.e("AdInterstitial", "remote ad list: " + sb.toString());
    }

    public static boolean isUsingRemoteConfig() {
        return useRemoteConfig;
    }

    public static boolean setUseRemoteConfig(boolean remoteConfig) {
        AdInterstitial.useRemoteConfig = remoteConfig;
        return remoteConfig;
    }

    public static int getMode() {
        return mode;
    }

    public static int[] getWeightedIndices(int priceIndex) {
        return buildWeightedIndices(priceIndex);
    }

    public static int setMode(int i) {
        mode = i;
        return i;
    }

    public static List<AdUtil.PricedAdUnit> getPriceLevels() {
        return allPriceLevels;
    }

    /**
     * Delegates to `buildWaterfall`.
     */
    public static List<AdUtil.PricedAdUnit> getWaterfallForMode(int priceIndex) {
        return buildWaterfall(priceIndex);
    }

    /**
     * Delegates to `loadAd`.
     */
    public static void reloadAd(Context context, boolean b) {
        loadAd(context, b);
    }

    public static InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public static InterstitialAd setInterstitialAd(InterstitialAd interstitialAd) {
        AdInterstitial.interstitialAd = interstitialAd;
        return interstitialAd;
    }

    public static EventParams getAnalyticsParams() {
        return analyticsParams;
    }

    public static List<AdUtil.PricedAdUnit> getWaterfall() {
        return currentWaterfall;
    }

    public static List<AdUtil.PricedAdUnit> setWaterfall(List<AdUtil.PricedAdUnit> waterfall) {
        currentWaterfall = waterfall;
        return waterfall;
    }

    public static int[] getCurrentIndices() {
        return getWaterfallIndices();
    }

    /**
     * Delegates to `requestAd`.
     */
    public static void requestNewAd(InterstitialAd interstitialAd) {
        requestAd(interstitialAd);
    }

    /**
     * Delegates to `setupAdListener`.
     */
    public static void setupNextAd(Context context) {
        setupAdListener(context);
    }

    public static int getPriceLevelIndex(AdUtil.PricedAdUnit priceLevel) {
        return findPriceLevelIndex(priceLevel);
    }

    /**
     * Attaches the listener that drives retries, reloads and waterfall changes. It requires
     * `interstitialAd` to be non-null. The listener holds its context weakly, and `showAd` calls
     * this again to attach a listener holding the current activity.
     */
    public static void setupAdListener(Context context) {
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);

        interstitialAd.setAdListener(null);
        interstitialAd.setAdListener(new AdListener() {
            // Without remote config, the same ad object loads again and gets a new listener. With
            // remote config, `reloadAd(true)` creates a new ad for the current mode, which the T
            // callback has reset to 0.
            @Override
            public void onAdClosed() {
                useRemoteConfig = AdUtil.isRemoteConfigEnabled(contextWeakReference.get());

                if (!isUsingRemoteConfig()) {
                    requestNewAd(AdInterstitial.getInterstitialAd());
                    setupNextAd(contextWeakReference.get());
                    return;
                }
                reloadAd(contextWeakReference.get(), true);
            }

            // Steps to the next ad unit and retries until the limit is reached, then drops the ad
            // object so that the next `showAd` starts over through `loadAd`.
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                if (contextWeakReference.get() == null) {
                    return;
                }
                Log.e("AdInterstitial", "interFailCount " + failCount);

                useRemoteConfig = AdUtil.isRemoteConfigEnabled(contextWeakReference.get());
                if (!isUsingRemoteConfig()) {
                    // The limit is one attempt per id. `mode` wraps with `%`, so after the last id
                    // it returns to the first.
                    if (failCount < AdUtil.interIds.length) {
                        setMode((getMode() + 1) % AdUtil.interIds.length);
                        reloadAd(contextWeakReference.get(), true);
                        Log.e("AdInterstitial", "onAdFailedToLoad " + errorCode.toString());
                        failCount++;
                    } else {
                        getInterstitialAd().setAdListener(null);
                        setInterstitialAd(null);
                    }
                } else { //using price levels
                    // Each failure logs an analytics event with result false, then looks up the
                    // price of the unit that just failed.
                    if (failCount < 8) {
                        if (AdUtil.isAnalyticsEnabled(contextWeakReference.get()) && getAnalyticsParams() != null) {
                            getAnalyticsParams().put("result", Boolean.FALSE);
                            Analytics.getInstance(contextWeakReference.get()).logEvent("AD_EVENT", getAnalyticsParams());
                        }

                        int lastIndex = getWaterfall().size() - 1 - getMode();

                        AdUtil.PricedAdUnit priceLevel = getWaterfall().get(lastIndex);
                        Log.e("AdInterstitial", "price: " + priceLevel.price);
                        // A failed zero-price unit ends the retries unless the failure count has
                        // reached 7. A full run from mode 0 reaches the zero-price unit at mode 7
                        // with count 7, so it wraps to mode 0 once more, and the next failure, at
                        // count 8, drops the ad. Earlier zero entries, which `buildWaterfall` can
                        // produce, stop the retries sooner.
                        if (failCount >= 7 || priceLevel.price != 0) {
                            setMode((getMode() + 1) % getCurrentIndices().length);
                            reloadAd(contextWeakReference.get(), true);
                            Log.e("AdInterstitial", "onAdFailedToLoad " + errorCode.toString());
                            failCount++;
                        } else {
                            getInterstitialAd().setAdListener(null);
                            setInterstitialAd(null);
                        }
                    } else {
                        getInterstitialAd().setAdListener(null);
                        setInterstitialAd(null);
                    }
                }
            }

            // In remote config mode, logs an analytics event with result true and rebuilds the
            // waterfall around the price of the unit at the current mode. In both modes it resets
            // the mode and fail count, so the next load starts again from the top unit.
            @Override
            public void T() {
                if (contextWeakReference.get() == null) {
                    return;
                }
                useRemoteConfig = AdUtil.isRemoteConfigEnabled(contextWeakReference.get());
                if (useRemoteConfig) {
                    if (AdUtil.isAnalyticsEnabled(contextWeakReference.get()) && getAnalyticsParams() != null) {
                        getAnalyticsParams().put("result", Boolean.TRUE);
                        Analytics.getInstance(contextWeakReference.get()).logEvent("AD_EVENT", getAnalyticsParams());
                    }

                    int index = getWaterfall().size() - 1 - getMode();

                    Log.e("AdInterstitial", "opened ad: " + getWaterfall().get(index).price);

                    // When the unit was the base zero-price level, the new top comes from the
                    // second-lowest entry. If that entry's index is 7 or more, eight weighted
                    // indices from 0 up to that index are written into positions 0 to 7.
                    // Otherwise, the waterfall is rebuilt from index 0.
                    if (getPriceLevelIndex(getWaterfall().get(index)) == 0) {
                        int[] weigtedIndices = getWeightedIndices(getPriceLevelIndex(getWaterfall().get(1)));
                        if (weigtedIndices == null) {
                            setWaterfall(getWaterfallForMode(getPriceLevelIndex(getWaterfall().get(index))));
                        } else {
                            for (int i = 0; i < weigtedIndices.length; i++) {
                                getWaterfall().set(i, getPriceLevels().get(weigtedIndices[i]));
                            }
                        }
                    } else {
                        // When a priced unit was used, the new waterfall is built around that
                        // unit's position in `allPriceLevels`.
                        setWaterfall(getWaterfallForMode(getPriceLevelIndex(getWaterfall().get(index))));
                    }

                    StringBuilder sb = new StringBuilder();
                    for (AdUtil.PricedAdUnit currentPriceLevel : getWaterfall()) {
                        sb.append(currentPriceLevel.price).append(", ");
                    }

                    Log.e("AdInterstitial", "opened new ad list: " + sb.toString());
                }

                // Both calls run outside the remote branch, so grouped ad units also start over at
                // the first id.
                failCount = 0; // reset fail count on ad success
                setMode(0);
            }

        });
    }


    /**
     * Uses the stored interval in seconds as the minimum gap since the last shown ad.
     */
    public static void showAdWithDefaultDelay(Activity activity) {
        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);

        long delay = getInterval(activityWeakReference.get());
        showAd(activityWeakReference.get(), delay);
    }

    /**
     * Shows the loaded ad if more than `intervalSeconds` seconds have passed since `lastShowTime`.
     * With an interval of 15 and a last show 10 seconds ago, it only logs. When there is no ad
     * object, it starts a load and shows nothing this time. The no-argument Handler needs a Looper
     * on the calling thread.
     */
    public static void showAd(Activity activity, long intervalSeconds) {
        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);

        if (activityWeakReference.get() == null) return;

        if (interstitialAd == null) {
            loadAd(activityWeakReference.get(), false);
            return;
        }

        // Attaches a new listener that holds this activity before the ad can be shown.
        setupAdListener(activityWeakReference.get());

        if (interstitialAd != null && interstitialAd.isLoaded()) {
            if ((System.currentTimeMillis() - lastShowTime) > (intervalSeconds * 1000)) {
                // Starts AdSplashActivity first, then shows the ad `showDelayMillis` later on the
                // same thread.
                new Handler().post(() -> {
                    if (activityWeakReference.get() != null)
                        activityWeakReference.get().startActivity(new Intent(activityWeakReference.get(), AdSplashActivity.class));
                    new Handler().postDelayed(() -> showLoadedAd(interstitialAd), showDelayMillis);
                });
            } else {
                Log.e("AdInterstitial", "Too frequent ad");
            }
        }
    }

    /**
     * `autoLoadDelay` is passed on as the interval in seconds, not as a delay.
     */
    public static void showAdWithDelay(Activity activity, int autoLoadDelay) {
        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        showAd(activityWeakReference.get(), autoLoadDelay);
    }

    /**
     * `lastShowTime` is set only after an actual `show()`. An ad that is not loaded is sent a new
     * load request instead.
     */
    public static void showLoadedAd(InterstitialAd interstitialAd) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {

            interstitialAd.show();
            AdInterstitial.lastShowTime = (System.currentTimeMillis());
            Log.e("AdInterstitial", "show mode " + mode);
        } else if (interstitialAd != null && !interstitialAd.isLoaded()) {
            requestAd(interstitialAd);
        }
    }


    /**
     * Matches with `equals` against `allPriceLevels` and returns the first position found, or -1.
     * Waterfall entries are taken from that list, so they normally have a position.
     */
    public static int findPriceLevelIndex(AdUtil.PricedAdUnit priceLevel) {
        for (int i = 0; i < allPriceLevels.size(); i++) {
            if (allPriceLevels.get(i).equals(priceLevel)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds an eight-entry ascending waterfall around `priceIndex`: a zero-price entry, evenly
     * spread entries from a floor `start` up to `priceIndex`, then `midFill` entries from
     * `priceIndex` up to `end`. The band `priceIndex` falls in sets `start`, `end` and `midFill`.
     */
    public static List<AdUtil.PricedAdUnit> buildWaterfall(int priceIndex) { // price index equivalent to mode here

        List<AdUtil.PricedAdUnit> waterfall = new ArrayList<>();

        int start = 0;
        int end = priceIndex + 7;

        int midFill = 2;

        // Low prices use a fixed layout. For example, `spreadIndexRange(0, 12, 8)` gives 0, 2, 3,
        // 5, 6, 8, 9, 11, and the step below turns index 2 into 0. The zero entry is not added
        // separately because index 0 is already first.
        if (priceIndex <= 5) {
            start = 0;
            end = 12;
            priceIndex = 0;
            midFill = 8;
        } else if (priceIndex <= 9) {
            start = 5;
            end = priceIndex + 7;
            midFill = 6;
        } else if (priceIndex <= 17) {
            start = 6;
            end = priceIndex + 7;
            midFill = 5;
        } else if (priceIndex <= 27) {
            start = 7;
            end = priceIndex + 7;
            midFill = 4;
        } else if (priceIndex <= 38) {
            start = 11;
            end = priceIndex + 7;
            midFill = 3;
        } else if (priceIndex <= 50) {
            start = 13;
            end = priceIndex + 7;
            midFill = 3;
        } else if (priceIndex <= 74) {
            start = 16;
            end = priceIndex + 7;
            midFill = 3;
        } else if (priceIndex <= 89) {
            start = 21;
            end = priceIndex + 7;
            midFill = 3;
        } else if (priceIndex <= 94) {
            start = 30;
            end = 99;
        } else { // hard limit
            start = 50;
            end = 99;
        }


        int[] highWaterfall = new int[0];
        int[] midWaterfall = spreadIndexRange(priceIndex, end, midFill);

        // The lower part takes the slots the mid part leaves out of seven, so that, with the zero
        // entry, the total is eight. For 13: mid gives 13, 14, 16, 17, 19 and lower gives 6, 10,
        // making 0, 6, 10, 13, 14, 16, 17, 19.
        if (priceIndex != 0) {
            int remainingPriceLevels = 7 - midWaterfall.length;

            highWaterfall = spreadIndexRange(start, priceIndex, remainingPriceLevels);

            waterfall.add(allPriceLevels.get(0)); // include one 0 USD ad
        }

        for (int aHighWaterfall : highWaterfall)
            waterfall.add(allPriceLevels.get(aHighWaterfall));


        for (int aMidWaterfall : midWaterfall) {
            waterfall.add(allPriceLevels.get(aMidWaterfall));
        }

        // Any entry below index 3 becomes the zero-price entry, so the waterfall can contain
        // several zero entries.
        for (int i = 0; i < waterfall.size(); i++) {
            if (findPriceLevelIndex(waterfall.get(i)) < 3)
                waterfall.set(i, allPriceLevels.get(0));
        }


        return waterfall;
    }

    /**
     * Copies the default interstitial ids and replaces the first two with a pair chosen by group
     * and by `AdUtil.getDayIndex`. Any other group value keeps the defaults.
     */
    public static int[] getGroupIndices(AdUtil.AdMobDayGroup day) {
        int group = AdUtil.getDayIndex(day);
        int[] adsDekh = new int[AdUtil.interIds.length];
        System.arraycopy(AdUtil.interIds, 0, adsDekh, 0, AdUtil.interIds.length);
        if (day == AdUtil.AdMobDayGroup.GROUP_A) {
            adsDekh[0] = AdUtil.groupAInterIds[group][0];
            adsDekh[1] = AdUtil.groupAInterIds[group][1];
        } else if (day == AdUtil.AdMobDayGroup.GROUP_B) {
            adsDekh[0] = AdUtil.groupBInterIds[group][0];
            adsDekh[1] = AdUtil.groupBInterIds[group][1];
        } else if (day == AdUtil.AdMobDayGroup.GROUP_C) {
            adsDekh[0] = AdUtil.groupCInterIds[group][0];
            adsDekh[1] = AdUtil.groupCInterIds[group][1];
        }
        return adsDekh;
    }

    /**
     * Returns eight indices, 0 and then round(i × priceIndex / 7) for i from 1 to 7. For 13, that
     * gives 0, 2, 4, 6, 7, 9, 11, 13. Below 7, it returns null, and the caller rebuilds the
     * waterfall instead.
     */
    public static int[] buildWeightedIndices(int priceIndex) {
        int[] indices = null;

        if (priceIndex >= 7) {
            indices = new int[8];
            indices[0] = 0;
            for (int i = 1; i < 8; i++) {
                indices[i] = Math.round((i) * ((float) (priceIndex) / 7f));
            }
        }
        return indices;
    }
}
