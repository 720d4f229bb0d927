package app.imagefilter.lib.ui.adjust

import com.elvalia.filterdatalib.japper.model.FilterModel

/** One adjustment (brightness, contrast...): its default value leaves the photo as it is. */
class AdjustItem(
    val filterModel: FilterModel,
    var value: Float = filterModel.defaultValue,
    var isSelected: Boolean = false
)
