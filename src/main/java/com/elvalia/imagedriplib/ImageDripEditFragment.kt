/*
 * Runs an editing screen where a source bitmap gets drip overlays, backgrounds and stickers before
 * being rendered and saved. The host builds it through newInstance, then supplies the bitmap and
 * callbacks through setters; onCreate reads the arguments, onCreateView wires view listeners,
 * onViewCreated sets initial bindings, and onActivityCreated builds the three ViewModels,
 * subscribes to them and hands over the bitmap. The drip and background ViewModels are built from
 * the main ViewModel's segmentation loader, and selections go from the selection views into them
 * and come back as LiveData to the views and the drawing view. Saving renders the drawing view
 * together with the container's stickers, maps the result through BitmapSaveMapper and reports to
 * onImageSaved or onError.
 */
package com.elvalia.imagedriplib

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.elvalia.adlib.AdBanner
import com.elvalia.adlib.AdInterstitial
import app.billing.purchase.Resource
import com.elvalia.common.ui.binding.viewBinding
import com.elvalia.common.view.extensions.gone
import com.elvalia.common.view.extensions.visible
import com.elvalia.deeplinklib.model.DeepLinkResult.DripDeepLinkData
import com.elvalia.imagedriplib.databinding.FragmentDripEditBinding
import com.elvalia.imagedriplib.media.MediaScanner
import com.elvalia.imagefilterlib.saver.BitmapSaver
import com.elvalia.imagedriplib.util.SegmentationTypeMapper
import com.elvalia.imagedriplib.util.onboarding.OnBoardType
import com.elvalia.imagedriplib.util.rx.safeClearDisposable
import com.elvalia.imagedriplib.view.background.ImageBackgroundViewModel
import com.elvalia.imagedriplib.view.background.ImageBackgroundViewModelFactory
import com.elvalia.imagedriplib.view.background.selection.ImageBackgroundSelectionView
import com.elvalia.imagedriplib.view.background.state.BackgroundSelectedViewState
import com.elvalia.imagedriplib.view.drip.DripEvents
import com.elvalia.imagedriplib.view.drip.ImageDripViewModel
import com.elvalia.imagedriplib.view.drip.ImageDripViewModelFactory
import com.elvalia.imagedriplib.view.drip.colorpicker.ColorPickerRecyclerView
import com.elvalia.imagedriplib.view.drip.selection.ImageDripSelectionView
import com.elvalia.imagedriplib.view.drip.state.DripSelectedViewState
import com.elvalia.imagedriplib.view.main.model.Origin
import com.elvalia.sticker.StickerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import net.analytics.event.EventSender
import net.elvalia.stickerkeyboardlib.StickerKeyboard

class ImageDripEditFragment : Fragment() {

    //Details: Imported views
    private val binding: FragmentDripEditBinding by viewBinding(R.layout.fragment_drip_edit)

    //Details: ViewModels
    private var mainViewModel: ImageDripEditViewModel? = null
    /**
     * Assigned only in initializeViewModels, and only when an activity is attached; listeners and
     * observers that read these fields rely on that having run.
     */
    private lateinit var imageDripViewModel: ImageDripViewModel
    private lateinit var imageBackgroundViewModel: ImageBackgroundViewModel

    //Details: Observables
    private val disposables = CompositeDisposable()
    /**
     * Holds the latest save only; onSaveClicked disposes an unfinished one before starting
     * another, and onDestroy releases it.
     */
    private var saveDisposable: Disposable? = null

    //Details: Callbacks
    private var onImageSaved: ((ImageDripResult) -> Unit)? = null
    private var onBackClicked: (() -> Unit)? = null
    private var onPathSelected: ((String?) -> Unit)? = null
    private var onError: ((Throwable?) -> Unit)? = null

    //Details: Bitmap Saver
    private var bitmapSaver: BitmapSaver? = null

    //Details: Ads
    private var bannerAd: AdBanner? = null

    //Details: Params
    private var sourceBitmap: Bitmap? = null
    /**
     * These three defaults are replaced from the arguments in onCreate.
     */
    private var dripDeepLinkData: DripDeepLinkData = DripDeepLinkData()
    private var dripTabConfig: DripSegmentationTabConfig = DripSegmentationTabConfig.createDefault()
    private var dripAdsConfig = DripAdsConfig()

