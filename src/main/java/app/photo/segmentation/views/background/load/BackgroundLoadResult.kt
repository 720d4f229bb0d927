package app.photo.segmentation.views.background.load

/** How far a background's image has loaded, and whether the item shows its overlay meanwhile. */
open class BackgroundLoadResult(val isLoaded: Boolean, val percent: Float, val isOverlayVisible: Boolean) {

    /** The image is there. */
    class LoadedBackgroundResult : BackgroundLoadResult(true, 100f, false)
}
