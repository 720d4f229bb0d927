/*
 * Shows a share screen for one image file: a thumbnail preview, a row of share targets, an
 * optional native ad and a subscription entry point. The file path and a ShareFragmentConfig
 * travel in the arguments. onCreate reads them and hands them to ShareViewModel, whose result
 * LiveData drives the data-bound view state. onActivityCreated then loads the thumbnail off the
 * main thread, wires the share adapter and tries the ad. The host must set the back and home
 * callbacks itself, and the thumbnail subscription lives in a CompositeDisposable until onDestroy.
 */
package com.elvalia.imagesharelib

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.share.ShareViewModel
import app.share.strategy.ShareResult
import com.elvalia.adlib.AdNative
import com.elvalia.billinguilib.fragment.OnBoardingStrategy
import com.elvalia.billinguilib.events.SubscriptionLaunchType
import com.elvalia.billinguilib.fragment.SubscriptionConfig
import com.elvalia.billinguilib.fragment.SubscriptionFragment
import com.elvalia.common.extensions.DisposableUtils
import com.elvalia.common.ui.binding.viewBinding
import com.elvalia.imagesharelib.analytics.ShareAnalytics
import com.elvalia.imagesharelib.databinding.FragmentImageShareBinding
import com.elvalia.imagesharelib.share.ShareItem
import com.elvalia.imagesharelib.share.ShareStatus
import com.elvalia.imagesharelib.sharing.ShareHelper
import com.elvalia.privacy.PrivacyConsent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ImageShareFragment : Fragment() {

    /**
     * Holds the thumbnail subscription; it is disposed only in onDestroy, so it can outlive the
     * view between onDestroyView and onDestroy.
     */
    private val disposables = CompositeDisposable()
    private val binding: FragmentImageShareBinding
            by viewBinding(R.layout.fragment_image_share)
    /**
     * Created in onCreate; every use goes through ?., so calls made before onCreate do nothing.
     */
    private var viewModel: ShareViewModel? = null
    private val shareAdapter = ShareAdapter()
    private val thumbnailLoader = ThumbnailLoader()
    /**
     * Both callbacks are optional; if the host never sets them, the back and home buttons do
     * nothing.
     */
    private var homeClickedListener: (() -> Unit)? = null
    private var backClickedListener: (() -> Unit)? = null

    //native ads
    private var AdsDekhao: Boolean? = null

    /**
     * These defaults stand until onCreate overwrites them from the arguments; an empty filePath
     * skips thumbnail loading.
     */
    private var config = ShareFragmentConfig()
    private var filePath = ""

    fun setBackClickedListener(backClickedListener: () -> Unit) {
        this.backClickedListener = backClickedListener
    }

    fun setHomeClickedListener(homeClickedListener: () -> Unit) {
        this.homeClickedListener = homeClickedListener
    }


    companion object {

        private const val KEY_BUNDLE_FILE_PATH = "KEY_BUNDLE_FILE_PATH"
        private const val KEY_BUNDLE_CONFIG = "KEY_BUNDLE_CONFIG"

        /**
         * Values go into the arguments Bundle rather than fields, so onCreate can read them again
         * after the system recreates the fragment.
         */
        fun newInstance(
            filePath: String,
            shareFragmentConfig: ShareFragmentConfig
        ): ImageShareFragment {
            return ImageShareFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_BUNDLE_FILE_PATH, filePath)
                    putParcelable(KEY_BUNDLE_CONFIG, shareFragmentConfig)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument falls back to a default config and an empty path instead of failing.
        config = arguments?.getParcelable(KEY_BUNDLE_CONFIG) ?: ShareFragmentConfig()
        filePath = arguments?.getString(KEY_BUNDLE_FILE_PATH) ?: ""
        // NewInstanceFactory needs a no-argument ShareViewModel constructor; scoped to this
        // fragment, setShareConfig is re-applied on every onCreate.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            ShareViewModel::class.java
        )
        viewModel?.setShareConfig(config, filePath)

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The inflater is unused; the view comes from the viewBinding delegate for
        // fragment_image_share.
        return binding.root
    }

    override fun onDestroy() {
        DisposableUtils.dispose(this.disposables)
        super.onDestroy()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ShareAnalytics.trackScreen()
        // This listener is removed again if the thumbnail turns out null or recycled.
        binding.imagePreviewButton.setOnClickListener {
            showImageViewer()
        }
        binding.backButton.setOnClickListener { backClickedListener?.invoke() }
        binding.homeButton.setOnClickListener { homeClickedListener?.invoke() }

        binding.subscribeButton.setOnClickListener {
            showSubscription()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Observing with viewLifecycleOwner stops updates once the view is destroyed;
        // executePendingBindings applies the state at once rather than on the next frame.
        viewModel?.result?.observe(viewLifecycleOwner, Observer {
            binding.viewState = it
            binding.executePendingBindings()
        })

        // With an empty path the preview views keep whatever the layout gives them.
        if (filePath.isNotEmpty()) {
            //thumbnail
            DisposableUtils.addTo(
                disposables,
                thumbnailLoader
                    .load(filePath, 300)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { thumbnailResult ->

                        if (thumbnailResult.bitmap == null || thumbnailResult.bitmap.isRecycled) {
                            // A null or recycled bitmap hides both preview views and detaches the
                            // click, so the viewer cannot be opened without an image.
                            binding.imageViewPreview.visibility = View.GONE
                            binding.imageViewPreviewIcon.visibility = View.GONE
                            binding.imagePreviewButton.setOnClickListener(null)
                        } else {
                            binding.imageViewPreview.setImageBitmap(thumbnailResult.bitmap)
                        }

                    }
            )
        }

        //share items
        shareAdapter.attach(requireContext(), binding.layoutContainerShareItems)
        // The lambda destructures its argument and keeps only the first component as the clicked
        // ShareItem.
        shareAdapter.onItemClickListener = { (item) ->

            when (item) {
                // SAVE only shows a toast here; nothing in this branch writes the file.
                ShareItem.SAVE -> {

                    Toast.makeText(
                        context, R.string.saved_to_gallery, Toast.LENGTH_SHORT
                    ).show()
                }

                else -> {
                    // Every other item is shared synchronously through ShareHelper, and the
                    // outcome is reported by handleShareResult.
                    val shareResult = ShareHelper.share(requireActivity(), filePath, item)
                    handleShareResult(shareResult)

                }
            }


        }
        showNativeAd()
    }

    private fun handleShareResult(result: ShareResult) {
        // NO_APP_FOUND and ERROR show the message carried by the result, SHARED shows fixed text,
        // and any other status is silent.
        when (result.status) {
            ShareStatus.NO_APP_FOUND -> {
                Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show()
            }
            ShareStatus.ERROR -> {
                Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show()
            }
            ShareStatus.SHARED -> {
                Toast.makeText(activity, "Sharing...", Toast.LENGTH_SHORT).show()
            }
            else -> {
            }
        }
    }

    private fun showNativeAd() {
        // The ad is requested only when consent is not given, config.showAd is true, the host is
        // an AppCompatActivity and the "value" flag in "AdsNO" is not true; a missing flag reads
        // as false, so the ad is shown.
        if (!PrivacyConsent.isConsentGiven(requireContext())) {
            if (config.showAd) {
                val activity = activity
                activity?.let {
                    if (activity is AppCompatActivity) {
                        val preferences = activity.getSharedPreferences("AdsNO", Context.MODE_PRIVATE)
                        AdsDekhao = preferences.getBoolean("value", false)
                        if (AdsDekhao != true) {
                            // The AdNative object is not stored, and it is given the container id
                            // and ad layout to work with.
                            AdNative(
                                activity,
                                AdNative.getTestGroupIds(activity),
                                R.id.nativeAdContainerFront,
                                R.layout.admob_native_ad_app_install_front,
                                false,
                                -1
                            )
                            Log.d("I am Here NAtiveee ImageShareFragment", "I am Here NAtiveee ImageShareFragment")
                        }
                    }
                }
            }
        }
    }

    fun showImageViewer() {
        // The viewer is added into containerImagePreview through the activity's fragment manager;
        // if the fragment is detached, nothing happens.
        activity?.supportFragmentManager?.let {
            ImageViewerFragment.show(it, R.id.containerImagePreview, filePath)
        }
    }

    private fun showSubscription() {
        // The launch type "shareCard" identifies this entry point, and DONT_ONBOARD skips
        // onboarding.
        val subscriptionConfig = SubscriptionConfig(
            SubscriptionLaunchType("shareCard"),
            OnBoardingStrategy.DONT_ONBOARD,
            null
        )
        activity?.let {
            // Purchase results are forwarded to the view model; the second callback is ignored.
            // (In Kotlin SubscriptionFragment.Companion names the Java nested class, whose show
            // keeps no state, so a new one is used.)
            SubscriptionFragment.Companion().show(
                it.supportFragmentManager,
                R.id.containerSubscription, subscriptionConfig, { purchaseResult ->
                    viewModel?.onPurchaseResult(purchaseResult)
                },
                {
                    //Do nothing
                }
            )
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
