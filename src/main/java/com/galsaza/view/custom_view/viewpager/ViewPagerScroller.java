package com.galsaza.view.custom_view.viewpager;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * Slows a ViewPager's page change to a fixed duration, so a tab tap glides to its page. attachTo
 * puts this scroller in place of the pager's own (its private mScroller field).
 */
public class ViewPagerScroller extends Scroller {

    private static final int DURATION_MILLIS = 600;

    public ViewPagerScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION_MILLIS);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION_MILLIS);
    }

    public void attachTo(ViewPager viewPager) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            // The pager keeps its own scroller; pages still change, only faster.
        }
    }
}
