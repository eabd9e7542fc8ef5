/*
 * Builds one TextView tab per adapter page inside a horizontal LinearLayout that fills the scroll
 * view, and colours the tab of the current page differently. setViewPager registers a page
 * listener on the pager, which recolours the tabs on selection and forwards all three callbacks to
 * the delegate. It then builds the tabs, so the pager's adapter should already be set at that
 * point. When the adapter's pages change, notifyDataSetChanged clears and rebuilds the tabs.
 */
package com.galsaza.view.custom_view.viewpager;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page of a ViewPager, named by the adapter's page titles. Tapping a tab
 * shows its page; the selected tab is highlighted. The strip's own page listener is told of every
 * page change as well.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Text colour of the tab for the current page; every other tab gets NORMAL_COLOR.
     */
    private static final int SELECTED_COLOR = Color.rgb(0x33, 0x99, 0xFF);
    private static final int NORMAL_COLOR = Color.DKGRAY;

    /**
     * Holds nothing but the tab TextViews, because updateSelection casts every child to TextView.
     */
    private final LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * Read at each callback, so it may be set before or after setViewPager.
     */
    private ViewPager.OnPageChangeListener delegate;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the container stretch to the strip's width so the weighted tabs share it.
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (delegate != null) {
                    delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Tabs are recoloured before the delegate hears of the page, so it sees the strip
                // already updated.
                updateSelection(position);
                if (delegate != null) {
                    delegate.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegate != null) {
                    delegate.onPageScrollStateChanged(state);
                }
            }
        });
        // With no adapter yet, the strip stays empty until notifyDataSetChanged is called again.
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegate = listener;
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        // Cleared first so that a rebuild never duplicates tabs; with no pager or adapter, the
        // strip is left empty.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) {
            return;
        }
        // A padding of 12dp in pixels; at density 2.0 that is 24px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Final copy for the click lambda, so each tab selects its own page rather than the
            // loop's last index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad, pad, pad);
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            // Width 0 with weight 1 splits the container's width equally among the tabs.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // New tabs carry the default text colour until this recolours them against the pager's
        // current page.
        updateSelection(pager.getCurrentItem());
    }

    private void updateSelection(int selected) {
        // Tab index equals page position because tabs are added in adapter order; a position past
        // the last tab highlights none.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selected ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }
}
