/*
 * Decodes the photo passed through newIntent, scaled down to a maximum side, and starts
 * segmentation, whose mask is kept for cutting out the person. onCreate fills the spiral and
 * background lists from the bundled catalogue and wires the controls. Each change replaces the
 * immutable effects value with a copy and calls render. render composes the whole picture again
 * from the photo, the mask and the effects, so the image shown depends only on those three fields.
 * Shape and background ids from the deep link preselect items during setup. save composes once
 * more, writes a PNG and finishes through finishWithEditAction.
 */
package com.elvalia.imagespiralactivity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.Environment
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.blur.BitmapBlurrer
import app.imaging.segmentation.SegmentationInitialViewState
import app.photo.segmentation.views.background.data.BackgroundDataModel
import app.photo.segmentation.views.background.load.BackgroundLoadResult
import app.segmentation.background.state.BackgroundItemViewConfiguration
import app.segmentation.background.state.BackgroundItemViewStyle
import app.segmentation.background.state.BackgroundViewState
import app.segmentation.background.state.CustomBackgroundViewState
import app.segmentation.background.state.ImageBackgroundViewState
import app.segmentation.background.state.NoneBackgroundViewState
import app.segmentation.background.state.RemovalBackgroundViewState
import com.elvalia.adlib.AdInterstitial
import com.elvalia.deeplinklib.model.DeepLinkResult.SegmentationDeepLinkData
import com.elvalia.dialogslib.continueediting.EditAction
import com.elvalia.dialogslib.continueediting.finishWithEditAction
import com.elvalia.segmentationuilib.R
import com.elvalia.segmentationuilib.SegmentationTabConfig
import com.elvalia.segmentationuilib.SegmentationType
import com.elvalia.segmentationuilib.util.onboarding.OnBoardType
import com.elvalia.segmentationuilib.util.onboarding.OnboardingGestureView
import com.elvalia.segmentationuilib.views.background.BackgroundCategoryViewState
import com.elvalia.segmentationuilib.views.background.BackgroundItemState
import com.elvalia.segmentationuilib.views.background.category.BackgroundCategory
import com.elvalia.segmentationuilib.views.background.event.SelectedBackgroundItemChangedEvent
import com.elvalia.segmentationuilib.views.background.japper.BackgroundItem
import com.elvalia.segmentationuilib.views.background.selection.ImageBackgroundSelectionView
import com.elvalia.segmentationuilib.views.blur.ImageBlurControlView
import com.elvalia.segmentationuilib.views.main.SegmentationControllerView
import com.elvalia.segmentationuilib.views.motion.ImageMotionControllerView
import com.elvalia.segmentationuilib.views.spiral.selection.ImageSpiralSelectionView
import modules.segmentation.ui.feature.spiral.CategoryViewState
import modules.segmentation.ui.feature.spiral.category.ShapeCategory
import modules.segmentation.ui.feature.spiral.event.SelectedSpiralItemChangedEvent
import modules.segmentation.ui.feature.spiral.item.SpiralItemViewState
import segmentation.SegmentationLoader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream

/**
 * The spiral and background editor: shows the picked photo with its effects (spiral shape,
 * background, motion, blur) chosen on the segmentation controller's tabs, and on save writes the
 * composed image and hands its path back as "savePath", with the chosen "editAction" ordinal (-1
 * for none).
 */
class ImageSpiralActivity : AppCompatActivity() {

    /**
     * Null when no path was passed or decoding failed; render and save then return without doing
     * anything.
     */
    private var sourceBitmap: Bitmap? = null
    /**
     * Null until segmentation emits. Renders before that draw only the background and the shape,
     * and the mask is used from the next render on.
     */
    private var mask: Bitmap? = null
    /**
     * Replaced with copy on every change and never mutated, so render and save always read one
     * consistent set of settings.
     */
    private var effects = SegmentationEffects()
    private var selectedSpiralIndex = -1
    /**
     * Passed to the background view as the previous position before it is overwritten; -1 before
     * the first selection.
     */
    private var selectedBackgroundIndex = -1
    /**
     * Flat position of the custom-photo item, which is needed to update that item after a photo is
     * picked.
     */
    private var customBackgroundIndex = -1
    /**
     * Read again when a blurred copy arrives, so a result that comes back after blur was switched
     * off is dropped.
     */
    private var blur = false
    private val blurrer = BitmapBlurrer()