    /**
     * Bound to the looper of the thread that constructs the fragment; it delays back-key listener
     * changes, and onDestroy drops its pending callbacks.
     */
    private val handler = Handler()

    //Details: Listeners
    fun setOnPathSelected(onPathSelected: ((String?) -> Unit)?) {
        this.onPathSelected = onPathSelected
    }

    fun setOnImageSaved(onImageEdited: ((ImageDripResult) -> Unit)?) {
        this.onImageSaved = onImageEdited
    }

    fun setSourceBitmap(bitmap: Bitmap?) {
        this.sourceBitmap = bitmap
    }

    fun setOnBackClicked(onBackClicked: (() -> Unit)?) {
        this.onBackClicked = onBackClicked
    }

    fun setOnError(onError: ((Throwable?) -> Unit)?) {
        this.onError = onError
    }

    /**
     * Only hides the banner when disabled, never shows it. A value set before onCreate is
     * overwritten there by the arguments' ads config, and before onActivityCreated the main
     * ViewModel is still null, so it is only stored.
     */
    fun setAdsConfig(dripAdsConfig: DripAdsConfig) {
        this.dripAdsConfig = dripAdsConfig
        mainViewModel?.setAdsConfig(dripAdsConfig)
        if (!dripAdsConfig.isBannerEnabled) {
            bannerAd?.hide()
        }
    }

    /***
     * Details: Creates the main, drip and background ViewModels,
     * called from onActivityCreated
     */
    private fun initializeViewModels() {
        val application = this.activity

        // With no activity attached nothing is created, leaving both lateinit ViewModels
        // unassigned.
        application?.let {
            mainViewModel = ViewModelProvider(
                this, ViewModelProvider.AndroidViewModelFactory.getInstance(it.application)
            ).get(ImageDripEditViewModel::class.java)

            // The segmentation type comes from the deep link tab and is set before the other two
            // factories receive the segmentation loader.
            mainViewModel?.setSegmentationType(SegmentationTypeMapper.fromTab(dripDeepLinkData.tab))
            mainViewModel?.setAdsConfig(dripAdsConfig)

            // Both factories get the main ViewModel's loader and the same deep link data; scoping
            // the providers to this fragment ties the ViewModels to its lifetime.
            imageDripViewModel = ViewModelProvider(
                this,
                ImageDripViewModelFactory(
                    mainViewModel!!.getSegmentationLoader(), dripDeepLinkData, it.application
                )
            ).get(ImageDripViewModel::class.java)

            imageBackgroundViewModel = ViewModelProvider(
                this,
                ImageBackgroundViewModelFactory(
                    mainViewModel!!.getSegmentationLoader(), dripDeepLinkData, it.application
                )
            ).get(ImageBackgroundViewModel::class.java)
        }
    }

    private fun initializeBanner() {
        // Reads the main ViewModel, so this must run after initializeViewModels.
        if (mainViewModel?.shouldShowBanner() == true) {
            activity?.let { activity ->
                bannerAd = AdBanner(activity as AppCompatActivity, R.id.bannerAd)
            }
        }
    }

    private fun initializeDripOverlaySelectionView() {

        // The non-null assertions require the controller layout to contain these views; a missing
        // id throws here.
        binding.dripControllerView.findViewById<ImageDripSelectionView>(R.id.imageDripSelectionView)!!
            .setItemClickListener { position, dripItemViewState ->
                imageDripViewModel.selectItem(position, dripItemViewState)
            }

        binding.dripControllerView.findViewById<ColorPickerRecyclerView>(R.id.colorPickerRecyclerView)!!
            .setOnColorChanged {
                // A picked color goes straight to the drawing view without passing through any
                // ViewModel.
                binding.imageDripView.setSelectedColor(it)
            }
    }

    private fun setupDripItems() {
        binding.dripControllerView.findViewById<ImageDripSelectionView>(R.id.imageDripSelectionView)!!
            .setItemViewConfiguration(
                imageDripViewModel.getItemViewConfiguration()
            )
    }

