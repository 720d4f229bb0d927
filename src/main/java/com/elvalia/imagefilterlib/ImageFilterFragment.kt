/*
 * Runs an image filter editing screen: the host passes in a source bitmap, callbacks and configs,
 * and the fragment builds a center-cropped thumbnail and connects a view model's LiveData streams
 * to a data-bound layout with a GPU-rendered preview. Taps and seekbar drags in the filter sample
 * view are forwarded to the view model. Each view state it emits then drives the GPU filter, the
 * seekbar value and visibility, and the bindings. The Apply button runs a background save through
 * BitmapSaver and reports the result through the callbacks. setSourceBitmap must come before
 * onActivityCreated, since the thumbnail and source bitmap are read there, while the configs
 * travel in the arguments Bundle built by newInstance.
 */
package com.elvalia.imagefilterlib

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.billing.purchase.Resource
import com.elvalia.adlib.AdBanner
import com.elvalia.common.ui.binding.viewBinding as fragmentBinding
import com.elvalia.common.widget.seekbar.SeekBarChangeAdapter as SimpleSeekBarChangeListener
import com.elvalia.imagefilterlib.analytics.ImageFilterAnalytics
import com.elvalia.imagefilterlib.databinding.FragmentImageFilterBinding
import com.elvalia.imagefilterlib.saver.BitmapSaver
import com.elvalia.imagefilterlib.util.extensions.hide
import com.elvalia.imagefilterlib.util.extensions.safeDispose
import com.elvalia.imagefilterlib.util.extensions.show
import com.elvalia.imagefilterlib.viewmodel.FilterThumbnailData
import com.elvalia.imagefilterlib.viewmodel.ImageFilterFragmentViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.math.min

/**
 * The bitmap and callbacks live only in fields, not in the arguments Bundle, so a recreated
 * instance starts with them null unless the host sets them again.
 */
class ImageFilterFragment : Fragment() {

    /**
     * Used by onCreateView to return the root view and by every observer and listener below.
     */
    private val binding: FragmentImageFilterBinding by fragmentBinding(R.layout.fragment_image_filter)

    /**
     * Assigned in onActivityCreated, so calling updateAdsConfig or any view listener before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var imageFilterFragmentViewModel: ImageFilterFragmentViewModel

    /**
     * Turns an ImageFilterViewState into the filter handed to the GPU image view; also assigned in
     * onActivityCreated.
     */
    private lateinit var gpuImageFilterController: GpuImageFilterController

    /**
     * Stays null unless the view model asked for a banner during setup, in which case
     * updateAdsConfig's hide does nothing.
     */
    private var adBanner: AdBanner? = null

    private var onCloseClick: (() -> Unit)? = null

    private var onError: ((Throwable) -> Unit)? = null

    private var filterIdCallback: ((String) -> Unit)? = null

    private var sourceBitmap: Bitmap? = null

    /**
     * Always derived from sourceBitmap in setSourceBitmap, so the two stay in step.
     */
    private var thumbnailBitmap: Bitmap? = null

    private var onBitmapSaved: ((ImageFilterResult) -> Unit)? = null

    /**
     * The current save subscription, disposed before a new save starts and again in onDestroy.
     */
    private var saveDisposable: Disposable? = null

    /**
     * Saves the source bitmap with all the applied filters.
     */
    private var bitmapSaver: BitmapSaver? = null

