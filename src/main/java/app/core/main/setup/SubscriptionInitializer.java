/*
 * Picks which pair of subscription product ids the billing manager offers, using a group number
 * kept in GroupPreferences, then mirrors purchase state into the privacy consent flag. On first
 * run the group comes from the clock, is saved, and is reported once as a tracking event. Later
 * runs reuse the saved group. After the products are registered, a purchase stream is subscribed,
 * and each Boolean it emits is passed to PrivacyConsent.setPurchased on the main thread.
 */
package app.core.main.setup;

import android.app.Application;

import app.billing.purchase.BillingManager;

import app.billing.purchase.datasource.products.subscriptions.SubscriptionProduct;

import com.elvalia.privacy.PrivacyConsent;

import com.elvalia.billinglib.datasource.products.subscriptions.SubscriptionType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import lib.analytics.events.EventTracker;

import lib.analytics.events.TrackingEvent;

public final class SubscriptionInitializer {
    public static final void initSubscriptions(final Application application) {
        Intrinsics.checkNotNullParameter(application, "application");
        // Any exception during setup ends the method silently and skips the later steps. Values
        // and errors that the purchase stream emits later fall outside this try.
        try {
            BillingManager billingManager = BillingManager.Companion.getInstance(application);
            GroupPreferences groupPreferences = new GroupPreferences(application);
            int groupId = groupPreferences.getGroupId();
            String[] strArr = {"monthly1a", "yearly1a"};
            String[] strArr2 = {"monthly1b", "yearly1b"};
            String[] strArr3 = {"monthly1c", "yearly1c"};
            String[] strArr4 = {"monthly1d", "yearly1d"};
            // First launch: pick a group from 1 to 4, store it and report it
            if (groupId == 0) {
                // The clock in milliseconds modulo 4 gives 0 to 3, and adding 1 gives 1 to 4. For
                // example, a reading ending in 1234 gives 1234 % 4 = 2, which is group 3.
                groupId = (int) ((System.currentTimeMillis() % ((long) 4)) + 1);
                groupPreferences.setGroupId(groupId);
                EventTracker.INSTANCE.track(new TrackingEvent.Builder().build("subscription_group", String.valueOf(groupId)));
            }
            // Each group adds its monthly product, then its yearly one; group 2 gives monthly1b
            // and yearly1b. A stored id outside 1 to 4 leaves the list empty, and that empty list
            // is still passed to updateSubscriptions.
            ArrayList arrayList = new ArrayList();
            if (groupId != 1) {
                if (groupId != 2) {
                    if (groupId != 3) {
                        if (groupId == 4) {
                            arrayList.add(new SubscriptionProduct(strArr4[0], SubscriptionType.MONTHLY));
                            arrayList.add(new SubscriptionProduct(strArr4[1], SubscriptionType.YEARLY));
                        }
                    } else {
                        arrayList.add(new SubscriptionProduct(strArr3[0], SubscriptionType.MONTHLY));
                        arrayList.add(new SubscriptionProduct(strArr3[1], SubscriptionType.YEARLY));
                    }
                } else {
                    arrayList.add(new SubscriptionProduct(strArr2[0], SubscriptionType.MONTHLY));
                    arrayList.add(new SubscriptionProduct(strArr2[1], SubscriptionType.YEARLY));
                }
            } else {
                arrayList.add(new SubscriptionProduct(strArr[0], SubscriptionType.MONTHLY));
                arrayList.add(new SubscriptionProduct(strArr[1], SubscriptionType.YEARLY));
            }
            billingManager.updateSubscriptions(arrayList);
            // The subscription runs on the IO scheduler and results arrive on the main thread,
            // where the purchased flag is written for each emitted value.
            billingManager.observeItemPurchased("").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                @Override
                public final void accept(Boolean bool) {
                    Application app = application;
                    Intrinsics.checkNotNull(bool);
                    PrivacyConsent.setPurchased(app, bool.booleanValue());
                }
            });
        } catch (Exception unused) {
        }
    }
}