    private fun setupBackgroundItems() {
        binding.dripControllerView.findViewById<ImageBackgroundSelectionView>(R.id.backgroundSelectionView)!!
            .setItemViewConfiguration(
                imageBackgroundViewModel.getItemViewConfiguration()
            )
    }

    private fun setupBackgroundSelectionView() {
        binding.dripControllerView.findViewById<ImageBackgroundSelectionView>(R.id.backgroundSelectionView)!!
            .setItemClickListener { position, backgroundItemViewState ->
                imageBackgroundViewModel.selectItem(position, backgroundItemViewState)
            }
    }

    private fun observeDripViewModel() {
        imageDripViewModel.run {
            getViewState().observe(viewLifecycleOwner, Observer {
                binding.dripControllerView.findViewById<ImageDripSelectionView>(R.id.imageDripSelectionView)!!
                    .setViewState(it)
            })
            getSelectedViewState().observe(viewLifecycleOwner, Observer {
                binding.dripControllerView.findViewById<ImageDripSelectionView>(R.id.imageDripSelectionView)!!
                    .applySelectedViewState(it)
                // Both observers send the selected item's pro flag plus whether either panel has a
                // pro item selected, so the combined flag covers the drip and background choices
                // together.
                mainViewModel?.updateProState(
                    it.isSelectedItemPro,
                    imageBackgroundViewModel.isProItemSelected() || imageDripViewModel.isProItemSelected()
                )
                handleDripSelected(it)
            })
            getLoadedViewState().observe(viewLifecycleOwner, Observer {
                binding.imageDripView.setDripLoadResult(it.itemViewState.loadResult)
                // The onboarding hint appears only for items whose origin is not NONE.
                if (it.itemViewState.dripDataModel.origin != Origin.NONE) {
                    binding.onBoardingPopupView.show(OnBoardType.DRIP_OVERLAY)
                }
            })
        }
    }

    private fun observeBackgroundViewModel() {
        imageBackgroundViewModel.run {
            getViewState().observe(viewLifecycleOwner, Observer {
                binding.dripControllerView.findViewById<ImageBackgroundSelectionView>(R.id.backgroundSelectionView)!!
                    .setViewState(it)
            })
            getLoadingViewState().observe(viewLifecycleOwner, Observer {
                binding.dripControllerView.findViewById<ImageBackgroundSelectionView>(R.id.backgroundSelectionView)!!
                    .setLoadingViewState(it)
            })
            getSelectedViewState().observe(viewLifecycleOwner, Observer {
                binding.dripControllerView.findViewById<ImageBackgroundSelectionView>(R.id.backgroundSelectionView)!!
                    .applySelectedViewState(it)
                mainViewModel?.updateProState(
                    it.isSelectedItemPro,
                    imageBackgroundViewModel.isProItemSelected() || imageDripViewModel.isProItemSelected()
                )
                handleBackgroundSelected(it)
            })
            getLoadedViewState().observe(viewLifecycleOwner, Observer {
                // The controller is notified before the drawing view receives the loaded
                // background.
                binding.dripControllerView.onBackgroundLoaded()
                binding.imageDripView.setBackgroundLoadResult(it.itemViewState.loadResult)
                if (it.itemViewState.backgroundDataModel.origin != Origin.NONE) {
                    binding.onBoardingPopupView.show(OnBoardType.DRIP_BACKGROUND)
                }

                val backgroundColor =
                    it.itemViewState.backgroundDataModel.background.backgroundColor
                // True when the background has no fixed color: a null or empty backgroundColor
                // enables and opens the color picker, while any non-empty value disables and hides
                // it.
                val colorEntered = backgroundColor.isNullOrEmpty()

                binding.dripControllerView.setColorPickingEnabled(colorEntered)

                if (colorEntered) {
                    binding.dripControllerView.showColorPicker()
                } else {
                    binding.dripControllerView.hideColorPicker()
                }
            })
        }
    }

