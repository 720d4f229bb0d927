/*
 * Builds the generated binding for a view inflated from the home page or story pager layout, and
 * null for any other view.
 */
package com.elvalia.homepagelib;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.homepagelib.databinding.FragmentStoryPagerBinding;
import com.elvalia.homepagelib.databinding.HomePageBinding;

/** This library's data-binding mapper: the home page and the story pager. */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Both the layout id and the root view's tag must match; a view whose tag differs, or that
        // has none, gets null even for a known layout id.
        Object tag = view.getTag();
        if (layoutId == R.layout.view_home_page && "layout/view_home_page_0".equals(tag)) {
            return new HomePageBinding(view);
        }
        if (layoutId == R.layout.fragment_story_pager && "layout/fragment_story_pager_0".equals(tag)) {
            return new FragmentStoryPagerBinding(view);
        }
        return null;
    }
}
