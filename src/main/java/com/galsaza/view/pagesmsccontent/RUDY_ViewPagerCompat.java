package com.galsaza.view.pagesmsccontent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The main screen's pager. Swiping between its pages can be turned off app-wide with
 * bScrollLeftRight, for example while a dialog or a web page that scrolls sideways is over it;
 * the pages can still be changed in code (setCurrentItem).
 */
public class RUDY_ViewPagerCompat extends ViewPager {

    public static boolean bScrollLeftRight = true;

    public RUDY_ViewPagerCompat(Context context) {
        super(context);
    }

    public RUDY_ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return bScrollLeftRight && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return bScrollLeftRight && super.onTouchEvent(ev);
    }
}
