package com.commonlib.tabs;

import com.google.android.material.tabs.TabLayout;

/** A tab listener that does nothing; subclasses override what they need. */
public class TabSelectedListener implements TabLayout.OnTabSelectedListener {

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
