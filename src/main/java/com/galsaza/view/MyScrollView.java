package com.galsaza.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that leaves a touch that starts on one inner view (set by setListView, e.g. the
 * time pickers) to that view, so dragging there turns the pickers instead of scrolling the page.
 */
public class MyScrollView extends ScrollView {

    private View listView;
    private final Rect rect = new Rect();
    private boolean inListView = false;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListView(View listView) {
        this.listView = listView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            inListView = false;
            if (listView != null && listView.getVisibility() == View.VISIBLE) {
                listView.getGlobalVisibleRect(rect);
                inListView = rect.contains((int) ev.getRawX(), (int) ev.getRawY());
            }
        }
        if (inListView) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
