/*
 * Checks the start-up work MainApplication runs under Robolectric. The subscription group stored
 * in preferences picks which monthly and yearly product ids the billing manager registers, and the
 * feature screen gets its feature list and cover. The products helper joins each registered sku id
 * and type as "id TYPE;" in registration order.
 */
package app.core.main;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.billing.purchase.BillingManager;
import app.billing.purchase.datasource.products.subscriptions.SubscriptionProduct;
import app.billing.ui.features.FeatureScreenLauncher;
import app.core.main.setup.GroupPreferences;
import app.core.main.setup.SubscriptionInitializer;
import meldero.virtual.makeup.camera.editor.R;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    private static String products(Application app) {
        StringBuilder ids = new StringBuilder();
        for (SubscriptionProduct product : BillingManager.getInstance(app).getSubscriptions()) {
            ids.append(product.getSkuId()).append(' ').append(product.getType()).append(';');
        }
        return ids.toString();
    }

    /** The start stores a group (1-4), registers its monthly and yearly products and the feature list. */
    @Test
    public void startRunsTheInitializers() {
        Application app = RuntimeEnvironment.getApplication();
        int group = new GroupPreferences(app).getGroupId();
        // The group number maps to a letter, 1 to 'a': e.g. group 3 gives 'a' + 2 = 'c', so the
        // expected ids are monthly1c and yearly1c.
        String letter = String.valueOf((char) ('a' + group - 1));

        // Robolectric creates the manifest's application class and runs its onCreate, so the
        // initializers have already run here.
        assertEquals(MainApplication.class, app.getClass());
        assertEquals("monthly1" + letter + " MONTHLY;yearly1" + letter + " YEARLY;", products(app));
        assertEquals(8, FeatureScreenLauncher.INSTANCE.getFeatures().size());
        assertEquals(R.drawable.purchase_cover, FeatureScreenLauncher.INSTANCE.getCoverDrawable());
    }

    /** A stored group is kept on later starts. */
    @Test
    public void storedGroupIsReused() {
        Application app = RuntimeEnvironment.getApplication();
        // A group is stored before the initializer runs, so this checks reuse rather than a fresh
        // pick.
        new GroupPreferences(app).setGroupId(3);

        // Running the initializer again must keep group 3 and register the 'c' products, not draw
        // a new group.
        SubscriptionInitializer.initSubscriptions(app);

        assertEquals(3, new GroupPreferences(app).getGroupId());
        assertEquals("monthly1c MONTHLY;yearly1c YEARLY;", products(app));
    }
}
