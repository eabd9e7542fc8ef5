/*
 * Gives a ViewPager a fixed list of fragment pages. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
 * only the page on screen is resumed; the other pages it keeps go no further than started.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of a first-start guide, shown one after the other in a ViewPager.
 */
public class GuidePagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> pages;

    public GuidePagerAdapter(FragmentManager fm, List<Fragment> pages) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        // Hands out the list's own fragment; FragmentPagerAdapter asks for it only when the
        // fragment manager holds no fragment for that position.
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }
}
