/*
 * A FrameLayout that inflates the home page through data binding and acts as its controller. It
 * routes clicks from its header, footer, side, bottom and cover buttons to one callback. It shows
 * a story strip and opens stories in a container inside the layout. It rotates promoted apps.
 * Display state lives in homePageState and is pushed into the binding in init and again at the end
 * of setConfig. The promo fetch runs only when PrivacyConsent.isConsentGiven returns false, and it
 * is started and cancelled as the view attaches and detaches.
 */
package com.elvalia.homepagelib

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.airbnb.lottie.LottieAnimationView
import com.elvalia.adlib.AdNative
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.homepagelib.databinding.HomePageBinding
import com.elvalia.homepagelib.promo.PromoRepository
import promo.PromoRotator
import com.elvalia.homepagelib.stories.StoryAdapter
import com.elvalia.homepagelib.stories.StoryNavigator
import com.elvalia.homepagelib.stories.StoryViewStateMapper
import com.elvalia.homepagelib.stories.detail.StoryData
import com.elvalia.homepagelib.util.Analytics
import com.elvalia.privacy.PrivacyConsent
import com.elvalia.homepagelib.util.ViewUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class HomePageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Read only when a story is clicked, at which point it is handed to StoryNavigator.openStory,
     * so it can be set at any time after construction.
     */
    var deepLinkListener: ((DeepLinkResult) -> Unit)? = null
    /**
     * Called by notifyButtonClick after analytics logging. The header, footer and side rows share
     * ButtonType values, so header buttonOne, footer buttonOne and side buttonOne all report
     * BUTTON_ONE.
     */
    var onButtonClickedListener: ((ButtonType) -> Unit)? = null
    var onStoryClickedListener: (() -> Unit)? = null

    /**
     * Inflated with attachToRoot false, so init must add the root to this view itself.
     */
    val binding: HomePageBinding =
        DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.view_home_page,
            this,
            false
        )

    private val promoRepository = PromoRepository(context)
    private val promoManager = PromoRotator(context)
    /**
     * Non-null while a fetch subscription is stored. onAttachedToWindow tests it to decide whether
     * to start a new fetch.
     */
    private var promoDisposable: Disposable? = null
    lateinit var loot: LottieAnimationView
    /**
     * Starts with type A, B and C states all set to their POSTCARD configs in light mode.
     * setConfig later keeps just one of the three and sets the other two to null.
     */
    private var homePageState = HomePageState(
        typeAState = TypeAState(TypeAConfig.POSTCARD.config), // Default config
        typeBState = TypeBState(TypeBConfig.POSTCARD.config), // Default config
        typeCState = TypeCState(TypeCConfig.POSTCARD.config),
        extra = HomePageDefaults.HI.data,
        Mode.LIGHT
    )
    /**
     * Story click positions index into this list, and setStoryData replaces it.
     */
    private var storyDataList: MutableList<StoryData> = mutableListOf()
    private val storyAdapter: StoryAdapter

    init {
        // Needed because inflate was called with attachToRoot false; without it nothing would be
        // displayed.
        addView(binding.root)
        binding.homePageState = homePageState
        // Applies the initial state now instead of on the next frame.
        binding.executePendingBindings()
        binding.viewPagerHeader.adapter = HeaderPagerAdapter()

        binding.headerButtons.buttonSideMain.setOnClickListener {
            notifyButtonClick(ButtonType.BUTTON_SIDE_MAIN)
        }
        binding.headerButtons.buttonOne.setOnClickListener {
            notifyButtonClick(ButtonType.BUTTON_ONE)
        }
        binding.headerButtons.buttonTwo.setOnClickListener {
            notifyButtonClick(ButtonType.BUTTON_TWO)
        }
        binding.headerButtons.buttonThree.setOnClickListener {
            notifyButtonClick(ButtonType.BUTTON_THREE)
        }
        binding.headerButtons.buttonFour.setOnClickListener {
            notifyButtonClick(ButtonType.BUTTON_FOUR)
        }
        binding.footerButtons.buttonOne.setOnClickListener {
            notifyButtonClick(ButtonType.BUTTON_ONE)
        }
        binding.footerButtons.buttonTwo.setOnClickListener {
            notifyButtonClick(ButtonType.BUTTON_TWO)
        }
        binding.footerButtons.buttonThree.setOnClickListener {
            notifyButtonClick(ButtonType.BUTTON_THREE)
        }
        binding.footerButtons.buttonFour.setOnClickListener {
            notifyButtonClick(ButtonType.BUTTON_FOUR)
        }
        binding.sideButtons.buttonOne.setOnClickListener {
            notifyButtonClick(ButtonType.BUTTON_ONE)
        }
        binding.sideButtons.buttonTwo.setOnClickListener {
            notifyButtonClick(ButtonType.BUTTON_TWO)
        }
        binding.bottomButtonOne.setOnClickListener {
            notifyButtonClick(ButtonType.BOTTOM_BUTTON_ONE)
        }
        binding.bottomButtonTwo.setOnClickListener {
            notifyButtonClick(ButtonType.BOTTOM_BUTTON_TWO)
        }
        binding.bottomButtonThree.setOnClickListener {
            notifyButtonClick(ButtonType.BOTTOM_BUTTON_THREE)
        }
        binding.bottomButtonFour.setOnClickListener {
            notifyButtonClick(ButtonType.BOTTOM_BUTTON_FOUR)
        }

        binding.cardViewPromo.setOnClickListener {
            // Uses whatever item the rotator currently shows. If none is selected, the click logs
            // nothing and launches nothing.
            val currentItem = promoManager.currentItem
            currentItem?.let {
                Analytics.logPromoClick(it.appName)
                PromoLauncher.launch(context, it.packageName)
            }
        }
        binding.coverButton.setOnClickListener {
            notifyButtonClick(ButtonType.COVER)
        }

        storyAdapter = StoryAdapter()
        binding.recyclerViewStories.adapter = storyAdapter
        // The list is still empty here, so the adapter starts with no stories.
        storyAdapter.submitList(StoryViewStateMapper.map(homePageState.mode, storyDataList))

        storyAdapter.setOnItemClickListener { _: StoryViewState, position: Int ->
            onStoryClickedListener?.invoke()
            Analytics.logStoryOpen()
            val storyContainerLayout = binding.storyContainer
            // The container is made visible before its id is passed to StoryNavigator as the place
            // where the story opens.
            storyContainerLayout.visibility = View.VISIBLE
            StoryNavigator.openStory(
                context,
                R.id.storyContainer,
                storyDataList,
                position, deepLinkListener
            )
        }


        promoManager.itemSelectedListener = { item ->
            binding.textViewPromotedAppName.text = item?.appName ?: "Ads"
        }


        // Promos are fetched only when the consent check returns false. Otherwise the promo
        // section is set to GONE and takes no layout space.
        if (!PrivacyConsent.isConsentGiven(context)) {
            observePromotedApps()
            Log.d("I am Here NAtiveee HomePageView", "I am Here NAtiveee HomePageView")
        } else {
            ViewUtils.gone(binding.layoutPromotedApps)
        }
        setExitButtonHandlers()
        // In touch mode, requestFocus succeeds only when the view is focusable in touch mode, so
        // this line must come before the request.
        isFocusableInTouchMode = true
        requestFocus()
    }

    /**
     * Assigned only in showNativeAd. Until then, the null-checked calls in setConfig do nothing.
     */
    private var adNative: AdNative? = null

    private fun notifyButtonClick(buttonType: ButtonType) {
        Analytics.logButtonClick(buttonType.toString())
        onButtonClickedListener?.invoke(buttonType)
    }

    private fun setExitButtonHandlers() {
        // The !! makes construction throw a NullPointerException if the exit layout lacks either
        // id.
        binding.layoutAdmobNativeExit.findViewById<View>(R.id.exit_screen_ok)!!
            .setOnClickListener { ViewUtils.findActivity(this)?.finish() }
        binding.layoutAdmobNativeExit.findViewById<View>(R.id.exit_screen_cancel)!!
            .setOnClickListener { ViewUtils.hide(binding.layoutAdmobNativeExit) }

    }

    private fun showNativeAd() {
        // Without an Activity no ad is created, and adNative keeps its previous value.
        val activity = ViewUtils.findActivity(this) ?: return
        adNative = AdNative(
            activity,
            AdNative.getTestGroupIds(activity),
            R.id.nativeAdContainerFront,
            R.layout.admob_native_ad_app_install_front,
            false,
            ContextCompat.getColor(context, homePageState.mode.colorRes)
        )
        adNative?.setCallback(object : AdNative.AdCallback {
            // With consent given, the header is moved to page 0 and swiping is locked. Otherwise
            // it moves to page 1 and swiping is allowed.
            override fun onAdOpened() {
                if (PrivacyConsent.isConsentGiven(context)) {
                    binding.viewPagerHeader.setCurrentItem(0, true)
                    binding.viewPagerHeader.setSwipingEnabled(false)
                } else {
                    binding.viewPagerHeader.setCurrentItem(1, true)
                    binding.viewPagerHeader.setSwipingEnabled(true)
                }
            }

            override fun onAdFailed() {

            }
        })
    }

    private fun observePromotedApps() {
        // The fetch runs on the io scheduler. Results arrive on the main thread because
        // promoManager.start works on views. Storing the disposable is what allows detach to
        // cancel it.
        promoDisposable = promoRepository.fetchPromotedApps()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ promotedAppItems ->
                promoManager.start(
                    binding.cardViewPromo,
                    binding.imageViewPromotedApp,
                    promotedAppItems
                )
            }, {

            })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A fetch cancelled by a detach is started again here.
        if (promoDisposable == null && !PrivacyConsent.isConsentGiven(context)) {
            observePromotedApps()
        }
    }

    override fun onDetachedFromWindow() {
        // The field is cleared only when it was still active. A subscription that had already been
        // disposed stays stored, and a later attach then does not fetch again.
        promoDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
                promoDisposable = null
            }
        }
        super.onDetachedFromWindow()
    }

    fun toggleExitScreen() {
        // Opening a story through StoryNavigator takes precedence. Only when that is not possible
        // does the call toggle the exit layout between shown and hidden.
        if (StoryNavigator.canOpen(context)) {
            StoryNavigator.open(context)
        } else {
            val view = binding.layoutAdmobNativeExit
            if (!ViewUtils.isVisible(view)) {
                ViewUtils.show(view)
            } else {
                ViewUtils.hide(view)
            }
        }
    }

    fun applyMode(mode: Mode) {
        // Re-maps only the story list for the given mode. homePageState and its mode are left
        // unchanged.
        storyAdapter.submitList(StoryViewStateMapper.map(mode, storyDataList))
    }

    fun setConfig(homePageConfig: HomePageConfig) {
        // This runs before homePageState is replaced below, so the ad text color on the next line
        // is read from the mode already stored, not from the new config's mode.
        applyMode(homePageConfig.mode)
        adNative?.setTextColor2(
            ContextCompat.getColor(
                this@HomePageView.context,
                homePageState.mode.colorRes
            )
        )
        // Only the state of the configured layout type is kept; the others are cleared
        when (homePageConfig.config) {
            is TypeAConfig -> homePageState = homePageState.copy(
                typeAState = TypeAState(homePageConfig.config),
                typeBState = null,
                typeCState = null,
                extra = homePageConfig.extra,
                mode = homePageConfig.mode
            )

            is TypeBConfig -> homePageState = homePageState.copy(
                typeAState = null,
                typeBState = TypeBState(homePageConfig.config),
                typeCState = null,
                extra = homePageConfig.extra,
                mode = homePageConfig.mode
            )

            is TypeCConfig -> homePageState = homePageState.copy(
                typeAState = null,
                typeBState = null,
                typeCState = TypeCState(homePageConfig.config),
                extra = homePageConfig.extra,
                mode = homePageConfig.mode
            )
        }
        // With consent given, the promo section is hidden and its rotation stopped, the native ad
        // is hidden, and the header is fixed on page 0 with swiping off.
        if (PrivacyConsent.isConsentGiven(context)) {
            ViewUtils.gone(binding.layoutPromotedApps)
            promoManager.stop()
            ViewUtils.findActivity(this)?.let { adNative?.hideAd(it) }
            ViewUtils.findActivity(this)?.let {
                Log.d("I am Here NAtiveee HomePageView", "I am Here NAtiveee HomePageView"
                )
            }
            binding.viewPagerHeader.setCurrentItem(0)
            binding.viewPagerHeader.setSwipingEnabled(false)
        }
        // Binding the new state object and executing now makes the layout reflect the chosen type,
        // extra data and mode right away.
        binding.homePageState = homePageState
        binding.executePendingBindings()
    }

    fun setStoryData(storyDataList: MutableList<StoryData>) {
        // Stores the caller's list itself, not a copy, and later story clicks index into it. For
        // example, an empty list submits no stories and sets the story section to GONE, while a
        // list of three shows the section with three items.
        this.storyDataList = storyDataList
        storyAdapter.submitList(StoryViewStateMapper.map(homePageState.mode, storyDataList))
        storyDataList.also {
            if (it.isEmpty()) {
                binding.layoutStories.visibility = View.GONE
            } else {
                binding.layoutStories.visibility = View.VISIBLE
            }
        }
    }

}
