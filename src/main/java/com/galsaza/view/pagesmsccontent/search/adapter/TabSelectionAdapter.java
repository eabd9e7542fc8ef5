package com.galsaza.view.pagesmsccontent.search.adapter;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab listener with empty implementations of two of its callbacks,
 * so that subclasses need not implement them.
 */
public abstract class TabSelectionAdapter implements TabLayout.OnTabSelectedListener {

    /**
     * Both overrides deliberately do nothing; subclasses override only the callbacks they need.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {}

    @Override
    public void onTabReselected(TabLayout.Tab tab) {}
}
