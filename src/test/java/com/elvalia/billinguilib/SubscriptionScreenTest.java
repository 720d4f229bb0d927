/*
 * Drives the subscription screen in Robolectric over a bare FragmentActivity whose only view is a
 * FrameLayout. Each test opens the fragment through SubscriptionFragment.Companion.show and
 * records every purchase result and the dismiss signal in one shared list. setUp holds
 * Choreographer frames and moves Rx io work onto the calling thread, so each nextFrame step runs a
 * fixed, repeatable amount of main-thread work. tearDown undoes the Rx change. open must run after
 * setUp; it returns the screen's root, which the tests then probe by id and click.
 */
package com.elvalia.billinguilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.elvalia.billinglib.PurchaseResult;
import com.elvalia.billinguilib.events.SubscriptionLaunchType;
import com.elvalia.billinguilib.fragment.OnBoardingStrategy;
import com.elvalia.billinguilib.fragment.SubscriptionConfig;
import com.elvalia.billinguilib.fragment.SubscriptionFragment;
import com.elvalia.privacy.PrivacyConsent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.billing.purchase.BillingManager;
import app.billing.ui.R;
import app.core.main.setup.SubscriptionInitializer;

/** The subscription screen as the home and share screens open it, over a plain host screen. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionScreenTest {
    /**
     * Arbitrary view id given to the host's FrameLayout; show places the fragment into the view
     * with this id, so both uses must agree.
     */
    private static final int CONTAINER = 4711;
    /**
     * Holds, in order, each value the screen passes to its result callback and the string
     * "dismissed" from its dismiss callback; an empty list means neither fired. JUnit builds a new
     * instance for each test, so the list starts empty every time.
     */
    private final List<Object> results = new ArrayList<>();
    private FragmentActivity host;

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true); // the buy button pulses for ever: hold the frames
        // With frames paused and a 1 ms frame delay, each 1 ms idle of the main looper releases
        // exactly one frame, so an endless animation cannot keep the looper busy.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        // Trampoline makes work scheduled on the io scheduler run synchronously on the test
        // thread, so anything it posts back is already queued when nextFrame runs the looper.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Resets the shared BillingManager so no instance left by an earlier test carries into
        // this one before initSubscriptions runs.
        BillingManager.setInstance(null);
        SubscriptionInitializer.initSubscriptions(org.robolectric.RuntimeEnvironment.getApplication());
        // setup() takes the host through create, start and resume, so the fragment is shown into a
        // resumed activity.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        container.setId(CONTAINER);
        host.setContentView(container);
    }

    @After
    public void tearDown() {
        // Restores the default Rx scheduler handlers so the trampoline does not leak into other
        // test classes in the same JVM.
        RxJavaPlugins.reset();
    }

    /** Runs what is posted to the main thread, with one animation frame (1 ms of app time). */
    private static void nextFrame() {
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
    }

    private View open(String productId) {
        // A null productId opens the group's product list, while an id opens that product's
        // purchase page. Both callbacks return Unit.INSTANCE because they are Kotlin function
        // types.
        SubscriptionFragment.Companion.show(host.getSupportFragmentManager(), CONTAINER,
                new SubscriptionConfig(SubscriptionLaunchType.createMain(), OnBoardingStrategy.DONT_ONBOARD, productId),
                result -> { results.add(result); return Unit.INSTANCE; },
                () -> { results.add("dismissed"); return Unit.INSTANCE; });
        nextFrame(); // the screen and its page
        nextFrame(); // what the billing streams posted
        // Null here would mean the screen never attached to the host.
        return host.findViewById(R.id.containerSubscription);
    }

    /**
     * Reads the productTitle text of each direct child of productList in order. Each child must
     * hold a productTitle TextView, otherwise the cast or getText fails.
     */
    private static List<String> productTitles(View page) {
        ViewGroup list = page.findViewById(R.id.productList);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.productTitle)).getText().toString());
        }
        return titles;
    }

    /** Features and the group's products; with no store, no prices and the "not available" card; close ends it. */
    @Test
    public void subscriptionScreenShowsFeaturesAndProductsAndCloses() {
        View page = open(null);

        // The features list is expected to hold eight entries.
        assertEquals(8, ((androidx.recyclerview.widget.RecyclerView) page.findViewById(R.id.recyclerViewFeatures)).getAdapter().getItemCount());
        assertEquals("[Monthly, Yearly]", productTitles(page).toString());
        // With no store connection, the card saying billing is not available is shown.
        assertEquals(View.VISIBLE, page.findViewById(R.id.cardViewPlayBillingNotAvailable).getVisibility());

        page.findViewById(R.id.getBtn).performClick(); // no store details: nothing to buy
        nextFrame();
        // The buy tap reached neither callback.
        assertTrue(results.isEmpty());

        page.findViewById(R.id.closeBtn).performClick();
        nextFrame();
        // Close fires only the dismiss callback, exactly once, and removes the screen's root from
        // the host.
        assertEquals("[dismissed]", results.toString());
        assertNull(host.findViewById(R.id.containerSubscription));
        // Neither showing nor closing the screen marks privacy consent as given.
        assertFalse(PrivacyConsent.isConsentGiven(host));
    }

    /** A product id opens the purchase page for that one in-app product with the cover; restore finds nothing. */
    @Test
    public void purchaseProductPageShowsOneProductAndRestoresNothing() {
        View page = open("meldero.virtual.makeup.key.pro");

        assertEquals("[meldero.virtual.makeup.key.pro]", productTitles(page).toString());
        // The cover is identified by the resource id its drawable was created from, read through
        // the Robolectric shadow.
        assertEquals(meldero.virtual.makeup.camera.editor.R.drawable.purchase_cover,
                shadowOf(((android.widget.ImageView) page.findViewById(R.id.coverImage)).getDrawable()).getCreatedFromResId());

        page.findViewById(R.id.restoreBtn).performClick();
        nextFrame();
        // Restore with nothing to restore still reports through a toast, and passes nothing to the
        // result callback.
        assertEquals(host.getString(R.string.subscription_restored), ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
        assertFalse(PrivacyConsent.isConsentGiven(host));
    }
}