    private lateinit var catalogue: SegmentationCatalogue
    private lateinit var imageView: ImageView
    private lateinit var controllerView: SegmentationControllerView
    private lateinit var spiralView: ImageSpiralSelectionView
    private lateinit var backgroundView: ImageBackgroundSelectionView
    private lateinit var onboardingView: OnboardingGestureView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_spiral)
        catalogue = SegmentationCatalogue(assets)
        imageView = findViewById<ImageView>(R.id.imageViewSpiral)!!
        controllerView = findViewById<SegmentationControllerView>(R.id.segmentationControllerView)!!
        spiralView = controllerView.findViewById<ImageSpiralSelectionView>(R.id.spiralControl)!!
        backgroundView = controllerView.findViewById<ImageBackgroundSelectionView>(R.id.backgroundControl)!!
        onboardingView = findViewById<OnboardingGestureView>(R.id.onboardingGestureView)!!
        findViewById<android.view.View>(R.id.imageViewBack)!!.setOnClickListener { finish() }
        findViewById<android.view.View>(R.id.imageViewSave)!!.setOnClickListener { save() }

        // A missing deep link falls back to empty data, so no spiral or background is preselected.
        val deepLinkData = intent.getParcelableExtra<SegmentationDeepLinkData>(KEY_DEEP_LINK) ?: SegmentationDeepLinkData()
        // The as? cast yields null both for a missing extra and for a value of another type, and
        // both cases use the default config.
        val tabConfig = intent.getSerializableExtra(KEY_TAB_CONFIG) as? SegmentationTabConfig ?: SegmentationTabConfig.createDefault()

        // 1500 is the default limit for the longer side when the caller sets none; the same limit
        // is reused for picked background photos.
        sourceBitmap = loadBitmap(intent.getStringExtra(KEY_IMAGE_PATH), intent.getIntExtra(KEY_MAX_SIZE, 1500))
        sourceBitmap?.let { bitmap ->
            val segmentationLoader = SegmentationLoader()
            // The callback only stores the mask and does not render, so the new mask shows up at
            // the next render.
            segmentationLoader.getSegmentationObservable().subscribe { mask = it.mask }
            segmentationLoader.setBitmap(bitmap)
        }

        // The setup calls run after the photo is loaded because a deep-link preselection inside
        // them calls render.
        setupSpiral(deepLinkData.spiralId)
        setupBackground(deepLinkData.backgroundId)
        setupMotion()
        setupTabs(deepLinkData, tabConfig)
        // Shows the photo even when no deep link selected anything.
        render()
    }

    private fun setupTabs(deepLinkData: SegmentationDeepLinkData, tabConfig: SegmentationTabConfig) {
        controllerView.currentSegmentationTypeChangeListener = { onSegmentationTypeSelected(it) }
        controllerView.findViewById<ImageBlurControlView>(R.id.blurControl)!!.blurChangeListener = {
            blur = it
            blurBackground()
        }
        // Matches enums by name, so the deep link's tab name must equal a SegmentationType
        // constant or valueOf throws IllegalArgumentException.
        val initialType = SegmentationType.valueOf(deepLinkData.tab.name)
        controllerView.setupInitialSegmentationTab(initialType)
        controllerView.setInitialViewState(SegmentationInitialViewState(tabConfig, initialType))
        controllerView.showInterstitialListener = { AdInterstitial.showAdWithDefaultDelay(this) }
    }

    private fun onSegmentationTypeSelected(type: SegmentationType) {
        // Any running onboarding animation is stopped first. Only the background and motion tabs
        // start a new hint.
        onboardingView.stopAnimation()
        when (type) {
            SegmentationType.BACKGROUND -> onboardingView.showOnBoardType(OnBoardType.BACKGROUND)
            SegmentationType.MOTION -> onboardingView.showOnBoardType(OnBoardType.MOTION)
            SegmentationType.SPIRAL, SegmentationType.BLUR -> Unit
        }
    }

    /** While blur is on, BitmapBlurrer blurs the current background; the blurred copy arrives on the main thread. */
    private fun blurBackground() {
        // Drops the old blurred copy and renders at once, so the unblurred background shows while
        // the new blur runs, and switching blur off removes it.
        effects = effects.copy(blurredBackground = null)
        render()
        // Uses the same choice of background as SegmentationComposer.compose: nothing when
        // removed, otherwise the chosen image or the photo itself. Nothing is blurred when the
        // background was removed.
        val background = if (effects.backgroundRemoved) null else effects.background ?: sourceBitmap
        if (blur && background != null) blurrer.process(background, BLUR_RADIUS, true) {
            // render runs in both cases, so a dropped result still refreshes the picture.
            if (blur) effects = effects.copy(blurredBackground = it)
            render()
        }
    }

    private fun setupSpiral(spiralId: String?) {
        val categories = catalogue.shapes().categories.orEmpty().map { category ->
            ShapeCategory(category.name, category.shapeCategoryTitleTranslates, category.shapes.orEmpty().map { SpiralItemViewState(it) })
        }
        // Start index of each category in the flat item list. For example, categories of 3, 5 and
        // 2 items fold to [0, 3, 8, 10], and dropping the last value gives [0, 3, 8].
        val firstPositions = categories.runningFold(0) { position, category -> position + category.items.size }.dropLast(1)
        spiralView.bindCategories(CategoryViewState(CategoryViewState.CategoryData(categories, firstPositions)))
        spiralView.addItemClickedListener { position, item -> selectSpiral(position, item, SelectedSpiralItemChangedEvent.Source.USER) }
        spiralView.hueProgressListener = {
            effects = effects.copy(hue = it)
            render()
        }
        spiralView.spiralSaturationProgressListener = {
            effects = effects.copy(spiralSaturation = it)
            render()
        }
        val items = categories.flatMap { it.items }
        // A null spiralId never matches, so indexOfFirst gives -1, takeIf turns that into null and
        // nothing is selected.
        items.indexOfFirst { spiralId != null && it.id == spiralId }.takeIf { it >= 0 }?.let {
            selectSpiral(it, items[it], SelectedSpiralItemChangedEvent.Source.DEEP_LINK)
        }
    }

    private fun selectSpiral(position: Int, item: SpiralItemViewState, source: SelectedSpiralItemChangedEvent.Source) {
        // Sorting by layerOrder sets the drawing order, because drawShape draws the layers in list
        // order, back to front. mapNotNull drops layers with no path and images that fail to
        // decode.
        val layers = item.shape.layers.orEmpty().sortedBy { it.layerOrder }.mapNotNull { layer -> layer.layerPath?.let { catalogue.image(it) } }
        effects = effects.copy(shape = item.shape, shapeLayers = layers)
        selectedSpiralIndex = position
        // The final flag is true for every source except USER.
        spiralView.onSelectedSpiralItemChanged(SelectedSpiralItemChangedEvent(item, position, source, source != SelectedSpiralItemChangedEvent.Source.USER))
        render()
    }

    private fun setupBackground(backgroundId: String?) {
        val configuration = backgroundItemConfiguration()
        // The built-in choices form the first category in this order: none, removal, custom. That
        // order is why the custom item sits at flat position 2 below.
        val fixedItems = listOf<BackgroundViewState>(
            NoneBackgroundViewState(BackgroundDataModel(BackgroundItem.empty()), null, false, configuration),
            RemovalBackgroundViewState(BackgroundDataModel(BackgroundItem.removal()), null, false, configuration),
            CustomBackgroundViewState(BackgroundDataModel(BackgroundItem.custom(null)), null, false, configuration)
        )
        customBackgroundIndex = 2
        val categories = listOf(BackgroundCategory(getString(R.string.segmentation_background_plain), null, fixedItems)) +
            catalogue.backgrounds().categories.orEmpty().map { category ->
                BackgroundCategory(category.name, category.backgroundCategoryTitleTranslates, category.backgrounds.orEmpty().map {
                    // Catalogue images come from assets and are marked as already loaded.
                    ImageBackgroundViewState(BackgroundDataModel(it), BackgroundLoadResult.LoadedBackgroundResult(), false, configuration)
                })
            }
        // Same start-index fold as in setupSpiral; for example, the plain category of 3 items
        // followed by one of 4 gives [0, 3].
        val firstPositions = categories.runningFold(0) { position, category -> position + category.items.size }.dropLast(1)
        backgroundView.setItemViewConfiguration(configuration)
        backgroundView.setCategoryViewState(BackgroundCategoryViewState(BackgroundCategoryViewState.BackgroundCategoryData(categories, firstPositions)))
        backgroundView.addItemClickedListener { position, state -> selectBackground(position, state, false) }
        backgroundView.backgroundSaturationProgressListener = {
            effects = effects.copy(backgroundSaturation = it)
            render()
        }
        val items = categories.flatMap { it.items }
        items.indexOfFirst { backgroundId != null && it.backgroundDataModel.id == backgroundId }.takeIf { it >= 0 }?.let {
            // Deep-link selections pass scroll = true, while user clicks pass false.
            selectBackground(it, items[it], true)
        }
    }

    private fun backgroundItemConfiguration(): BackgroundItemViewConfiguration {
        val size = resources.getDimensionPixelSize(R.dimen.segmentation_item_size)
        // The same size is used for width and height, so the items are square.
        return BackgroundItemViewConfiguration(BackgroundItemViewStyle.BackgroundBorderStyle(R.color.color_stroke), size, size)
    }

    private fun selectBackground(position: Int, state: BackgroundViewState, scroll: Boolean) {
        val background = state.backgroundDataModel.background
        // Each branch sets both background fields, so switching between none and removal never
        // leaves a stale image behind.
        effects = when (state) {
            is NoneBackgroundViewState -> effects.copy(background = null, backgroundRemoved = false)
            is RemovalBackgroundViewState -> effects.copy(background = null, backgroundRemoved = true)
            is CustomBackgroundViewState -> background.customBitmap?.let { effects.copy(background = it, backgroundRemoved = false) }
                ?: return pickBackgroundPhoto()
            else -> effects.copy(background = background.backgroundUrl?.let { catalogue.image(it) }, backgroundRemoved = false)
        }
        // The old index is sent as the previous position before it is replaced, so the view knows
        // both the old and the new item.
        backgroundView.onBackgroundItemSelected(SelectedBackgroundItemChangedEvent(state.backgroundDataModel, position, selectedBackgroundIndex, scroll))
        selectedBackgroundIndex = position
        // Re-blurs for the new background and renders, even when blur is off.
        blurBackground()
    }

    private fun pickBackgroundPhoto() {
        // The picked image comes back through onActivityResult under REQUEST_BACKGROUND_PHOTO.
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_BACKGROUND_PHOTO)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Ignores other requests, cancelled picks and results without a URI.
        if (requestCode != REQUEST_BACKGROUND_PHOTO || resultCode != Activity.RESULT_OK || uri == null) return
        // decodeFitting opens the URI twice, once for the size and once for the pixels. A failed
        // decode leaves everything unchanged.
        val bitmap = decodeFitting({ contentResolver.openInputStream(uri) }, intent.getIntExtra(KEY_MAX_SIZE, 1500)) ?: return
        val state = CustomBackgroundViewState(BackgroundDataModel(BackgroundItem.custom(bitmap)), BackgroundLoadResult.LoadedBackgroundResult(), false, backgroundItemConfiguration())
        // The custom item at its fixed position is replaced with one that holds the bitmap, so
        // selecting it now applies the photo instead of opening the picker again.
        backgroundView.setBackgroundViewState(BackgroundItemState(state, customBackgroundIndex))
        selectBackground(customBackgroundIndex, state, false)
    }

    private fun setupMotion() {
        val motionView = controllerView.findViewById<ImageMotionControllerView>(R.id.motionControl)!!
        // 0 to 100; at 0 compose draws no motion trail.
        motionView.alphaProgressListener = {
            effects = effects.copy(motionAlpha = it)
            render()
        }
        // Sets the trail length in compose. For example, density 50 gives 1 + 50 * 4 / 100 = 3
        // faded copies, and density 0 gives one.
        motionView.densityProgressListener = {
            effects = effects.copy(motionDensity = it)
            render()
        }
    }

    private fun render() {
        val source = sourceBitmap ?: return
        // Composes a new full-size bitmap on every call, on the thread the change came from.
        imageView.setImageBitmap(SegmentationComposer.compose(source, mask, effects))
    }

    private fun save() {
        val source = sourceBitmap ?: return
        // Uses the app's own external pictures folder, or internal storage when
        // getExternalFilesDir returns null because external storage is unavailable.
        val directory = getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: filesDir
        // The timestamp gives each save its own file name.
        val file = File(directory, "segmentation_${System.currentTimeMillis()}.png")
        // PNG is lossless, so the quality value 100 has no effect.
        FileOutputStream(file).use { SegmentationComposer.compose(source, mask, effects).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Makes the new file visible to media apps.
        MediaScannerConnection.scanFile(this, arrayOf(file.absolutePath), null, null)

        @Suppress("UNCHECKED_CAST")
        val editActions = intent.getSerializableExtra(KEY_EDIT_ACTIONS) as? ArrayList<EditAction> ?: arrayListOf()
        finishWithEditAction(file.absolutePath, intent.getBooleanExtra(KEY_CONTINUE_EDITING, false), editActions)
    }

    companion object {
        /**
         * Identifies the background-photo pick in onActivityResult.
         */
        private const val REQUEST_BACKGROUND_PHOTO = 1
        /**
         * Blur radius passed to BitmapBlurrer.
         */
        private const val BLUR_RADIUS = 20
        private const val KEY_IMAGE_PATH = "KEY_IMAGE_PATH"
        private const val KEY_MAX_SIZE = "KEY_MAX_SIZE"
        private const val KEY_CONTINUE_EDITING = "KEY_CONTINUE_EDITING"
        private const val KEY_EDIT_ACTIONS = "KEY_EDIT_ACTIONS"
        /**
         * Key strings are shared by newIntent and onCreate and must stay equal in both, whatever
         * the constant names say.
         */
        private const val KEY_DEEP_LINK = "KEY_BUNDLE_TYPE"
        private const val KEY_TAB_CONFIG = "KEY_BUNDLE_TAB_CONFIG"

        @JvmStatic
        fun newIntent(
            context: Context,
            imagePath: String?,
            maxImageSize: Int,
            continueEditing: Boolean,
            editActions: ArrayList<EditAction>,
            deepLinkData: SegmentationDeepLinkData,
            tabConfig: SegmentationTabConfig
        ): Intent = Intent(context, ImageSpiralActivity::class.java)
            .putExtra(KEY_IMAGE_PATH, imagePath)
            .putExtra(KEY_MAX_SIZE, maxImageSize)
            .putExtra(KEY_CONTINUE_EDITING, continueEditing)
            .putExtra(KEY_EDIT_ACTIONS, editActions)
            .putExtra(KEY_DEEP_LINK, deepLinkData)
            .putExtra(KEY_TAB_CONFIG, tabConfig)

        /** Decodes the photo, halving it until its longer side fits maxSize. */
        private fun loadBitmap(path: String?, maxSize: Int): Bitmap? =
            path?.let { decodeFitting({ FileInputStream(it) }, maxSize) }

        /** Decodes what open gives twice: once for the size, then halved until it fits maxSize. */
        private fun decodeFitting(open: () -> InputStream?, maxSize: Int): Bitmap? {
            // inJustDecodeBounds fills outWidth and outHeight without allocating pixels, which is
            // why the stream is opened a second time below.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            open()?.use { BitmapFactory.decodeStream(it, null, bounds) }
            var sampleSize = 1
            // Doubles the sample size until the longer side fits. For example, 4000x3000 with
            // maxSize 1500 tries 4000, then 2000, then 1000, ending at sampleSize 4, which gives
            // about 1000x750.
            while (maxOf(bounds.outWidth, bounds.outHeight) / sampleSize > maxSize) sampleSize *= 2
            return open()?.use { decode(it, sampleSize) }
        }

        /**
         * inSampleSize makes the decoder skip pixels, so the full-size image is never held in
         * memory.
         */
        private fun decode(stream: InputStream, sampleSize: Int): Bitmap? =
            BitmapFactory.decodeStream(stream, null, BitmapFactory.Options().apply { inSampleSize = sampleSize })
    }
}
