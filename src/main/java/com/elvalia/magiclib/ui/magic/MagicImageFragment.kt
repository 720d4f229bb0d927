/*
 * Runs an image editing screen: the user picks a magic effect from a list, blends it over the
 * chosen bitmap with an alpha slider, can refine it in a nested adjust screen, and saves the
 * result. The host sets callbacks and the source bitmap through setters, and onActivityCreated
 * connects the two view models' LiveData to the data binding. Item taps either pass a style id to
 * the host or call applyMagic. The resulting UI states either open a download dialog or decode the
 * cached effect file into the view. Saving runs BitmapSaver on an IO thread and reports back on
 * the main thread through onSaveComplete or onSaveError.
 */
package com.elvalia.magiclib.ui.magic

import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.elvalia.adlib.AdBanner
import com.elvalia.adlib.AdNativeDialog
import com.elvalia.common.ui.binding.viewBinding
import com.elvalia.common.widget.seekbar.SeekBarChangeAdapter
import com.elvalia.imagefilterlib.FilterAdsConfig
import com.elvalia.imagefilterlib.FilterTab
import com.elvalia.imagefilterlib.FilterTabConfig
import com.elvalia.imagefilterlib.ImageFilterFragment
import com.elvalia.imagefilterlib.ImageFilterResult
import com.elvalia.magiclib.R
import app.magic.state.MagicUiState
import com.elvalia.magiclib.databinding.FragmentMagicImageBinding
import com.elvalia.magiclib.editor.MagicViewModel
import com.elvalia.magiclib.editor.NativeAdViewModel
import com.elvalia.magiclib.editor.model.MagicsAdapter
import com.elvalia.magiclib.editor.model.StickerCollectionMapper
import com.elvalia.magiclib.editor.model.ToolbarState
import com.elvalia.magiclib.editor.model.analytics.MagicClickTracker
import com.elvalia.magiclib.editor.model.analytics.MagicSelectTracker
import com.elvalia.magiclib.media.MediaScanner
import com.elvalia.imagefilterlib.saver.BitmapSaver
import com.elvalia.imagefilterlib.saver.SaveResult
import com.elvalia.magiclib.ui.download.ImageDownloadDialogFragment
import com.elvalia.magiclib.util.BitmapConverter
import com.elvalia.privacy.PrivacyConsent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Callbacks and selectedBitmap are plain fields rather than arguments, so a fragment the system
 * recreates starts with them null until the host sets them again.
 */
class MagicImageFragment : Fragment() {

    /**
     * callback which returns the selected style or filter id.
     */
    private var onPathSelected: ((String) -> Unit)? = null

    /**
     * Receives a style id when a locked item is tapped and a filter id from the nested adjust
     * screen; while null, those taps do nothing visible.
     */
    fun setOnPathSelected(onPathSelected: ((String) -> Unit)?) {
        this.onPathSelected = onPathSelected
    }

    /**
     * callback which returns saved bitmap.
     */
    private var onSaveComplete: ((StickerCollectionMapper) -> Unit)? = null

    /**
     * Only fires after SaveResult.Success, with the rendered bitmap, its saved path and the view
     * model's preset filter config.
     */
    fun setOnSaveComplete(onSaveComplete: ((StickerCollectionMapper) -> Unit)?) {
        this.onSaveComplete = onSaveComplete
    }

    /**
     * Read in onViewCreated to feed magicView, so it must be set before the view is created; taps
     * read it again at click time.
     */
    private var selectedBitmap: Bitmap? = null

    fun setSelectedBitmap(selectedBitmap: Bitmap?) {
        this.selectedBitmap = selectedBitmap
    }

    /**
     * activity parent onBackClicked action
     */
    private var onBackClick: (() -> Unit)? = null

    fun setOnBackClick(onBackClick: (() -> Unit)?) {
        this.onBackClick = onBackClick
    }

    /**
     * optional retrieving save and file error inside fragment.
     */
    private var onSaveError: ((Throwable) -> Unit)? = null

    /**
     * Receives either a RuntimeException when no saver exists or the error carried by
     * SaveResult.Error.
     */
    fun setOnSaveError(onSaveError: ((Throwable) -> Unit)?) {
        this.onSaveError = onSaveError
    }

    /**
     * activity parent onCloseClick action
     */
    private var onCloseClick: (() -> Unit)? = null

    fun setOnCloseClick(onCloseClick: (() -> Unit)?) {
        this.onCloseClick = onCloseClick
    }

    private lateinit var viewModel: MagicViewModel

    private lateinit var nativeAdViewModel: NativeAdViewModel

    private val binding by viewBinding<FragmentMagicImageBinding>(R.layout.fragment_magic_image)

    private val magicsAdapter = MagicsAdapter()

    private var adBanner: AdBanner? = null

    /**
     * The single in-flight save; each new save disposes the previous one, and onDestroyView
     * disposes it too.
     */
    private var disposable: Disposable? = null

    private val bitmapConverter = BitmapConverter()

