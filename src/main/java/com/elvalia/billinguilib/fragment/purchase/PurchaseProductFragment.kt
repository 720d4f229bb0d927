/*
 * Runs one product's purchase screen. newInstance packs the arguments, and onCreate reads them
 * back. onCreateView inflates and tracks the view, onViewCreated wires the clicks and the feature
 * list, and onActivityCreated connects the activity-scoped PurchaseViewModel and the
 * BillingManager streams. The view model's view state is pushed into the data binding, and the buy
 * button hands the selected SKU to launchPurchaseFlow, whose loading emissions ResultFilter drops.
 * Purchase and subscription outcomes are written to PrivacyConsent and reported to a Listener
 * found at attach time.
 */
package com.elvalia.billinguilib.fragment.purchase

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.annotation.DrawableRes
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.elvalia.billinglib.PurchaseResult
import com.elvalia.billinguilib.events.SubscriptionLaunchType
import app.billing.purchase.BillingManager
import app.billing.purchase.Resource
import app.billing.ui.R
import core.lib.billingui.data.model.StickerCollectionMapper
import app.billing.ui.databinding.FragmentPurchaseProductBinding
import core.lib.billingui.features.DecorationHelper
import core.lib.billingui.features.FeatureAdapter
import core.lib.billingui.features.FeatureItemFactory
import core.lib.billingui.tracking.ProductTracker
import core.lib.billingui.tracking.SubscriptionTracker
import core.lib.billingui.ui.purchase.PurchaseViewModel
import core.lib.billingui.ui.purchase.analytics.PurchaseAnalytics
import core.lib.billingui.util.FeedbackHelper
import core.lib.billingui.util.ToastHelper
import com.elvalia.privacy.PrivacyConsent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

class PurchaseProductFragment : Fragment() {
    /**
     * Assigned in onCreateView, which is why onDestroy checks isInitialized before touching it.
     */
    private lateinit var binding: FragmentPurchaseProductBinding
    /**
     * Set in onActivityCreated and stays null if no activity or application is available; every
     * use goes through ?. so those calls are then skipped.
     */
    private var viewModel: PurchaseViewModel? = null
    private var productId: String? = null
    /**
     * onCreate turns a missing argument into an empty list, and onViewCreated still guards with a
     * fallback.
     */
    private var features: ArrayList<Feature>? = null

    /**
     * Zero when the caller gave none; it is passed with productId to fetchProduct.
     */
    @DrawableRes private var coverDrawable: Int = 0
    /**
     * Non-null only when the host activity or parent fragment implements Listener; otherwise every
     * callback is dropped.
     */
    private var listener: Listener? = null

    /**
     * Holds the none type until onCreate reads the argument; analytics use it on open and close,
     * and SubscriptionTracker uses it on purchase.
     */
    private var launchType: SubscriptionLaunchType = SubscriptionLaunchType.createNone()

    /**
     * onPurchaseCompleted is only ever called with PURCHASED, from restore or a buy;
     * onSubscriptionActive fires both for an observed subscription and for the close button.
     */
    interface Listener {
        fun onPurchaseCompleted(result: PurchaseResult)
        fun onSubscriptionActive()
    }