    private fun observeMainViewModel() {
        // Observers are tied to the view lifecycle, and executePendingBindings pushes each new
        // state into the layout immediately.
        mainViewModel!!.getMainViewState().observe(viewLifecycleOwner, Observer {
            binding.setMainViewState(it)
            binding.executePendingBindings()
        })

        mainViewModel!!.getPathViewState().observe(viewLifecycleOwner, Observer {
            binding.setPathViewState(it)
            binding.executePendingBindings()
        })

        // Segmentation updates touch the binding, so they are delivered on the main thread. The
        // subscription lives until onDestroyView.
        disposables.add(
            mainViewModel!!.getSegmentationLoader().getSegmentationObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    binding.setSegmentationViewState(
                        SegmentationViewState(it, mainViewModel?.getSegmentationType())
                    )
                    binding.executePendingBindings()
                })
    }

    private fun applySourceBitmap() {
        // A null or recycled bitmap is reported through onError, and the main ViewModel then never
        // receives a bitmap.
        if (sourceBitmap == null || sourceBitmap?.isRecycled == true) {
            onError?.invoke(IllegalArgumentException("Given bitmap is null!!"))
            return
        }
        mainViewModel?.setBitmap(sourceBitmap!!)
    }

    private fun onSaveClicked() {
        // Selection events are logged before the save starts, whatever its outcome.
        logSelectionEvents()
        saveDisposable?.run {
            if (!isDisposed) {
                dispose()
            }
        }
        // When no saver exists because onActivityCreated had no activity, the error is reported
        // and the save stops; the trailing Unit lets the return work when onError is null too.
        val bitmapSaver = bitmapSaver ?: return onError?.invoke(RuntimeException("Bitmap saver can not be initialized")) ?: Unit
        // The loading state and overlay are shown before the render begins and are hidden only on
        // success or error.
        binding.setSaveViewState(SaveViewState(Resource.loading(null)))
        binding.executePendingBindings()
        binding.layoutMainLoading.visible()

        // Only StickerView children of the container are passed, in child order; other children
        // stay out of the rendered result.
        saveDisposable = binding.imageDripView.createResultBitmap(
            binding.stickerViewContainer.children.filterIsInstance<StickerView>().toList()
        )
            .flatMap(BitmapSaveMapper(bitmapSaver))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                binding.setSaveViewState(SaveViewState(it))
                binding.executePendingBindings()
                // Loading results match neither branch, so the overlay stays visible until a
                // success or an error arrives.
                when {
                    it.isSuccess() -> {
                        binding.layoutMainLoading.gone()
                        // The MediaScanner is created with the saved file only while an activity
                        // is attached; without one the scan step is skipped but the callback still
                        // runs.
                        activity?.let { activity ->
                            MediaScanner(
                                activity.applicationContext,
                                File(it.data!!.savedPath!!)
                            )
                        }
                        // The result carries the original source bitmap and the saved path, not
                        // the rendered bitmap.
                        onImageSaved?.invoke(ImageDripResult(sourceBitmap, it.data?.savedPath))
                    }
                    it.isError() -> {
                        binding.layoutMainLoading.gone()
                        onError?.invoke(it.error)
                    }
                }
            }, {
                // Errors thrown by the stream itself, rather than emitted as error results, also
                // hide the overlay and go to onError.
                binding.layoutMainLoading.gone()
                onError?.invoke(it)
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These keys must match those written in newInstance.
        dripDeepLinkData = getArguments()?.getParcelable<DripDeepLinkData>("KEY_BUNDLE_TYPE") ?: DripDeepLinkData()
        dripTabConfig = getArguments()?.getSerializable("KEY_BUNDLE_TAB_CONFIG") as DripSegmentationTabConfig
        dripAdsConfig = getArguments()?.getParcelable<DripAdsConfig>("KEY_BUNDLE_ADS_CONFIG") ?: DripAdsConfig()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Listeners are wired before the ViewModels exist, so a tab event arriving earlier only
        // updates the drawing view, because mainViewModel is read null-safely.
        initializeTabListeners()
        initializeDripOverlaySelectionView()
        setupBackgroundSelectionView()
        setupHierarchyListener()
        // The root must hold focus in touch mode for the back-key listener installed on it to
        // receive key events.
        binding.root.isFocusableInTouchMode = true
        binding.root.requestFocus()
        installBackKeyListener()

        return binding.root
    }

    override fun onDestroyView() {
        // clear rather than dispose keeps the composite usable, so a recreated view can add new
        // subscriptions.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The save subscription outlives the view and is released only here, along with any
        // pending delayed listener changes.
        disposables.safeClearDisposable()
        saveDisposable.safeClearDisposable()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A hidden fragment drops its back listener so it stops intercepting back; when shown
        // again the listener returns and the controller refreshes its state.
        if (hidden) {
            clearBackKeyListener()
        } else {
            installBackKeyListener()
            binding.dripControllerView.refreshState()
        }
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The save and segmentation states start empty until the ViewModels deliver real values.
        binding.setSaveViewState(SaveViewState(null))
        binding.setSegmentationViewState(SegmentationViewState.empty())
        binding.dripControllerView.setupInitialState(dripDeepLinkData, dripTabConfig)
        binding.imageDripView.setImageBitmap(sourceBitmap)
        // Controls hide while the user touches the drawing view and return once it reports IDLE.
        disposables.add(
            binding.imageDripView.touchingObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    when (it) {
                        DripViewTouchingState.TOUCH -> {
                            binding.dripControllerView.hideControls()
                        }
                        DripViewTouchingState.IDLE -> {
                            binding.dripControllerView.showControls()
                        }
                    }
                })

        binding.imageViewBack.setOnClickListener { onBackClicked?.invoke() }
        binding.imageViewSave.setOnClickListener { onSaveClicked() }
        binding.imageViewGallery.setOnClickListener {
            // The host receives an empty string when there is no path state yet.
            onPathSelected?.invoke(binding.getPathViewState()?.path.orEmpty())
        }
    }

    private fun handleDripSelected(dripViewStateChangeEvent: DripSelectedViewState) {
        // getOrNull makes an out-of-range selected position fall back to the unknown-id label
        // instead of throwing.
        val dripDataModel = dripViewStateChangeEvent.dripViewState.items.getOrNull(
            index = dripViewStateChangeEvent.selectedPosition
        )?.dripDataModel?.drip
        EventSender.send(
            DripEvents.dripSelected(
                dripDataModel?.dripId ?: "Unknown Drip Id"
            )
        )
    }

    private fun handleBackgroundSelected(eventBackgroundClick: BackgroundSelectedViewState) {
        val backgroundDataModel = eventBackgroundClick.backgroundViewState.items.getOrNull(
            index = eventBackgroundClick.selectedPosition
        )?.backgroundDataModel?.background
        EventSender.send(
            DripEvents.backgroundSelected(
                backgroundDataModel?.backgroundId ?: "Unknown Background Id"
            )
        )
    }

    private fun logSelectionEvents() {
        // With no selected state the position defaults to 0, but the item list is then absent as
        // well, so the id still falls back to the unknown label.
        val imageDripViewStateSelectedPosition =
            binding.dripControllerView.findViewById<ImageDripSelectionView>(R.id.imageDripSelectionView)!!
                .selectedItemViewState?.selectedPosition ?: 0
        val dripItemId = binding.dripControllerView.findViewById<ImageDripSelectionView>(R.id.imageDripSelectionView)!!
            .selectedItemViewState?.dripViewState
            ?.items?.getOrNull(
                index = imageDripViewStateSelectedPosition
            )?.dripDataModel?.drip?.dripId ?: "Unknown Drip Id"
        EventSender.send(
            DripEvents.dripSaved(
                dripItemId
            )
        )

        val imageBackgroundStateSelectedPosition =
            binding.dripControllerView.findViewById<ImageBackgroundSelectionView>(R.id.backgroundSelectionView)!!
                .selectedItemViewState?.selectedPosition ?: 0
        val backgroundItemId = binding.dripControllerView.findViewById<ImageBackgroundSelectionView>(R.id.backgroundSelectionView)!!
            .selectedItemViewState?.backgroundViewState
            ?.items?.getOrNull(
                index = imageBackgroundStateSelectedPosition
            )?.backgroundDataModel?.background?.backgroundId ?: "Unknown Background Id"
        EventSender.send(
            DripEvents.backgroundSaved(
                backgroundItemId
            )
        )
    }

    private fun initializeTabListeners() {
        // An interstitial is considered only when the segmentation type actually changed;
        // reselecting the current tab just updates the drawing view.
        binding.dripControllerView.setSegmentationTypeSelectedListener { segType, changed ->
            mainViewModel?.setSegmentationType(segType)
            binding.imageDripView.setCurrentSegmentationType(segType)
            binding.onBoardingPopupView.hide()
            if (changed)
                showInterstitial()
        }
        binding.dripControllerView.setSegmentationTypeReselectedListener { segType, changed ->
            binding.imageDripView.setCurrentSegmentationType(segType)
        }

        binding.dripControllerView.setOnStickerKeyboardShowRequested {
            // The sticker keyboard opens only when the host is an AppCompatActivity; its callback
            // collapses the controller if it is expanded.
            if (activity is AppCompatActivity) {
                StickerKeyboard.showKeyboard(
                    this,
                    binding.stickerViewContainer,
                    R.id.stickerKeyboardContainer,
                    {
                        if (binding.dripControllerView.isExpanded()) {
                            binding.dripControllerView.collapse()
                        }
                    }
                )
            }
        }
        binding.dripControllerView.setOnStickerKeyboardHideRequested {
            if (activity is AppCompatActivity) {
                StickerKeyboard.hideKeyboard(this)
            }
        }
    }

    private fun setupHierarchyListener() {
        // Every sticker later added to this container is repositioned by
        // ChildViewHierarchyListener.
        binding.stickerViewContainer.setOnHierarchyChangeListener(ChildViewHierarchyListener())
    }

    private fun showInterstitial() {
        // The main ViewModel decides whether an interstitial is due, and it is shown only while an
        // activity is attached.
        if (mainViewModel?.shouldShowInterstitial() == true) {
            activity?.let {
                AdInterstitial.showAd(
                    it, mainViewModel!!.getInterstitialConfig()
                )
            }
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The order matters: the ViewModels must exist before setup and observers touch the
        // lateinit fields, the bitmap is applied after observers are attached, and the banner
        // reads the main ViewModel.
        initializeViewModels()
        setupDripItems()
        setupBackgroundItems()
        observeDripViewModel()
        observeBackgroundViewModel()
        observeMainViewModel()
        applySourceBitmap()
        initializeBanner()

        activity?.let {
            bitmapSaver = BitmapSaver(it.applicationContext)
        }
    }

    private fun clearBackKeyListener() {
        // Both listener changes post with the same 300 ms delay on one handler, so they run in
        // posting order; a hide followed by a show leaves the listener installed.
        handler.postDelayed({
            binding.root.setOnKeyListener(
                null
            )
        }, 300)
    }

    private fun installBackKeyListener() {
        handler.postDelayed({
            binding.root.setOnKeyListener(object : View.OnKeyListener {
                override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {

                    // Only a back ACTION_DOWN while the controller is expanded is consumed, by
                    // collapsing it; every other key, and the matching ACTION_UP, returns false so
                    // back handling continues elsewhere.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        if (event?.action == KeyEvent.ACTION_DOWN) {
                            if (binding.dripControllerView.isExpanded()) {
                                binding.dripControllerView.collapse()
                                return true
                            }
                        }
                    }
                    return false
                }
            })
        }, 300)
    }

    companion object {
        /**
         * The keys written here are the ones onCreate reads back.
         */
        fun newInstance(
            dripDeepLinkData: DripDeepLinkData,
            dripTabConfig: DripSegmentationTabConfig,
            adsConfig: DripAdsConfig
        ): ImageDripEditFragment {
            val fragment = ImageDripEditFragment()

            val bundle = Bundle().apply {
                putParcelable("KEY_BUNDLE_TYPE", dripDeepLinkData)
                putParcelable("KEY_BUNDLE_ADS_CONFIG", adsConfig)
                putSerializable("KEY_BUNDLE_TAB_CONFIG", dripTabConfig)
            }

            fragment.arguments = bundle
            return fragment
        }
    }
}
