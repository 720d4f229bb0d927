/*
 * Builds and owns the billing object graph for the app and exposes it through reactive calls. The
 * constructor wires an in-app chain and a subscription chain. Each chain runs from a
 * BillingClientProvider through a local source and a repository to a purchase object and a SKU
 * details query. The constructor then runs initialize, which reloads both chains, keeps privacy
 * consent in step with purchase state and refreshes purchases. purchase reloads the matching
 * client before starting its flow and refreshes purchases after a success, while the companion
 * keeps one shared instance in a volatile static field.
 */
package app.billing.purchase;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.SkuDetails;
import com.elvalia.billinglib.ProductType;
import com.elvalia.billinglib.PurchaseResult;
import com.elvalia.billinglib.datasource.products.subscriptions.SubscriptionType;
import com.elvalia.billinglib.datasource.purchased.PurchasedDatabase;
import com.elvalia.privacy.PrivacyConsent;

import app.billing.logging.ErrorLogger;
import app.billing.purchase.client.BillingClientProvider;
import app.billing.purchase.datasource.billing.BillingDataSource;
import app.billing.purchase.datasource.preferences.Preferences;
import app.billing.purchase.datasource.products.inapp.InAppLocalSource;
import app.billing.purchase.datasource.products.subscriptions.SubscriptionLocalSource;
import app.billing.purchase.datasource.products.subscriptions.SubscriptionProduct;
import app.billing.purchase.datasource.purchased.inapp.local.PurchasedDataSource;
import app.billing.purchase.datasource.purchased.inapp.mapper.InAppDataMapper;
import app.billing.purchase.datasource.purchased.inapp.remote.InAppRepository;
import app.billing.purchase.datasource.purchased.subscriptions.local.SubscriptionDataSource;
import app.billing.purchase.datasource.purchased.subscriptions.mapper.SubscriptionDataMapper;
import app.billing.purchase.datasource.purchased.subscriptions.remote.SubscriptionRepository;
import app.billing.purchase.repository.billing.BillingUseCase;
import app.billing.purchase.repository.products.inapp.InAppSkuDetails;
import app.billing.purchase.repository.products.subscriptions.SubscriptionSkuDetails;
import app.billing.purchase.repository.purchased.inapp.InAppPurchase;
import app.billing.purchase.repository.purchased.subscriptions.SubscriptionPurchase;
import app.billing.purchase.rx.RxExtensions;
import app.billing.purchase.tracking.PurchaseTracker;
import app.billing.purchase.usecase.PurchaseManager;
import app.billing.purchase.usecase.PurchasedUseCase;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class BillingManager {

    /**
     * Passed to PrivacyConsent when consent changes; the constructor also hands it to the
     * database, the three providers and Preferences.
     */
    public final Context context;

    /**
     * Starts as monthly, weekly, yearly and lifetime in that order. This same list object is given
     * to PurchasedUseCase in the constructor, so updateSubscriptions changes it in place instead
     * of replacing it, and fetchYearlySkuDetails scans it for the YEARLY entry.
     */
    public final ArrayList<SubscriptionProduct> subscriptions = CollectionsKt.arrayListOf(
            SubscriptionProduct.Companion.getMonthly(),
            SubscriptionProduct.Companion.getWeekly(),
            SubscriptionProduct.Companion.getYearly(),
            SubscriptionProduct.Companion.getLifetime()
    );

    /**
     * Holds every subscription this class starts itself: the reloads and consent sync in
     * initialize, the yearly SKU fetch and each purchase refresh. Every call of those methods adds
     * one more entry.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Supplies the in-app and subscription DAOs to the two purchased data sources.
     */
    public final PurchasedDatabase purchasedDatabase;
    /**
     * Client provider of the in-app chain; it is reloaded in initialize, in reloadAll and before
     * each in-app purchase.
     */
    public final BillingClientProvider inAppBillingClientProvider;

    public final PurchasedDataSource purchasedDataSource;
    public final InAppLocalSource inAppLocalSource;
    public final InAppRepository inAppRepository;
    public final InAppPurchase inAppPurchase;
    public final InAppSkuDetails inAppSkuDetails;

    /**
     * Client provider of the subscription chain; it also answers observeSubscribed.
     */
    public final BillingClientProvider subscriptionBillingClientProvider;
    public final SubscriptionDataSource subscriptionDataSource;
    public final SubscriptionLocalSource subscriptionLocalSource;
    public final SubscriptionRepository subscriptionRepository;
    public final SubscriptionPurchase subscriptionPurchase;
    public final SubscriptionSkuDetails subscriptionSkuDetails;

    public final PurchasedUseCase purchasedUseCase;
    /**
     * Reloaded by refreshPurchases before PurchaseManager.update runs; it also backs
     * BillingDataSource.
     */
    public final BillingClientProvider billingClientProvider;
    public final BillingDataSource billingDataSource;
    public final BillingUseCase billingUseCase;
    /**
     * Holds a PurchaseManager, not a BillingManager; refreshPurchases calls its update once the
     * reload completes.
     */
    public final PurchaseManager billingManager;

    /**
     * Stores the yearly SKU details; fetchYearlySkuDetails resets it when no yearly product is
     * configured.
     */
    public final Preferences preferences;

    public final List<SubscriptionProduct> getSubscriptions() {
        return subscriptions;
    }

    public final Context getContext() {
        return context;
    }

    /**
     * Read from Preferences on each call, with no caching in this class.
     */
    public final int getSavedVersion() {
        return preferences.getVersion();
    }

    @NotNull
    public final Observable<Resource<List<SkuDetails>>> queryInAppSkuDetails(@NotNull List<String> productIds) {
        // Throws at once on a null list, before any query is built; the query runs on whatever
        // scheduler the caller picks.
        Intrinsics.checkParameterIsNotNull(productIds, "productIds");
        return inAppSkuDetails.query(productIds);
    }

    /**
     * Same as the in-app query but against the subscription chain; fetchYearlySkuDetails adds its
     * own schedulers on top of it.
     */
    @NotNull
    public final Observable<Resource<List<SkuDetails>>> querySubscriptionSkuDetails(@NotNull List<String> productIds) {
        Intrinsics.checkParameterIsNotNull(productIds, "productIds");
        return subscriptionSkuDetails.query(productIds);
    }

    @NotNull
    public final Observable<Boolean> observeSubscribed() {
        // Subscribes upstream on the IO scheduler and delivers on the Android main thread, so
        // subscribers may touch views directly.
        Observable<Boolean> isSubscribed = subscriptionBillingClientProvider
                .isSubscribed()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        Intrinsics.checkExpressionValueIsNotNull(isSubscribed, "subscriptionBillingClien\u2026dSchedulers.mainThread())");
        return isSubscribed;
    }

    @NotNull
    public final Observable<Boolean> observeItemPurchased(@NotNull String productId) {
        Intrinsics.checkParameterIsNotNull(productId, "productId");
        // Only moves subscription to IO and does not switch back to the main thread, so UI callers
        // must add observeOn themselves, as initialize does.
        Observable<Boolean> isItemPurchased = purchasedUseCase
                .isItemPurchased(productId)
                .subscribeOn(Schedulers.io());
        Intrinsics.checkExpressionValueIsNotNull(isItemPurchased, "purchasedUseCase.isItemP\u2026scribeOn(Schedulers.io())");
        return isItemPurchased;
    }

    /**
     * Finds the first YEARLY product in the list. It resets preferences when there is none, and
     * otherwise queries that product's SKU asynchronously and saves the details later on the main
     * thread.
     */
    public final void fetchYearlySkuDetails() {
        SubscriptionProduct yearly = null;

        {
            // The scan stops at the first match, so if two YEARLY entries exist only the earlier
            // one is queried.
            for (Object singleProduct : getSubscriptions()) {
                if (((SubscriptionProduct) singleProduct).getType() == SubscriptionType.YEARLY) {
                    yearly = ((SubscriptionProduct) singleProduct);
                    break;
                }
            }
        }

        // An empty list, or one without a YEARLY entry, ends here with preferences reset and no
        // query made.
        if (yearly == null) {
            preferences.reset();
        }

        if (yearly != null) {
            // Drops loading and error emissions, unwraps the SKU list and takes its first element,
            // so only successful results reach preferences.
            disposables.add(querySubscriptionSkuDetails(CollectionsKt.arrayListOf(new String[]{yearly.getSkuId()}))
                    .filter(SuccessFilter.INSTANCE)
                    .map(SkuDetailsExtractor.INSTANCE)
                    .map(FirstSkuSelector.INSTANCE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<SkuDetails>() {
                        @Override
                        public final void accept(SkuDetails details) {
                            // Only non-null details are written to preferences.
                            if (details != null) {
                                preferences.saveYearlySku(details);
                            }
                        }
                    }));
        }
    }

    /**
     * Tracking of the SKU happens at call time, even if the returned Observable is never
     * subscribed. The flow itself is cold: on subscription it reloads the matching client, then
     * launches the purchase for the activity, and it inspects each result for side effects before
     * passing it on.
     */
    @NotNull
    public final Observable<Resource<PurchaseResult>> purchase(@NotNull final Activity activity,
            @NotNull final SkuDetails product, @NotNull ProductType productType)  {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(product, "product");
        Intrinsics.checkParameterIsNotNull(productType, "productType");

        Observable<Resource<PurchaseResult>> purchaseFlow;

        ((PurchaseTracker) null).INSTANCE.trackPurchase(product.getSku());

        // Only IN_APP and SUBSCRIPTION are handled; any other ProductType value throws
        // NoWhenBranchMatchedException here, before a flow exists.
        switch (productType) {
            case IN_APP:
                // The purchase starts only after reload completes; if reload fails, the flow ends
                // with that error and no purchase is launched.
                purchaseFlow = inAppBillingClientProvider
                        .reload()
                        .doOnComplete(InAppReloadAction.INSTANCE)
                        .andThen(
                                Observable.defer(new Callable<Observable<Resource<PurchaseResult>>>() {
                                    @Override
                                    public final Observable<Resource<PurchaseResult>> call() {
                                        // Built inside defer, so inAppPurchase.purchase is called
                                        // only once reload has finished, not while the chain is
                                        // being assembled.
                                        return inAppPurchase
                                                .purchase(activity, product)
                                                .doOnNext(new Consumer<Resource<PurchaseResult>>() {
                                                    @Override
                                                    public final void accept(
                                                            Resource<PurchaseResult> result) {
                                                        // A PURCHASED result triggers refreshPurchases so
                                                        // PurchaseManager sees the new state; other results
                                                        // pass through with no extra step.
                                                        if (result
                                                                .getData() == PurchaseResult.PURCHASED) {
                                                            refreshPurchases();
                                                        }

                                                        // Errors are logged but still reach the caller,
                                                        // since doOnNext only observes and does not filter.
                                                        if (result.isError()) {
                                                            ((ErrorLogger) null).INSTANCE.log(
                                                                    result.getError());
                                                        }
                                                    }
                                                });
                                    }
                                }));
                Intrinsics.checkExpressionValueIsNotNull(purchaseFlow, "inAppBillingClientProvid\u2026  }\n                    )");
                break;

            case SUBSCRIPTION:
                // Mirrors the in-app branch with the subscription client and purchase object, and
                // adds a consent step on success.
                purchaseFlow = subscriptionBillingClientProvider
                        .reload()
                        .doOnComplete(SubscriptionReloadAction.INSTANCE)
                        .andThen(
                                Observable.defer(new Callable<Observable<Resource<PurchaseResult>>>() {
                                    @Override
                                    public final Observable<Resource<PurchaseResult>> call() {
                                        return subscriptionPurchase
                                                .purchase(activity, product)
                                                .doOnNext(new Consumer<Resource<PurchaseResult>>() {
                                                    @Override
                                                    public final void accept(
                                                            Resource<PurchaseResult> result) {
                                                        // A successful subscription sets privacy consent to
                                                        // true before purchases are refreshed.
                                                        if (result
                                                                .getData() == PurchaseResult.PURCHASED) {
                                                            ((PrivacyConsent) null).setConsent(
                                                                    getContext(), true);
                                                            refreshPurchases();
                                                        }

                                                        if (result.isError()) {
                                                            ((ErrorLogger) null).INSTANCE.log(
                                                                    result.getError());
                                                        }
                                                    }
                                                });

                                    }
                                }));
                Intrinsics.checkExpressionValueIsNotNull(purchaseFlow,
                        "subscriptionBillingClien\u2026  }\n                    )");
                break;

            default:
                throw new NoWhenBranchMatchedException();
        }

        return purchaseFlow;
    }

    /**
     * Called at the end of the constructor, so every field it touches must be assigned by then. It
     * starts two reload chains side by side, and neither waits for the other.
     */
    public final void initialize() {
        CompositeDisposable subscriptionDisposables = disposables;
        // The purchase repository reload starts only after its client has finished reloading. The
        // Completable goes through RxExtensions.withLogging and is then subscribed with no
        // callbacks.
        Completable reload = subscriptionBillingClientProvider.reload()
                .andThen(subscriptionPurchase.reload());
        Intrinsics.checkExpressionValueIsNotNull(reload, "subscriptionBillingClien\u2026hasedRepository.reload())");
        subscriptionDisposables.add(RxExtensions.INSTANCE.withLogging(reload).subscribe());
        CompositeDisposable inAppDisposables = disposables;
        // The in-app chain is subscribed right after, without waiting for the subscription chain.
        reload = inAppBillingClientProvider.reload().andThen(inAppPurchase.reload());
        Intrinsics.checkExpressionValueIsNotNull(reload, "inAppBillingClientProvid\u2026hasedRepository.reload())");
        inAppDisposables.add(RxExtensions.INSTANCE.withLogging(reload).subscribe());
        // Each Boolean emitted for the product id passed here is written to PrivacyConsent on the
        // main thread, so consent follows that purchase state for as long as the subscription
        // lives.
        disposables.add(this.observeItemPurchased("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public final void accept(Boolean it) {
                        Context context = getContext();
                        Intrinsics.checkExpressionValueIsNotNull(it, "it");
                        PrivacyConsent.setConsent(context, it);
                    }
                }));
        // Runs last, once billingClientProvider and the PurchaseManager field are both set.
        refreshPurchases();
    }

    /**
     * Reloads the provider and, only when the reload completes, asks PurchaseManager to update, so
     * a failed reload skips update. It is called from initialize and after each PURCHASED result
     * in purchase.
     */
    public final void refreshPurchases() {
        disposables.add(RxExtensions.INSTANCE.withLogging(billingClientProvider.reload()).subscribe(new Action() {
            @Override
            public final void run() {
                billingManager.update();
            }
        }));
    }

    public final Completable reloadAll() {
        // Unlike initialize, this chains all four reloads strictly in sequence and stops at the
        // first failure. It returns the Completable unsubscribed, so nothing happens until the
        // caller subscribes. Each reload() method is called while the chain is built, but each
        // returned Completable is subscribed only after the previous one completes.
        Completable completable = subscriptionBillingClientProvider.reload()
                .andThen(subscriptionPurchase.reload())
                .andThen(inAppBillingClientProvider.reload())
                .andThen(inAppPurchase.reload());
        Intrinsics.checkExpressionValueIsNotNull(completable, "subscriptionBillingClien\u2026hasedRepository.reload())");
        return completable;
    }

    /**
     * Replaces the product list in place, forwards it to PurchasedUseCase, then fetches the yearly
     * SKU details again, which resets preferences when the new list has no YEARLY product.
     */
    public final void updateSubscriptions(@NotNull List<SubscriptionProduct> appSubscriptions) {
        Intrinsics.checkParameterIsNotNull(appSubscriptions, "appSubscriptions");
        subscriptions.clear();
        subscriptions.addAll(appSubscriptions);
        purchasedUseCase.updateSubscriptions(appSubscriptions);
        this.fetchYearlySkuDetails();
    }

    /**
     * Dependencies are built in order: each chain needs its provider and DAO before its repository
     * and purchase object. PurchasedUseCase needs both purchase objects plus the subscriptions
     * list, which the field initializers have already filled.
     */
    public BillingManager(Context context) {
        this.context = context;
        this.purchasedDatabase = new PurchasedDatabase(context);
        // All three provider fields come from BillingClientProvider.getInstance with the same
        // context.
        this.inAppBillingClientProvider = BillingClientProvider.Companion.getInstance(context);
        this.purchasedDataSource = new PurchasedDataSource(this.purchasedDatabase.inAppDao());
        this.inAppLocalSource = new InAppLocalSource(this.inAppBillingClientProvider);
        this.inAppRepository = new InAppRepository(this.inAppBillingClientProvider,
                this.inAppLocalSource);
        this.inAppPurchase = new InAppPurchase(this.inAppRepository, this.purchasedDataSource,
                new InAppDataMapper());
        this.inAppSkuDetails = new InAppSkuDetails(this.inAppLocalSource);
        this.subscriptionBillingClientProvider =
                BillingClientProvider.Companion.getInstance(context);
        this.subscriptionDataSource =
                new SubscriptionDataSource(this.purchasedDatabase.subscriptionDao());
        this.subscriptionLocalSource =
                new SubscriptionLocalSource(this.subscriptionBillingClientProvider);
        this.subscriptionRepository = new SubscriptionRepository(
                this.subscriptionBillingClientProvider, this.subscriptionLocalSource);
        this.subscriptionPurchase =
                new SubscriptionPurchase(this.subscriptionRepository,
                        this.subscriptionDataSource,
                        new SubscriptionDataMapper());
        this.subscriptionSkuDetails =
                new SubscriptionSkuDetails(this.subscriptionLocalSource);
        this.purchasedUseCase = new PurchasedUseCase(subscriptions, inAppPurchase,
                subscriptionPurchase);
        this.billingClientProvider = BillingClientProvider.Companion.getInstance(context);
        this.billingDataSource =
                new BillingDataSource(billingClientProvider);
        this.billingUseCase = new BillingUseCase(billingDataSource,
                purchasedDataSource,
                subscriptionDataSource);
        this.billingManager =
                new PurchaseManager(billingUseCase);
        this.preferences = new Preferences(context);
        // Must stay last, because initialize reads fields assigned above.
        initialize();
    }

    public static final Companion Companion = new Companion();

    /**
     * Static entry point that delegates to the companion.
     */
    public static BillingManager getInstance(Context context) {
        return Companion.getInstance(context);
    }

    public static final class Companion {
        public Companion() {
        }

        @NotNull
        public final BillingManager getInstance(@NotNull Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            BillingManager existing = getCurrentInstance();
            BillingManager current;
            if (existing != null) {
                current = existing;
            } else {
                synchronized (this) {
                    current = new BillingManager(context);
                    setInstance(current);
                }
            }

            return current;
        }
    }

    /**
     * Ignores the marker and forwards to the main constructor.
     */
    public BillingManager(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    /**
     * volatile makes an instance written by setInstance visible to getCurrentInstance on other
     * threads.
     */
    public static volatile BillingManager instance;

    public static final BillingManager getCurrentInstance() {
        return instance;
    }

    public static final void setInstance(BillingManager billingManager) {
        instance = billingManager;
    }
}
