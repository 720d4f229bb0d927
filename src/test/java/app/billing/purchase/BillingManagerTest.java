/*
 * Robolectric tests of the billing manager singleton with no store connection. A purchase emits a
 * loading result and then an error, and subscription ids saved in the purchase database decide
 * whether privacy consent counts as given. Each test resets the singleton and runs RxJava io work
 * on the calling thread, so streams finish inside the test once the main looper is idled.
 */
package app.billing.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.android.billingclient.api.SkuDetails;
import com.elvalia.billinglib.ProductType;
import com.elvalia.billinglib.PurchaseResult;
import com.elvalia.privacy.PrivacyConsent;

import java.util.Collections;
import java.util.List;

import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    private Application app;
    private BillingManager manager;

    @Before
    public void setUp() {
        // Trampoline runs io-scheduled work synchronously, so subscriptions complete before the
        // asserts; tearDown resets the hooks so later tests get the real schedulers again.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        app = RuntimeEnvironment.getApplication();
        // Clearing the singleton before getInstance gives each test a fresh manager bound to this
        // test's application instead of one kept from an earlier test.
        BillingManager.setInstance(null);
        manager = BillingManager.getInstance(app);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** With no store the purchase ends in an error result, and the app stays unpaid. */
    @Test
    public void purchaseWithoutStoreFailsAndStaysUnpaid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SkuDetails yearly = new SkuDetails("{\"productId\":\"yearly\",\"type\":\"subs\",\"title\":\"Yearly\",\"price\":\"$9.99\"}");

        TestObserver<Resource<PurchaseResult>> purchase = manager.purchase(activity, yearly, ProductType.SUBSCRIPTION).test();
        // Idling the main looper delivers the callbacks the purchase flow posted there, so the
        // stream reaches its last value before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        purchase.assertComplete().assertNoErrors();
        List<Resource<PurchaseResult>> results = purchase.values();
        assertTrue(results.get(0).isLoading());
        Resource<PurchaseResult> last = results.get(results.size() - 1);
        assertTrue(last.isError());
        assertNull(last.getData());
        // The failed purchase must leave consent off.
        assertFalse(PrivacyConsent.isConsentGiven(app));
        // Sku detail queries fail the same way without a store: the value at index 1 must be an
        // error.
        manager.querySubscriptionSkuDetails(Collections.singletonList("yearly")).test()
                .assertValueAt(1, Resource::isError);
    }

    /** The stored purchases are mirrored into PrivacyConsent: one of the app's subscriptions counts, another product id does not. */
    @Test
    public void storedPurchaseOfAnAppSubscriptionIsMirroredIntoConsent() {
        // monthly1z is not one of the app's product ids, so saving it leaves consent off; the idle
        // lets the database observer deliver the change.
        manager.purchasedDatabase.subscriptionDao().save(Collections.singletonList("monthly1z"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PrivacyConsent.isConsentGiven(app));

        // Saving yearly, an app subscription, turns consent on, and the per-item purchased stream
        // then reports yearly as bought.
        manager.purchasedDatabase.subscriptionDao().save(Collections.singletonList("yearly"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrivacyConsent.isConsentGiven(app));
        assertEquals(Boolean.TRUE, manager.observeItemPurchased("yearly").blockingFirst());
    }
}
