/*
 * Robolectric tests of the ad classes' request flow, read back from log output. Each request is
 * logged under the Ads tag with its unit name, and each ad event is logged under the analytics tag
 * as space-separated key=value pairs. The native ad, the dialog panel and the interstitial walk an
 * eight-rung price order from the highest price down, retry on timers that advance when the main
 * looper is idled, and show or hide the activity's container. The banner hides its container when
 * no ad comes.
 */
package com.elvalia.adlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalia.ads.AdSplashActivity;
import com.google.android.gms.ads.MediaContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * The ad classes hosted in a plain activity with one LinearLayout container, on the no-fill ad
 * stand-ins. Their state is static and outlives a test, so each test starts from the defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLibTest {
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;
    private LinearLayout container;

    @Before
    public void host() {
        // Puts every static back to its default: the waterfall and remote-config switches on, no
        // remote order and the default order of eight.
        AdUtil.waterfallEnabled = true;
        AdUtil.remoteConfigEnabled = true;
        AdUtil.remoteWaterfall = null;
        AdInterstitial.applyWaterfall(new int[]{0, 13, 30, 45, 55, 62, 74, 89});
        // No loaded interstitial or exit ad is kept from an earlier test.
        AdInterstitial.interstitialAd = null;
        AdInterstitial.mode = 0;
        AdInterstitial.lastMode = -1;
        // Zeroed times put the last show and the last dialog request far in the past, so no
        // interval holds back the first call.
        AdInterstitial.lastShowTime = 0;
        ExitAdProvider.exitAd = null;
        AdNativeDialog.lastRequestTime = 0;

        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        container = new LinearLayout(activity);
        // The container gets a generated id because the native ad and the banner are given the
        // container's id, not the view itself.
        container.setId(View.generateViewId());
        activity.setContentView(container);
    }

    /**
     * Returns the rest of each Ads-tag line that starts with prefix, in log order; e.g. "native
     * request native_1500" gives "native_1500".
     */
    private static List<String> adLog(String prefix) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            if (item.msg.startsWith(prefix)) {
                lines.add(item.msg.substring(prefix.length()));
            }
        }
        return lines;
    }

    /** The AD_EVENT lines the analytics stand-in logged, as key/value maps. */
    private static List<Map<String, String>> adEvents() {
        List<Map<String, String>> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.startsWith("AD_EVENT ")) {
                Map<String, String> event = new HashMap<>();
                // Drops the 9-character "AD_EVENT " prefix, splits on spaces and cuts each pair at
                // its first '='; e.g. "req_order=7" maps req_order to "7".
                for (String pair : item.msg.substring(9).split(" ")) {
                    event.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
                events.add(event);
            }
        }
        return events;
    }

    private AdNative nativeAd(int[] ids) {
        // Constructing the ad starts its load, so the tests only idle the looper afterwards.
        return new AdNative(activity, ids, container.getId(), R.layout.admob_native_ad_app_install_front, false, 197);
    }

    /** A filled ad that marks its destroy, and whether its headline was read after it. */
    private static UnifiedNativeAd loadedAd(boolean[] destroyed, boolean[] boundAfterDestroy) {
        // destroy sets destroyed[0], and a headline read after that sets boundAfterDestroy[0],
        // which is how a bind after destroy is caught.
        return new UnifiedNativeAd() {
            public void destroy() { destroyed[0] = true; }
            public String getBody() { return "Body"; }
            public String getCallToAction() { return "Install"; }
            public String getHeadline() { boundAfterDestroy[0] |= destroyed[0]; return "Headline"; }
            public Image getIcon() { return null; }
            public MediaContent getMediaContent() { return () -> 2f; }
            public String getMediationAdapterClassName() { return null; }
            public String getPrice() { return null; }
            public Double getStarRating() { return null; }
            public String getStore() { return null; }
        };
    }

    @Test
    public void nativeAdStepsDownTheWaterfallAndLeavesTheContainerEmpty() {
        int[] ids = AdNative.getTestGroupIds(activity);
        int group = PreferenceManager.getDefaultSharedPreferences(activity).getInt("native_group_key", 0);
        // The stored group is 1-based: 1 picks group A's table, 2 picks B's and 3 picks C's.
        int[][] groupIds = new int[][][]{AdNative.testGroupAIds, AdNative.testGroupBIds, AdNative.testGroupCIds}[group - 1];
        int day = AdUtil.getDayIndex(AdUtil.AdMobDayGroup.fromValue(group));
        // The first two ids come from that group's row for today's day index, and the third from
        // frontAdIds.
        assertEquals(groupIds[day][0], ids[0]);
        assertEquals(groupIds[day][1], ids[1]);
        assertEquals(AdNative.frontAdIds[2], ids[2]);

        nativeAd(ids);
        ShadowLooper.idleMainLooper();

        // Eight rungs, highest price first, each one asked once and none filled.
        List<String> requests = adLog("native request ");
        assertEquals(8, requests.size());
        assertEquals("native_1500", requests.get(0));
        assertEquals("native_0000", requests.get(7));
        assertEquals(0, container.getChildCount());
        // Each rung is logged with its price, its place and its failure.
        List<Map<String, String>> events = adEvents();
        assertEquals(8, events.size());
        // req_price 15.0 belongs to the first unit, native_1500, and req_order counts from 0, so
        // the eighth request has order 7.
        assertEquals("15.0", events.get(0).get("req_price"));
        assertEquals("7", events.get(7).get("req_order"));
        assertEquals("false", events.get(7).get("result"));
    }

    @Test
    public void nativeAdWaterfallAsksTheFloorAgainTwiceAfter15Seconds() {
        nativeAd(AdNative.getTestGroupIds(activity));
        ShadowLooper.idleMainLooper();
        assertEquals(8, adLog("native request ").size());

        // Sixty seconds of idle time after the failed round add exactly two requests, both for the
        // floor unit, native_0000, and no new round from the top.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        List<String> requests = adLog("native request ");
        assertEquals(10, requests.size());
        assertEquals("native_0000", requests.get(8));
        assertEquals("native_0000", requests.get(9));
    }

    @Test
    public void nativeAdWithoutWaterfallRetriesAfter15SecondsRefreshesOnResumeAfterAnHourAndDestroyDropsItsRetry() {
        AdUtil.waterfallEnabled = false;
        AdNative ad = nativeAd(AdNative.frontAdIds);
        ShadowLooper.idleMainLooper();
        // The first unit, then eight more round the list, then a pause of 15 s.
        assertEquals(9, adLog("native request ").size());
        assertEquals("admob_native_front_highest", adLog("native request ").get(8));
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals(18, adLog("native request ").size());

        // Backdating the last load by 61 minutes makes the resume refresh, which adds another 9
        // requests, for 27.
        ad.lastLoadTime = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(61);
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(27, adLog("native request ").size());

        // Destroying the screen drops the second 15 s retry.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // The count stays at 27 through 60 s of idle time, so no pending retry survives the
        // destroy.
        assertEquals(27, adLog("native request ").size());
    }

    @Test
    public void aLoadedNativeAdFillsTheContainerInTheTextColourAndHideDestroysIt() {
        // Color.WHITE, the last argument, becomes the headline's text colour.
        AdNative ad = new AdNative(activity, AdNative.frontAdIds, container.getId(), R.layout.admob_native_ad_app_install_front, false, Color.WHITE);
        boolean[] destroyed = {false};
        // Setting nativeAd directly skips loading; showUnifiedAd inflates the layout into the
        // container and binds the ad's texts.
        ad.nativeAd = loadedAd(destroyed, new boolean[1]);
        ad.showUnifiedAd(activity);

        View shown = container.getChildAt(0);
        TextView headline = shown.findViewById(R.id.appinstall_headline);
        assertEquals("Headline", headline.getText().toString());
        assertEquals(Color.WHITE, headline.getCurrentTextColor());
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The media height is half the screen width, capped at maxHeight; e.g. a 320-pixel-wide
        // screen gives 160 unless maxHeight is lower.
        assertEquals(Math.min(width / 2, ad.maxHeight), shown.findViewById(R.id.appinstall_media).getLayoutParams().height);

        // hideAd both hides the container and destroys the ad.
        ad.hideAd(activity);
        assertEquals(View.GONE, container.getVisibility());
        assertTrue(destroyed[0]);
    }

    @Test
    public void interstitialLoadsWhenAskedWithoutAnAdAndDropsItAfterTheWaterfall() {
        // With no interstitial loaded, asking to show starts a load instead, and nothing is shown.
        AdInterstitial.showAdWithDefaultDelay(activity);
        ShadowLooper.idleMainLooper();
        // The eight rungs, then one more from the top before the ad is given up.
        List<String> requests = adLog("interstitial request ");
        assertEquals(9, requests.size());
        assertEquals("inter_2500", requests.get(0));
        assertEquals("inter_0000", requests.get(7));
        // The first event lists the whole order as prices from 25.0 down to 0.0, matching the
        // units inter_2500 to inter_0000.
        assertEquals("25.0,12.5,6.5,4.0,2.45,1.5,0.6,0.0", adEvents().get(0).get("waterfall"));
        // After the ninth miss the ad is dropped to null and no splash activity is started.
        assertNull(AdInterstitial.interstitialAd);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void interstitialKeepsItsMinimumInterval() {
        List<InterstitialAd> shown = new ArrayList<>();
        // A loaded interstitial whose show only records itself, so the test sees whether and when
        // show runs.
        AdInterstitial.interstitialAd = new InterstitialAd(activity) {
            @Override
            public boolean isLoaded() {
                return true;
            }

            @Override
            public void show() {
                shown.add(this);
            }
        };
        // Shown 10 s ago: within the minimum interval, the call starts no splash and shows
        // nothing.
        AdInterstitial.lastShowTime = System.currentTimeMillis() - 10_000;
        AdInterstitial.showAdWithDefaultDelay(activity);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(shown.isEmpty());

        // Shown 16 s ago: the interval has passed, so the splash starts first and show runs only
        // after a further 800 ms, setting lastShowTime to about now.
        AdInterstitial.lastShowTime = System.currentTimeMillis() - 16_000;
        AdInterstitial.showAdWithDefaultDelay(activity);
        ShadowLooper.idleMainLooper();
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdSplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(shown.isEmpty());
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        assertEquals(1, shown.size());
        assertTrue(System.currentTimeMillis() - AdInterstitial.lastShowTime < 5_000);
    }

    @Test
    public void nativeAdInADialogPanelLoadsAtOnceAndHides() {
        // Constructing the dialog starts loading at once: all eight rungs fail, and the callback
        // counts each failure.
        AdNativeDialog dialog = new AdNativeDialog(activity, 197);
        int[] failures = {0};
        dialog.callback = new AdNativeDialog.AdEventListener() {
            @Override
            public void onAdFailedToLoad() {
                failures[0]++;
            }

            @Override
            public void onAdOpened() {
            }
        };
        ShadowLooper.idleMainLooper();
        assertEquals(8, adLog("native request ").size());
        assertEquals(8, failures[0]);

        // With nothing loaded the panel stays empty, and it asks again.
        dialog.showAd(activity, container, R.layout.admob_native_ad_app_install_front);
        ShadowLooper.idleMainLooper();
        assertEquals(0, container.getChildCount());
        // Showing with nothing loaded starts a second round of eight, taking the count from 8 to
        // 16.
        assertEquals(16, adLog("native request ").size());

        dialog.hideLayout(container);
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void aDialogAdAsksOneRoundAtATimeAndAfterAMissOnTheFloorStartsAtTheTop() {
        AdNativeDialog dialog = new AdNativeDialog(activity, 197);
        // Shown while its first round is still asking: no second round starts beside it.
        dialog.showAd(activity, container, R.layout.admob_native_ad_app_install_front);
        ShadowLooper.idleMainLooper();
        assertEquals(8, adLog("native request ").size());

        // The floor filled, and the next show missed there: the round after asks all eight again.
        dialog.adIndex = 7;
        dialog.onAdOpened(activity);
        dialog.showAd(activity, container, R.layout.admob_native_ad_app_install_front);
        ShadowLooper.idleMainLooper();
        // The next show first asks the floor alone again (request 9, native_0000); after that
        // miss, the following show runs a full round, 9 + 8 = 17.
        assertEquals("native_0000", adLog("native request ").get(8));
        dialog.showAd(activity, container, R.layout.admob_native_ad_app_install_front);
        ShadowLooper.idleMainLooper();
        assertEquals(17, adLog("native request ").size());
    }

    @Test
    public void aDialogAdThatWasHiddenIsNotBoundAgain() {
        AdNativeDialog dialog = new AdNativeDialog(activity, 197);
        ShadowLooper.idleMainLooper();
        boolean[] destroyed = {false};
        boolean[] boundAfterDestroy = {false};
        // A filled ad is injected, with the last request time set to now, and showAd binds it into
        // the container.
        dialog.nativeAd = loadedAd(destroyed, boundAfterDestroy);
        AdNativeDialog.lastRequestTime = System.currentTimeMillis();
        dialog.showAd(activity, container, R.layout.admob_native_ad_app_install_front);
        assertEquals(1, container.getChildCount());

        dialog.hideLayout(container);
        // After hideLayout destroyed the ad, this show must not read it again.
        dialog.showAd(activity, container, R.layout.admob_native_ad_app_install_front);
        assertTrue(destroyed[0]);
        assertFalse(boundAfterDestroy[0]);
    }

    @Test
    public void homeAdSetupLoadsTheInterstitialOnTheRemoteOrderAndTheExitAdOnceAndABannerHidesUnfilled() {
        // A remote order replaces the default one, so the first interstitial request becomes
        // inter_0550 instead of inter_2500.
        AdUtil.remoteWaterfall = new int[]{0, 5, 11, 21, 30, 40, 50, 60};
        AdUtil.f(activity);
        ShadowLooper.idleMainLooper();
        assertEquals("inter_0550", adLog("interstitial request ").get(0));

        ExitAdProvider.loadExitAd(activity);
        AdNativeDialog exitAd = ExitAdProvider.exitAd;
        // A second loadExitAd keeps the same dialog, so only one round of eight native requests is
        // made.
        ExitAdProvider.loadExitAd(activity);
        assertSame(exitAd, ExitAdProvider.exitAd);
        ShadowLooper.idleMainLooper();
        assertEquals(8, adLog("native request ").size());

        // The banner asks the ad SDK and hides its container when no ad comes.
        new AdBanner(activity, container.getId());
        // The container stays visible until the failed banner load is handled on the main looper.
        assertEquals(View.VISIBLE, container.getVisibility());
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, container.getVisibility());
    }
}
