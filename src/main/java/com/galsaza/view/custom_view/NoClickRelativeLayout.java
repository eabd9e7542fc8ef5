package com.galsaza.view.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that can be switched to take every touch itself, so that none of its children
 * can be clicked or dragged (e.g. the EQ bands while the EQ is off).
 */
public class NoClickRelativeLayout extends RelativeLayout {

    private boolean noClick = false;

    public NoClickRelativeLayout(Context context) {
        super(context);
    }

    public NoClickRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoClickRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNoClick(boolean noClick) {
        this.noClick = noClick;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noClick) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (noClick) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
