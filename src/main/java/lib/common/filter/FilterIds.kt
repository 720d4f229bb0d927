package lib.common.filter

import com.elvalia.imagefilterlib.R

/** The filter library's resource ids that its views read by these names. */
object FilterLayouts {
    @JvmField val view_seekbar_top_indicator = R.layout.view_seekbar_top_indicator
}

object FilterDimens {
    @JvmField val paddingInsetSeekbar = R.dimen.paddingInsetSeekbar
    @JvmField val seekbarIndicatorMarginExtra = R.dimen.seekbarIndicatorMarginExtra
}
