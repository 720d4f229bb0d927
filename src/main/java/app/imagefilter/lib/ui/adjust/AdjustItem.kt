package app.imagefilter.lib.ui.adjust

import com.elvalia.filterdatalib.japper.model.FilterModel

/** One adjustment (brightness, contrast...): 0 leaves the photo as it is. */
class AdjustItem(
    val filterModel: FilterModel,
    var value: Float = 0f,
    var isSelected: Boolean = false
)
