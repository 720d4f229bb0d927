/*
 * Turns a layout id into the binding class for that layout through a chain of equality checks,
 * returning the first match. Eight bindings come from this library's databinding package and the
 * two outline item bindings from the app.databinding package. Any other id gives null.
 */
package com.elvalia.segmentationuilib;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.ItemOutlineShapeBinding;
import app.databinding.ItemOutlineTextBinding;

import com.elvalia.segmentationuilib.databinding.BackgroundSelectionBinding;
import com.elvalia.segmentationuilib.databinding.CustomBackgroundItemBinding;
import com.elvalia.segmentationuilib.databinding.ImageBackgroundItemBinding;
import com.elvalia.segmentationuilib.databinding.MotionControllerBinding;
import com.elvalia.segmentationuilib.databinding.NoneBackgroundItemBinding;
import com.elvalia.segmentationuilib.databinding.RemovalBackgroundItemBinding;
import com.elvalia.segmentationuilib.databinding.SegmentationControllerBinding;
import com.elvalia.segmentationuilib.databinding.SpiralSelectionBinding;

/** This library's data-binding mapper: the segmentation panels, their list items and the outline items. */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Each binding is built straight from the already inflated view passed in.
        if (layoutId == R.layout.view_segmentation_controller) return new SegmentationControllerBinding(view);
        if (layoutId == R.layout.layout_spiral_selection) return new SpiralSelectionBinding(view);
        if (layoutId == R.layout.layout_background_selection) return new BackgroundSelectionBinding(view);
        if (layoutId == R.layout.layout_motion) return new MotionControllerBinding(view);
        if (layoutId == R.layout.item_background_none) return new NoneBackgroundItemBinding(view);
        if (layoutId == R.layout.item_background_removal) return new RemovalBackgroundItemBinding(view);
        if (layoutId == R.layout.item_background_custom) return new CustomBackgroundItemBinding(view);
        if (layoutId == R.layout.item_background_image) return new ImageBackgroundItemBinding(view);
        // These two outline item bindings come from the app.databinding package, not this
        // library's databinding package.
        if (layoutId == R.layout.item_outline_shape) return new ItemOutlineShapeBinding(view);
        if (layoutId == R.layout.item_outline_text) return new ItemOutlineTextBinding(view);
        // Layouts not listed above, including those of other modules, get no binding here.
        return null;
    }
}
