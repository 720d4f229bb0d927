/*
 * Maps the fragment_magic_image layout to its binding class.
 */
package com.elvalia.magiclib;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.magiclib.databinding.FragmentMagicImageBinding;

/** This library's data-binding mapper: the magic screen. */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Needs both the layout id and the view's generated tag to match; any other view gets
        // null.
        if (layoutId == R.layout.fragment_magic_image && "layout/fragment_magic_image_0".equals(view.getTag())) {
            return new FragmentMagicImageBinding(component, view);
        }
        return null;
    }
}
