/*
 * Maps an inflated layout of this library to its binding class. The binding is created only when
 * both the layout id and the tag on the layout's root match the expected pair. The binding classes
 * live in several packages, so each branch names its class in full.
 */
package com.elvalia.imagefilterlib;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.imagefilterlib.databinding.FragmentImageFilterBinding;

/**
 * This library's data-binding mapper: the filter screen, its lists and their rows, and the seek-bar
 * bubble. A layout's root carries the tag "layout/<name>_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The tag is compared with equals on the string constant, so a view with no tag, or a tag
        // for another layout, falls through rather than being bound with the wrong class.
        Object tag = view.getTag();
        // For example, fragment_image_filter inflated with the root tag
        // "layout/fragment_image_filter_0" gives a FragmentImageFilterBinding; with any other tag
        // the chain goes on and ends in null.
        if (layoutId == R.layout.fragment_image_filter && "layout/fragment_image_filter_0".equals(tag)) {
            return new FragmentImageFilterBinding(component, view);
        } else if (layoutId == R.layout.view_filter_list && "layout/view_filter_list_0".equals(tag)) {
            return new app.imagefilter.lib.databinding.ViewFilterListBinding(component, view);
        } else if (layoutId == R.layout.view_adjust_list && "layout/view_adjust_list_0".equals(tag)) {
            return new app.imagefilter.lib.databinding.ViewAdjustListBinding(component, view);
        } else if (layoutId == R.layout.view_glitch_list && "layout/view_glitch_list_0".equals(tag)) {
            return new lib.image.filter.databinding.GlitchListBinding(component, view);
        } else if (layoutId == R.layout.view_overlay_list && "layout/view_overlay_list_0".equals(tag)) {
            return new lib.image.filter.databinding.OverlayListBinding(component, view);
        } else if (layoutId == R.layout.item_filter_list && "layout/item_filter_list_0".equals(tag)) {
            return new com.photo.editor.databinding.ItemFilterListBinding(component, view);
        } else if (layoutId == R.layout.item_filter_list_none && "layout/item_filter_list_none_0".equals(tag)) {
            return new com.photo.editor.databinding.ItemFilterListNoneBinding(component, view);
        } else if (layoutId == R.layout.item_glitch_list && "layout/item_glitch_list_0".equals(tag)) {
            return new com.photo.editor.databinding.ItemGlitchListBinding(component, view);
        } else if (layoutId == R.layout.item_glitch_list_none && "layout/item_glitch_list_none_0".equals(tag)) {
            return new com.photo.editor.databinding.ItemGlitchListNoneBinding(component, view);
        } else if (layoutId == R.layout.item_overlay_list && "layout/item_overlay_list_0".equals(tag)) {
            return new app.overlay.databinding.ItemOverlayListBinding(component, view);
        } else if (layoutId == R.layout.item_overlay_list_none && "layout/item_overlay_list_none_0".equals(tag)) {
            return new app.overlay.databinding.ItemOverlayListNoneBinding(component, view);
        } else if (layoutId == R.layout.view_seekbar_top_indicator && "layout/view_seekbar_top_indicator_0".equals(tag)) {
            return new lib.common.filter.databinding.ViewSeekbarTopIndicatorBinding(component, view);
        }
        // This is reached for any layout id not listed, and for a listed id whose root carries a
        // different tag.
        return null;
    }
}
