package app.photo.segmentation.views.background.data

import com.elvalia.segmentationuilib.views.background.japper.BackgroundItem

/** A background item of the list, with its id and icon. */
data class BackgroundDataModel(val background: BackgroundItem) {

    val id: String?
        get() = background.backgroundId

    val iconModel: IconModel
        get() = IconModel(background.iconPath.orEmpty())

    data class IconModel(val iconPath: String)
}
