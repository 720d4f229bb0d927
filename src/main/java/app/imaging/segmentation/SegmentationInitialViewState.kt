package app.imaging.segmentation

import com.elvalia.segmentationuilib.SegmentationTabConfig
import com.elvalia.segmentationuilib.SegmentationType

/** The tabs the segmentation controller shows and the one it opens with. */
data class SegmentationInitialViewState(val tabConfig: SegmentationTabConfig, val selectedType: SegmentationType)