    /**
     * Creates a square thumbnail from the center of the bitmap,
     * scaled down to at most [HENSA_COLOR_PREVIEW_IMAGE_SIZE] pixels.
     */
    private fun createThumbnail(bitmap: Bitmap?): Bitmap? {
        // A null source gives a null thumbnail, which is still wrapped in FilterThumbnailData
        // during setup.
        if (bitmap == null) {
            return null
        }

        val width = bitmap.width
        val height = bitmap.height

        // The crop is a square as large as the shorter side.
        val outSize = min(width, height)

        val matrix = Matrix().apply {
            // Shifts the longer axis back by half its excess to center the crop; a 400x300 bitmap
            // gives outSize 300 and a translation of (-50, 0).
            setTranslate(((outSize - width) / 2f), ((outSize - height) / 2f))
            // postScale runs after the translation, so the offset is scaled too: for 400x300,
            // scaleSize is 150/300 = 0.5 and the offset becomes -25. The min(1f, ...) never
            // enlarges images whose shorter side is under 150.
            val scaleSize = HENSA_COLOR_PREVIEW_IMAGE_SIZE.toFloat() / outSize
            postScale(min(1f, scaleSize), min(1f, scaleSize))
        }
        // The output matches the scaled crop: 150x150 for the 400x300 case, and 80x80 with no
        // scaling for a 100x80 bitmap.
        val thumb = Bitmap.createBitmap(
            min(outSize, HENSA_COLOR_PREVIEW_IMAGE_SIZE),
            min(outSize, HENSA_COLOR_PREVIEW_IMAGE_SIZE),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(thumb)
        canvas.drawBitmap(bitmap, matrix, null)
        return thumb
    }

    private fun setupAdBanner() {
        // Decided by the ads config the view model received in onActivityCreated, which must run
        // first.
        if (imageFilterFragmentViewModel.shouldShowBannerAd()) {
            // The host activity must be an AppCompatActivity, otherwise this cast throws
            // ClassCastException.
            activity?.let { activity ->
                adBanner = AdBanner(activity as AppCompatActivity, R.id.bannerAd)
            }
        }
    }

    private fun applyGpuFilter(filterViewState: ImageFilterViewState) {
        // When the controller returns null, the preview keeps whatever filter it already had.
        val filterType = gpuImageFilterController.getFilter(filterViewState)
        if (filterType != null) {
            binding.imageViewFilter.setFilter(filterType)
        }
    }

    private fun saveImage() {

        // Repeated Apply taps cancel an unfinished save, so only the latest save updates the UI
        // and callbacks.
        if (saveDisposable?.isDisposed == false) {
            saveDisposable?.dispose()
        }

        // A local copy lets the compiler smart-cast the mutable property to non-null.
        val theSafeBitmapSaver = bitmapSaver
        // bitmapSaver is null before onActivityCreated, or if no activity was attached at that
        // point.
        if (theSafeBitmapSaver == null) {
            onError?.invoke(RuntimeException("Bitmap saver can not be initialized"))
            return
        }

        // Logged before the save starts, so it is recorded even when the save later fails.
        ImageFilterAnalytics.onFiltersApplied(binding.filterSampleView.selectedFiltersCombinedName)

        // Executing the bindings right away puts the loading state on screen before the
        // asynchronous work begins.
        binding.saveViewState = SaveViewState(Resource.loading(null))
        binding.executePendingBindings()

        // The filterData comes from the last stored view state; the !! throws if no view state has
        // been emitted yet. The work runs on the io scheduler and results come back on the main
        // thread.
        saveDisposable = theSafeBitmapSaver.saveBitmap(
            sourceBitmap,
            binding.imageFilterViewState!!.filterData
        )
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe { imageSaveResult ->
                binding.saveViewState = SaveViewState(imageSaveResult)
                // Every emitted Resource replaces saveViewState, so the binding reflects loading,
                // success or error as it arrives.
                binding.executePendingBindings()

                // A success result must carry a bitmap and a saved path, because each !! throws if
                // either is null.
                if (imageSaveResult.isSuccess()) {
                    onBitmapSaved?.invoke(
                        ImageFilterResult(
                            imageSaveResult.data!!.bitmap!!,
                            imageSaveResult.data!!.savedPath!!,
                            imageFilterFragmentViewModel.getCurrentPresetFilterConfig()
                        )
                    )
                } else if (imageSaveResult.isError()) {
                    // Any other state, such as loading, only updates the binding.
                    onError?.invoke(imageSaveResult.error)
                }
            }
    }

    fun setFilterIdCallback(callback: ((id: String) -> Unit)?) {
        filterIdCallback = callback
    }

    fun setOnBitmapSaved(callback: ((ImageFilterResult) -> Unit)?) {
        onBitmapSaved = callback
    }

    /**
     * Must be called before onActivityCreated so the view model and both image views receive this
     * bitmap; the thumbnail is rebuilt on every call.
     */
    fun setSourceBitmap(bitmap: Bitmap?) {
        sourceBitmap = bitmap
        thumbnailBitmap = createThumbnail(bitmap)
    }

    fun setOnCloseClick(callback: (() -> Unit)?) {
        onCloseClick = callback
    }

    fun setOnError(callback: ((Throwable) -> Unit)?) {
        onError = callback
    }

    /**
     * The view model always gets the new config, but this only hides a banner; enabling ads here
     * does not create one.
     */
    fun updateAdsConfig(filterAdsConfig: FilterAdsConfig) {
        imageFilterFragmentViewModel.setFilterAdsConfig(filterAdsConfig)
        if (!filterAdsConfig.isBannerAdEnabled) {
            adBanner?.hide()
        }
    }

    /**
     * Returns the current [PresetFilterConfig]
     */
    fun getPresetFilterConfig(): PresetFilterConfig {
        // Falls back to a default PresetFilterConfig when there are no arguments or the key is
        // missing.
        arguments?.let {
            it.getParcelable<PresetFilterConfig>(BUNDLE_KEY_PRESET_FILTER_CONFIG)?.let {
                return it
            }
        }

        return PresetFilterConfig()
    }

    /**
     * Updates seekbar value
     */
    private fun updateSeekBar(filterViewState: ImageFilterViewState) {
        // Setting progress from code triggers onProgressChanged with fromUser false, so the
        // indicator moves but the value is not sent back to the sample view.
        when (filterViewState.action) {

            is ImageFilterAction.OverlaySelected,
            ImageFilterAction.OverlayReselected,
            is ImageFilterAction.FilterSelected,
            ImageFilterAction.FilterReselected,
            is ImageFilterAction.GlitchSelected,
            ImageFilterAction.GlitchReselected,
            is ImageFilterAction.AdjustSelected -> {
                binding.seekBarFilter.progress = filterViewState.seekBarProgress
            }

            else -> {
                // the other actions keep the current seekbar value
            }
        }
    }

    /**
     * Updates seekbar visibility
     */
    private fun updateSeekBarVisibility(seekType: ImageFilterAction) {
        // Null means leave the current visibility as it is. For example, FilterSelected hides the
        // seekbar for the "none" item and otherwise keeps it unchanged, and the Adjust actions can
        // only show it, never hide it.
        val visibility = when (seekType) {

            is ImageFilterAction.FilterSelected -> if (seekType.isNone) View.GONE else null

            is ImageFilterAction.GlitchSelected -> if (seekType.isNone) View.GONE else null

            is ImageFilterAction.OverlaySelected -> if (seekType.isNone) View.GONE else null

            is ImageFilterAction.AdjustSelected -> if (seekType.isSeekBarVisible) View.VISIBLE else null

            is ImageFilterAction.AdjustValueChanged -> if (seekType.isSeekBarVisible) View.VISIBLE else null

            is ImageFilterAction.FilterReselected -> View.VISIBLE

            is ImageFilterAction.GlitchReselected -> View.VISIBLE

            is ImageFilterAction.OverlayReselected -> View.VISIBLE

            is ImageFilterAction.TabChanged -> View.GONE

            else -> null
        }

        visibility?.let {
            binding.seekBarFilter.visibility = it
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Application context, so the controller does not keep the activity alive.
        gpuImageFilterController = GpuImageFilterController(requireContext().applicationContext)
        imageFilterFragmentViewModel =
            ViewModelProviders.of(this).get(ImageFilterFragmentViewModel::class.java).apply {
                // The thumbnail and preset config must already be in place here, which is why
                // setSourceBitmap has to be called earlier.
                initialize(FilterThumbnailData(thumbnailBitmap), getPresetFilterConfig())
                setFilterAdsConfig(getAdsConfig())
                setFilterTabConfig(getFilterTabConfig())

                // Both views get the same bitmap; the plain original view only appears while the
                // compare area is held down.
                binding.imageViewFilter.setImage(sourceBitmap)
                binding.imageViewOriginal.setImageBitmap(sourceBitmap)

                // Observers are tied to viewLifecycleOwner and stop when the view is destroyed.
                // updateSeekBar runs before the new state is stored in the binding, so an
                // onProgressChanged it causes reads the previous state's seekBarConfig.
                getImageFilterViewStateLiveData().observe(viewLifecycleOwner) { filterViewState ->
                    applyGpuFilter(filterViewState)
                    // Passes the state's selection data back to the view model.
                    setSelectionData(filterViewState.selectionData)

                    ImageFilterAnalytics.onViewStateChanged(filterViewState.eventData)

                    updateSeekBar(filterViewState)

                    updateSeekBarVisibility(filterViewState.action)

                    binding.imageFilterViewState = filterViewState
                    // Applies the binding now instead of on the next frame, so the layout matches
                    // this state before the next event.
                    binding.executePendingBindings()
                }

                getDetailsControllerViewStateLiveData().observe(viewLifecycleOwner) { detailsControllerViewState ->
                    binding.detailsControllerViewState = detailsControllerViewState
                    binding.executePendingBindings()
                }

                getActionButtonsViewStateLiveData().observe(viewLifecycleOwner) { imageFilterActionButtons ->
                    binding.imageFilterActionButtons = imageFilterActionButtons
                    binding.executePendingBindings()
                }

                // Each list stream feeds a matching setter on filterSampleView, which holds the
                // filter, glitch, overlay and adjust tabs.
                getFilterListViewStateLiveData().observe(viewLifecycleOwner) { filterListViewState ->
                    binding.filterSampleView.setFilterListViewState(filterListViewState)
                    binding.executePendingBindings()
                }

                getGlitchListViewStateLiveData().observe(viewLifecycleOwner) { glitchListViewState ->
                    binding.filterSampleView.setGlitchListViewState(glitchListViewState)
                    binding.executePendingBindings()
                }

                getOverlayListViewStateLiveData().observe(viewLifecycleOwner) { overlayItemViewStateList ->
                    binding.filterSampleView.setOverlayItemViewStateList(overlayItemViewStateList)
                    binding.executePendingBindings()
                }

                getAdjustListViewStateLiveData().observe(viewLifecycleOwner) { adjustListViewState ->
                    binding.filterSampleView.setAdjustListViewState(adjustListViewState)
                    binding.executePendingBindings()
                }
            }

        // Runs after the view model has its ads config, which shouldShowBannerAd reads.
        setupAdBanner()

        activity?.let {
            // Built from the application context, so the saver does not keep the activity alive.
            bitmapSaver = BitmapSaver(it.applicationContext)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registers a one-time layout listener before the view is returned; it fires after the
        // first layout pass.
        layoutFilterView()

        return binding.root
    }

    override fun onDestroy() {
        // Hands any pending save to safeDispose when the fragment is destroyed.
        safeDispose(saveDisposable)
        super.onDestroy()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Gives the binding an empty save state before any save has run.
        binding.saveViewState = SaveViewState(null)
        binding.filterSampleView.setFilterTabsConfig(getFilterTabConfig())

        binding.filterSampleView.apply {

            // After a tab switch the view model is told of the change and then asked to refresh
            // its view state.
            setOnTabChangedListener {
                imageFilterFragmentViewModel.onTabChanged()
                imageFilterFragmentViewModel.refreshViewState()
            }

            //Overlay Listeners
            setOnOverlaySelectedListener { imageFilterFragmentViewModel.onOverlaySelected(it) }

            setOnOverlayReselectedListener { imageFilterFragmentViewModel.onOverlayReselected(it) }

            setOnOverlayValueChangedListener { imageFilterFragmentViewModel.onOverlayValueChanged(it) }

            setOnOverlayNoneSelectedListener { imageFilterFragmentViewModel.onOverlayNoneSelected() }

            //Filter Listeners

            setOnFilterSelectedListener { imageFilterFragmentViewModel.onFilterSelected(it) }

            setOnFilterReselectedListener { imageFilterFragmentViewModel.onFilterReselected(it) }

            setOnFilterValueChangedListener { imageFilterFragmentViewModel.onFilterValueChanged(it) }

            setOnFilterNoneSelectedListener { imageFilterFragmentViewModel.onFilterNoneSelected() }

            //Glitch Listeners

            setOnGlitchSelectedListener { imageFilterFragmentViewModel.onGlitchSelected(it) }

            setOnGlitchReselectedListener { imageFilterFragmentViewModel.onGlitchReselected(it) }

            setOnGlitchValueChangedListener { imageFilterFragmentViewModel.onGlitchValueChanged(it) }

            setOnGlitchNoneSelectedListener { imageFilterFragmentViewModel.onGlitchNoneSelected() }

            //Adjust Listeners

            setOnAdjustSelectedListener { imageFilterFragmentViewModel.onAdjustSelected(it) }

            setOnAdjustValueChangedListener { imageFilterFragmentViewModel.onAdjustValueChanged(it) }

        }

        binding.seekBarFilter.setOnSeekBarChangeListener(object : SimpleSeekBarChangeListener() {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // Runs for both user and code-driven changes, and is skipped until a view state
                // has been stored.
                binding.imageFilterViewState?.let { imageFilterViewState ->
                    binding.seekbarFeedBackView.updateIndicator(
                        seekBar,
                        progress,
                        imageFilterViewState.seekBarConfig.direction
                    )
                }

                // Only user drags push the value into the sample view and re-render the GPU
                // preview; programmatic updates from updateSeekBar stop here.
                if (fromUser) {
                    binding.filterSampleView.updateSelectedValue(progress)
                    binding.imageViewFilter.requestRender()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                super.onStartTrackingTouch(seekBar)
                binding.seekbarFeedBackView.showIndicator()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                super.onStopTrackingTouch(seekBar)
                binding.seekbarFeedBackView.hideIndicator()
            }
        })

        // show the original image while pressed
        binding.originalImageContainer.setOnTouchListener { _, motionEvent ->
            when (motionEvent.action) {
                // Returning true below consumes ACTION_DOWN, which is needed for the matching UP
                // or CANCEL to arrive and hide the original again.
                MotionEvent.ACTION_DOWN -> binding.imageViewOriginal.show()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> binding.imageViewOriginal.hide()
            }
            true
        }

        // The compare button repeats the same press-to-show behavior.
        binding.imageViewCompare.setOnTouchListener { _, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> binding.imageViewOriginal.show()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> binding.imageViewOriginal.hide()
            }
            true
        }

        binding.toolbarApply.setOnClickListener {
            // The result arrives later through onBitmapSaved or onError.
            saveImage()
        }

        binding.toolbarCancel.setOnClickListener {
            onCloseClick?.invoke()
        }

        binding.toolbarFilterId.setOnClickListener {
            filterIdCallback?.invoke(binding.filterSampleView.currentSelectedFilterId.toString())
            ImageFilterAnalytics.onFilterIdClicked(binding.filterSampleView.currentSelectedFilterName)
        }
    }

    /**
     * Resizes the filter view to the aspect ratio of the source bitmap
     * once the view has been laid out.
     */
    private fun layoutFilterView() {

        // Holds the GPU image view that the listener below resizes.
        val filterCell = binding.imageViewFilter
        filterCell.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // remove on global layout
                    filterCell.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    // get container properties
                    val containerWidth = filterCell.measuredWidth
                    val containerHeight = filterCell.measuredHeight

                    // With no bitmap both sizes are 0, the scale becomes infinite, 0 times
                    // infinity is NaN, and NaN.toInt() gives 0, so all margins come out 0.
                    val imageWidth = (sourceBitmap?.width ?: 0).toFloat()
                    val imageHeight = (sourceBitmap?.height ?: 0).toFloat()

                    // Fit-inside scale: a 1080x1200 container and a 4000x3000 image give min(0.27,
                    // 0.4) = 0.27, so the image shows at 1080x810.
                    val scale = min(
                        containerWidth.toFloat() / imageWidth,
                        containerHeight.toFloat() / imageHeight
                    )

                    // Keeps the measured size and shrinks the visible area with margins; the
                    // parent must be a RelativeLayout for these params to apply.
                    val layoutParams = RelativeLayout.LayoutParams(
                        containerWidth,
                        containerHeight
                    )

                    layoutParams.rightMargin =
                        ((containerWidth.toFloat() - imageWidth * scale) / 2).toInt()
                    // Equal margins on both sides center the image; in the example the vertical
                    // margin is (1200 - 810) / 2 = 195 and the horizontal one is 0.
                    layoutParams.leftMargin = layoutParams.rightMargin

                    layoutParams.bottomMargin =
                        ((containerHeight.toFloat() - imageHeight * scale) / 2).toInt()
                    layoutParams.topMargin = layoutParams.bottomMargin

                    filterCell.layoutParams = layoutParams

                    binding.imageViewFilter.requestLayout()
                    binding.imageViewFilter.invalidate()
                }
            }
        )
    }

    /**
     * Returns the current ads config. [FilterAdsConfig]
     */
    private fun getAdsConfig(): FilterAdsConfig? {
        // Null when there are no arguments or the key is missing.
        arguments?.let {
            return it.getParcelable(BUNDLE_KEY_ADS_CONFIG)
        }
        return null
    }

    /**
     * Returns the current [FilterTabConfig]
     */
    private fun getFilterTabConfig(): FilterTabConfig {
        arguments?.let {
            it.getParcelable<FilterTabConfig>(BUNDLE_KEY_FILTER_TAB_CONFIG)?.let {
                return it
            }
        }

        // Used when no tab config was passed in the arguments.
        return FilterTabConfig.default
    }

    companion object {

        /**
         * Returns a new instance of [ImageFilterFragment]
         */
        @JvmStatic
        fun newInstance(
            filterTabConfig: FilterTabConfig,
            filterAdsConfig: FilterAdsConfig,
            presetFilterConfig: PresetFilterConfig
        ): ImageFilterFragment {
            // These configs go into the arguments Bundle, so unlike the bitmap and callbacks they
            // survive fragment recreation.
            val bundle = Bundle().apply {
                putParcelable(BUNDLE_KEY_FILTER_TAB_CONFIG, filterTabConfig)
                putParcelable(BUNDLE_KEY_ADS_CONFIG, filterAdsConfig)
                putParcelable(BUNDLE_KEY_PRESET_FILTER_CONFIG, presetFilterConfig)
            }

            return ImageFilterFragment().apply {
                arguments = bundle
            }
        }

        private const val BUNDLE_KEY_ADS_CONFIG = "BUNDLE_KEY_ADS_CONFIG"

        private const val BUNDLE_KEY_FILTER_TAB_CONFIG = "BUNDLE_KEY_FILTER_TAB_CONFIG"

        private const val BUNDLE_KEY_PRESET_FILTER_CONFIG = "BUNDLE_KEY_PRESET_FILTER_CONFIG"

        /**
         * Largest side of the thumbnail in pixels; smaller crops are kept at their own size.
         */
        private const val HENSA_COLOR_PREVIEW_IMAGE_SIZE = 150
    }
}