    /**
     * Stays null until onActivityCreated finds an activity; saveBitmap reports an error instead of
     * saving while it is null.
     */
    private var bitmapSaver: BitmapSaver? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both view models use this fragment as owner, so they are scoped to it and not shared
        // with the activity.
        nativeAdViewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        ).get(NativeAdViewModel::class.java)

        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        ).get(MagicViewModel::class.java)

        // The true fallback applies only when arguments is null; a Bundle lacking the key makes
        // getBoolean return false.
        viewModel.setFilterEditEnabled(arguments?.getBoolean(KEY_BUNDLE_FILTER_EDIT_ENABLED) ?: true)

        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and
        // are re-added on the next onActivityCreated.
        viewModel.getMagicListLiveData().observe(viewLifecycleOwner,
            Observer { magicListState ->
                magicsAdapter.setMagicItems(magicListState.getMagicItems())
                binding.setMagicListState(magicListState)
                binding.executePendingBindings()
            }
        )

        viewModel.getUiEventLiveData().observe(viewLifecycleOwner,
            Observer { event ->
                binding.setUiEvent(event)
                binding.executePendingBindings()
            }
        )

        viewModel.getMagicUiStateLiveData().observe(viewLifecycleOwner,
            Observer { magicUiState ->
                when {
                    // States reporting a showing dialog are ignored, and any other state type
                    // falls through with no action.
                    magicUiState is MagicUiState.Started && !magicUiState.isDialogShowing() -> {
                        showDownloadingDialog()
                    }
                    magicUiState is MagicUiState.Ready && !magicUiState.isDialogShowing() -> {
                        applyEffectBitmap(magicUiState)
                    }
                }
            }
        )

        viewModel.getAlertStateLiveData().observe(viewLifecycleOwner,
            Observer { alertState ->
                binding.setAlertState(alertState)
                binding.executePendingBindings()

            }
        )

        // Ads are set up only for users who are not ad-free; the activity check keeps
        // requireActivity from throwing.
        if (activity != null && !PrivacyConsent.isAdFree(requireActivity())) {
            setupAds()
        }
        // Built with the application context, so the saver does not keep a reference to the
        // activity.
        activity?.let { bitmapSaver = BitmapSaver(it.applicationContext) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root must be focusable and focused for its key listener to receive the back key.
        binding.root.isFocusableInTouchMode = true
        binding.root.requestFocus()
        // Back pops the nested adjust screen first; returning false when it is absent leaves back
        // handling to the activity.
        binding.root.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && isAdjustFragmentShown()) {
                childFragmentManager.popBackStackImmediate()
                true
            } else {
                false
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.setToolbarState(ToolbarState(null))
        binding.recyclerViewMagics.adapter = magicsAdapter
        // An adjust item opens the filter screen only when already selected, so a tap on an
        // unselected adjust item does nothing here.
        magicsAdapter.setOnItemClicked { magicItemViewState ->
            when {
                magicItemViewState.isAdjustItem() && magicItemViewState.isSelected() -> {
                    startAdjustFragment()
                }
                !magicItemViewState.isAdjustItem() -> {
                    MagicSelectTracker.track(magicItemViewState.getMagicItem().styleId)
                    // Locked items are handed to the host by style id instead of being applied.
                    if (magicItemViewState.isLocked(requireContext())) {
                        onPathSelected?.invoke(magicItemViewState.getMagicItem().styleId)
                    } else {
                        viewModel.applyMagic(selectedBitmap, magicItemViewState)
                    }
                }
            }
        }

        binding.seekBarAlpha.setOnSeekBarChangeListener(object : SeekBarChangeAdapter() {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                super.onProgressChanged(seekBar, progress, fromUser)
                binding.magicView.setEffectAlpha(progress)
            }
        })

        binding.buttonSave.setOnClickListener {
            MagicClickTracker.track(viewModel.getSelectedMagicId())
            saveBitmap()
        }

        binding.buttonBack.setOnClickListener {
            onBackClick?.invoke()
        }

        binding.buttonClose.setOnClickListener {
            onCloseClick?.invoke()
        }

        binding.magicView.setSelectedBitmap(selectedBitmap)
    }

    /**
     * Decodes the cached effect file synchronously on the main thread and sets it as the overlay.
     */
    private fun applyEffectBitmap(magicUiState: MagicUiState.Ready) {
        binding.magicView.setEffectBitmap(
            bitmapConverter.decodeFile(magicUiState.getMagicCachedFilePath())
        )
    }

    private fun showDownloadingDialog() {
        val imageDownloadDialogFragment = ImageDownloadDialogFragment.newInstance()
        imageDownloadDialogFragment.setOnActionClicked {
            // Uses the bitmap current at tap time, not the one present when the dialog opened.
            viewModel.onDownloadDialogAction(selectedBitmap)
        }

        childFragmentManager
            .beginTransaction()
            .add(imageDownloadDialogFragment, "")
            .commitAllowingStateLoss()
    }

    private fun startAdjustFragment() {
        // Limits the filter screen to the single ADJUST tab.
        val filterFragmentTabConfiguration = FilterTabConfig(
            FilterTab.ADJUST,
            listOf(FilterTab.ADJUST)
        )

        val imageFilterFragment = ImageFilterFragment.newInstance(
            filterFragmentTabConfiguration,
            FilterAdsConfig(),
            viewModel.getPresetFilterConfig()
        )

        // The adjust screen edits the current magic output file, not the original selectedBitmap.
        imageFilterFragment.setSourceBitmap(bitmapConverter.decodeFile(viewModel.getCurrentMagicFilePath()))
        imageFilterFragment.setOnBitmapSaved { filterResult: ImageFilterResult ->
            viewModel.setFilterResult(filterResult)
            childFragmentManager.popBackStackImmediate()
        }

        imageFilterFragment.setOnCloseClick {
            childFragmentManager.popBackStackImmediate()
        }

        imageFilterFragment.setFilterIdCallback { filterId ->
            onPathSelected?.invoke(filterId)
        }


        // Added to the back stack so the back key, close and saved callbacks can each remove it
        // with popBackStackImmediate.
        childFragmentManager.beginTransaction()
            .add(R.id.adjustFragmentContainer, imageFilterFragment)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    private fun saveBitmap() {
        // Disposing the older save means only the latest tap updates the toolbar and fires
        // callbacks.
        disposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }


        if (bitmapSaver == null) {
            onSaveError?.invoke(RuntimeException("Bitmap saver can not be initialized"))
            return
        }

        // Captured on the main thread before saving; the same object later goes to onSaveComplete.
        val resultBitmap = binding.magicView.getResultBitmap()
        // The save runs on Schedulers.io() and its result is delivered on the main thread, where
        // binding may be touched.
        disposable = bitmapSaver?.save(resultBitmap)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe { bitmapSaveResult ->

                binding.setToolbarState(ToolbarState(bitmapSaveResult))
                binding.executePendingBindings()

                when (bitmapSaveResult) {
                    is SaveResult.Success -> {
                        activity?.let {
                            // Constructed with the saved file; the instance is not kept.
                            MediaScanner(
                                it.applicationContext,
                                File(bitmapSaveResult.getSavedPath())
                            )
                        }
                        onSaveComplete?.invoke(
                            StickerCollectionMapper(
                                resultBitmap,
                                bitmapSaveResult.getSavedPath(),
                                viewModel.getPresetFilterConfig()
                            )
                        )
                    }

                    is SaveResult.Error -> {
                        onSaveError?.invoke(bitmapSaveResult.getError())
                    }
                }
            }
    }

    /**
     * returns whether child fragment is same type: [ImageFilterFragment]
     */
    private fun isAdjustFragmentShown(): Boolean {
        // Checks the fragment currently in the adjust container; the back-key handler relies on
        // this.
        return childFragmentManager.findFragmentById(R.id.adjustFragmentContainer) is ImageFilterFragment
    }

    fun applyAdsConfig(magicAdsConfig: MagicAdsConfig) {
        // viewModel is lateinit and set in onActivityCreated, so calling this earlier throws
        // UninitializedPropertyAccessException.
        viewModel.setAdsConfig(magicAdsConfig)
        // Disabling ads destroys the banner, detaches the native dialog listener and releases the
        // native ad.
        if (!magicAdsConfig.isAdsEnabled()) {
            adBanner?.destroy()
            nativeAdViewModel.getNativeAdDialog()?.setListener(null)
            nativeAdViewModel.destroyNativeAd()
        }
    }

    private fun setupAds() {
        // Read once, from onActivityCreated, so enabling banners later through applyAdsConfig does
        // not create one here.
        if (viewModel.isBannerAdEnabled()) {
            activity?.let { fragmentActivity ->
                adBanner = AdBanner(fragmentActivity as AppCompatActivity, R.id.bannerAd)
            }
        }
        // The native dialog is created whenever the user is not ad-free; the cast throws if the
        // host is not an AppCompatActivity.
        nativeAdViewModel.setNativeAdDialog(AdNativeDialog(requireActivity() as AppCompatActivity, -1))
    }

    override fun onDestroyView() {
        // Disposing stops a pending save from touching the binding after the view is gone.
        disposable?.dispose()
        adBanner?.destroy()
        super.onDestroyView()
    }

    companion object Factory {
        private const val KEY_BUNDLE_FILTER_EDIT_ENABLED = "KEY_BUNDLE_FILTER_EDIT_ENABLED"

        /**
         * creates [MagicImageFragment] instance with given params
         * @param isFilterEditEnabled whether filter editing is enabled.
         */
        fun newInstance(isFilterEditEnabled: Boolean): MagicImageFragment {
            // Only the filter-edit flag goes into arguments; callbacks and the bitmap must still
            // be set through the setters.
            val magicListFragment = MagicImageFragment()
            val args = Bundle()
            args.putBoolean(KEY_BUNDLE_FILTER_EDIT_ENABLED, isFilterEditEnabled)
            magicListFragment.arguments = args
            return magicListFragment
        }
    }
}
