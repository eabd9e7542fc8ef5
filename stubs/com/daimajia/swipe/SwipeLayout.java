// Stands in for AndroidSwipeLayout (com.daimajia.swipe:library, served only by the retired JCenter):
// a row whose last child (the surface) lies over the earlier children (the bottom views) until swiped.
// The app only inflates it from layouts and holds it in view bindings, so the closed state of a
// FrameLayout, with the surface drawn over the bottom views, is all that is needed here.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