    companion object Factory {
        /**
         * The keys written here must match the ones onCreate reads; arguments survive fragment
         * recreation, so the fields are rebuilt from them each time.
         */
        fun newInstance(
            productId: String?,
            @DrawableRes coverDrawable: Int,
            features: ArrayList<Feature>?,

            subscriptionLaunchType: SubscriptionLaunchType

        ): PurchaseProductFragment {
            val fragment = PurchaseProductFragment()
            val bundle = Bundle()
            bundle.putString("KEY_BUNDLE_PRODUCT_ID", productId)
            bundle.putInt("KEY_BUNDLE_COVER_DRAWABLE", coverDrawable)
            bundle.putParcelableArrayList("KEY_BUNDLE_FEATURE_LIST", features)

            bundle.putParcelable("KEY_BUNDLE_LAUNCH_TYPE", subscriptionLaunchType)

            fragment.arguments = bundle
            return fragment
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If both implement Listener, the activity wins over the parent fragment.
        if (context is Listener) {
            listener = context
        } else if (parentFragment is Listener) {
            listener = parentFragment as Listener
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoping to the activity means fragments of the same activity get the same
        // PurchaseViewModel instance.
        viewModel = activity?.application?.let {
            ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(it))
                .get(PurchaseViewModel::class.java)
        }
        viewModel?.fetchProduct(productId, coverDrawable)
        // Tied to viewLifecycleOwner so updates stop with the view; executePendingBindings applies
        // the state at once instead of on the next frame.
        viewModel?.fpViewState()?.observe(viewLifecycleOwner, Observer {
            binding.viewState = it
            binding.executePendingBindings()
        })

        // The not-available card is only made visible here, and clicking it opens the store page
        // through openAppStorePage.
        activity?.let {
            BillingManager.getInstance(it.applicationContext)
                .observeSubscribed()
                .subscribe { isSubscribed ->
                    if (!isSubscribed) {
                        binding.cardViewPlayBillingNotAvailable.visibility = View.VISIBLE
                    }
                }
        }

        // A failure to start the viewer is caught and ignored, so the tap does nothing.
        binding.privacyTv.setOnClickListener {
            try {
                val intent =
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://publisher.example/privacy.txt"))
                startActivity(intent)
            } catch (ex: Exception) {
            }
        }

        binding.termsTv.setOnClickListener {
            try {
                val intent =
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://publisher.example/terms.htm"))
                startActivity(intent)
            } catch (e: Exception) {
            }
        }

        binding.feedbackBtn.setOnClickListener {
            requireActivity().startActivity(FeedbackHelper.createFeedbackIntent())
        }

        // The toast shows on every emission, purchased or not; only a true value marks consent as
        // subscribed and reports PURCHASED. The subscription is kept in disposables.
        binding.restoreBtn.setOnClickListener {
            disposables.add(
                BillingManager.getInstance(requireContext())
                    .reloadAll()
                    .andThen(
                        BillingManager
                            .getInstance(requireContext())
                            .observeItemPurchased("")
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { isPurchased ->
                        ToastHelper.show(requireActivity(), R.string.subscription_restored)
                        if (isPurchased) {
                            activity?.let { it -> PrivacyConsent.setSubscribed(it.applicationContext, true) }
                            listener?.onPurchaseCompleted(PurchaseResult.PURCHASED)
                        }
                    }
            )
        }

        // Unlike restore, this writes both true and false into PrivacyConsent, and only true
        // notifies the listener.
        viewModel?.billingClient()?.observeItemPurchased("")
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe { hasSubscription ->
                activity?.let { PrivacyConsent.setSubscribed(it, hasSubscription) }
                if (hasSubscription) {
                    listener?.onSubscriptionActive()
                }
            }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        productId = arguments?.getString("KEY_BUNDLE_PRODUCT_ID")
        // The elvis covers a null arguments bundle, where getInt's default never applies.
        coverDrawable = arguments?.getInt("KEY_BUNDLE_COVER_DRAWABLE", 0) ?: 0
        features = arguments?.getParcelableArrayList("KEY_BUNDLE_FEATURE_LIST") ?: ArrayList()

        launchType = arguments?.getParcelable("KEY_BUNDLE_LAUNCH_TYPE")
            ?: SubscriptionLaunchType.createNone()
    }

    @SuppressLint("CheckResult")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root itself.
        binding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_purchase_product, container, false)
        // The root must hold focus for the key listener to see the back key.
        binding.root.isFocusableInTouchMode = true
        binding.root.requestFocus()
        binding.root.setOnKeyListener { v, keyCode, event ->

            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                PurchaseAnalytics.sendClosed(launchType)
            }

            // Returning false leaves back handling to the system, so this listener only records
            // analytics.
            return@setOnKeyListener false
        }

