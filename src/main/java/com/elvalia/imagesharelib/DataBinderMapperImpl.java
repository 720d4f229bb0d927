/*
 * Creates the binding for an inflated root of one of this library's three layouts, matching on
 * both the layout id and the tag the root carries.
 */
package com.elvalia.imagesharelib;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.imagesharelib.databinding.FragmentImageShareBinding;
import com.elvalia.imagesharelib.databinding.FragmentImageViewerBinding;

import lib.common.share.databinding.ActivityImageShareBinding;

/** This library's data-binding mapper: the share activity, the share screen and the viewer. */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        // A binding is made only when the layout id and the tag string both match; a matching id
        // with another tag falls through.
        if (layoutId == R.layout.activity_image_share && "layout/activity_image_share_0".equals(tag)) {
            return new ActivityImageShareBinding(component, view);
        }
        if (layoutId == R.layout.fragment_image_share && "layout/fragment_image_share_0".equals(tag)) {
            return new FragmentImageShareBinding(component, view);
        }
        if (layoutId == R.layout.fragment_image_viewer && "layout/fragment_image_viewer_0".equals(tag)) {
            return new FragmentImageViewerBinding(component, view);
        }
        // Null for any other layout or tag, so the caller gets no binding from this mapper.
        return null;
    }
}
