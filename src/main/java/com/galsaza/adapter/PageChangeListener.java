package com.galsaza.adapter;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager page listener whose callbacks do nothing, so that a page overrides only the ones it
 * needs (and may call super on the others).
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
