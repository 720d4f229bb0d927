/*
 * Holds the filter screen's views, looked up once by id when the binding is created, and turns
 * small state objects into view properties as they are assigned. imageFilterViewState is only
 * stored; the other three state setters change visibility or enabled state right away.
 */
package com.elvalia.imagefilterlib.databinding

import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import androidx.databinding.ViewDataBinding
import com.elvalia.imagefilterlib.DetailsControllerViewState
import com.elvalia.imagefilterlib.ImageFilterActionButtons
import com.elvalia.imagefilterlib.ImageFilterViewState
import com.elvalia.imagefilterlib.R
import com.elvalia.imagefilterlib.SaveViewState
import com.elvalia.imagefilterlib.ui.FilterSampleView
import com.elvalia.imagefilterlib.util.view.SeekBarTopIndicatorView
import jp.co.cyberagent.android.gpuimage.GPUImageView

/** Binding of fragment_image_filter. */
class FragmentImageFilterBinding(component: Any?, root: View) : ViewDataBinding(component, root, 0) {
    /**
     * The !! makes construction throw if the layout lacks any of these ids.
     */
    val imageViewFilter: GPUImageView = root.findViewById<GPUImageView>(R.id.imageViewFilter)!!
    val imageViewOriginal: ImageView = root.findViewById<ImageView>(R.id.imageViewOriginal)!!
    val originalImageContainer: View = root.findViewById<View>(R.id.originalImageContainer)!!
    val imageViewCompare: View = root.findViewById<View>(R.id.imageViewCompare)!!
    val filterSampleView: FilterSampleView = root.findViewById<FilterSampleView>(R.id.filterSampleView)!!
    val seekBarFilter: SeekBar = root.findViewById<SeekBar>(R.id.seekBarFilter)!!
    val seekbarFeedBackView: SeekBarTopIndicatorView = root.findViewById<SeekBarTopIndicatorView>(R.id.seekbarFeedBackView)!!
    val toolbarApply: View = root.findViewById<View>(R.id.toolbarApply)!!
    val toolbarCancel: View = root.findViewById<View>(R.id.toolbarCancel)!!
    val toolbarFilterId: View = root.findViewById<View>(R.id.toolbarFilterId)!!
    private val progressSave: View = root.findViewById<View>(R.id.progressSave)!!

    var imageFilterViewState: ImageFilterViewState? = null

    var saveViewState: SaveViewState? = null
        set(value) {
            field = value
            // The progress view is shown only while the save Resource is loading; a null state
            // hides it.
            progressSave.visibility = if (value?.isSaving() == true) View.VISIBLE else View.GONE
        }

    var detailsControllerViewState: DetailsControllerViewState? = null
        set(value) {
            field = value
            // INVISIBLE rather than GONE keeps the compare button's space, so the layout does not
            // shift when it appears.
            imageViewCompare.visibility = if (value?.isCompareVisible == true) View.VISIBLE else View.INVISIBLE
        }

    var imageFilterActionButtons: ImageFilterActionButtons? = null
        set(value) {
            field = value
            // A null state leaves Apply enabled; only an explicit false disables it.
            toolbarApply.isEnabled = value?.isApplyEnabled != false
        }
}
