/*
 * Looks up the story pager once from the inflated root; the navigate button is found only to
 * attach its click, which calls the pager's navigate() and so runs whichever navigate listener the
 * pager holds at that moment.
 */
package com.elvalia.homepagelib.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.elvalia.homepagelib.R;
import com.elvalia.homepagelib.stories.StoryViewPager;

/** Binding of fragment_story_pager: the pager, with the navigate button reporting to it. */
public class FragmentStoryPagerBinding extends ViewDataBinding {
    public final StoryViewPager viewPagerStories;

    public FragmentStoryPagerBinding(View root) {
        super(null, root, 0);
        viewPagerStories = root.findViewById(R.id.viewPagerStories);
        root.findViewById(R.id.buttonStoryNavigate).setOnClickListener(v -> viewPagerStories.navigate());
    }
}
