/*
 * Returns a new binding for the layout id, handing it the component and root view; each id gets
 * its own binding class, and any id other than these three gives null, meaning this mapper has no
 * binding for that layout.
 */
package com.elvalia.imagedriplib;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.imagedriplib.databinding.FragmentDripEditBinding;
import com.elvalia.imagedriplib.databinding.ImageBackgroundSelectionBinding;
import com.elvalia.imagedriplib.databinding.LayoutDripSelectionBinding;

/** This library's data-binding mapper: the drip editor, its overlay list and its background list. */
public class DataBinderMapperImpl extends DataBinderMapper {

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutId == R.layout.fragment_drip_edit) {
      return new FragmentDripEditBinding(component, view);
    } else if (layoutId == R.layout.layout_drip_selection) {
      return new LayoutDripSelectionBinding(component, view);
    } else if (layoutId == R.layout.drip_layout_background_selection) {
      return new ImageBackgroundSelectionBinding(component, view);
    }
    return null;
  }
}