        // Runs on every view creation, so returning from the back stack counts as another open.
        ProductTracker.trackOpened()
        PurchaseAnalytics.sendOpened(launchType)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Forwards the tapped product's position to the view model.
        binding.productNavBar.itemSelectedListener = { product ->
            viewModel?.setSubscriptionTypePosition(product.position)
        }

        val featureList = FeatureAdapter()
        activity?.let { featureList.setItems(FeatureItemFactory.getFeatures(it.applicationContext, features?: arrayListOf())) }

        binding.recyclerViewFeatures.adapter = featureList


        // The helper is attached to the list before start is called.
        decorationHelper.attachToRecyclerView(binding.recyclerViewFeatures)
        decorationHelper.start()




        binding.closeBtn.setOnClickListener {
            ProductTracker.trackClosed()
            PurchaseAnalytics.sendClosed(launchType)
            // Closing reuses onSubscriptionActive, so the host sees the same callback as for an
            // active subscription.
            listener?.onSubscriptionActive()
        }

        binding.getBtn.setOnClickListener {
            // Does nothing when the view model is missing or has no selected product.
            viewModel?.getSelectedProduct()?.let { skuDetailsModel ->
                skuDetailsModel.skuDetail.sku.let {
                    sku ->
                    ProductTracker.trackBuyClicked(sku)
                    launchPurchaseFlow(skuDetailsModel)
                }

            }
        }

        binding.cardViewPlayBillingNotAvailable.setOnClickListener { openAppStorePage() }

        binding.infoIcon.setOnClickListener {
            viewModel?.getSkuAction()
        }

        startPulseAnimation()

    }

    /**
     * Tries the store app's market scheme first and falls back to the web page when no app handles
     * it; for package "a.b" both end in details?id=a.b. The fallback itself is not caught.
     */
    private fun openAppStorePage() {
        // Without an activity the id is empty.
        val packageName = activity?.packageName ?: ""
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")
                )
            )
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
    }

    /**
     * Created with the fragment and released in onDestroy, so it outlives individual views.
     */
    private val decorationHelper = DecorationHelper()
    private val disposables = CompositeDisposable()

    /**
     * Scales the buy button from 90% to 100% around its centre and back, 600 ms each way,
     * repeating Int.MAX_VALUE times; onDestroy clears it.
     */
    private fun startPulseAnimation() {
        binding.getBtn
            .startAnimation(
                ScaleAnimation(
                    0.9F,
                    1.0F,
                    0.9F,
                    1.0F,
                    Animation.RELATIVE_TO_SELF,
                    0.5F,
                    Animation.RELATIVE_TO_SELF,
                    0.5F
                ).apply {
                    repeatMode = Animation.REVERSE
                    repeatCount = Int.MAX_VALUE
                    duration = 600
                })

    }

    @SuppressLint("CheckResult")
    private fun launchPurchaseFlow(productModel: StickerCollectionMapper) {
        // Needs an attached activity and a view model. ResultFilter drops loading emissions; only
        // a non-null PURCHASED result updates consent, tracks the launch type and notifies the
        // listener, and any other value is ignored.
        activity?.let {
            viewModel?.billingClient()?.purchase(it, productModel.skuDetail, productModel.productType)
                ?.filter(ResultFilter)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe {
                    val purchaseResult = it.data
                    if (purchaseResult != null) {
                        if (purchaseResult == PurchaseResult.PURCHASED) {
                            activity?.let { it -> PrivacyConsent.setSubscribed(it.applicationContext, true) }
                            SubscriptionTracker.trackPurchased(launchType)
                            listener?.onPurchaseCompleted(purchaseResult)
                        }
                    }
                }
        }
    }

    override fun onDestroy() {
        decorationHelper.release()
        // The view may never have been created, so the lateinit binding is checked first.
        if (::binding.isInitialized) {
            binding.getBtn.clearAnimation()
        }
        super.onDestroy()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    // Lets only finished (non-loading) purchase results through.
    private object ResultFilter : Predicate<Resource<PurchaseResult>> {
        override fun test(t: Resource<PurchaseResult>): Boolean {
            return t.isLoading.not()
        }
    }

}
