/*
 * Swipe-to-reveal row that moves the last child sideways by setting its translationX, so the first
 * child shows through. onInterceptTouchEvent watches each gesture and takes it from the children
 * once the finger moves mostly sideways past the touch slop. onTouchEvent then drags the surface
 * between minus revealWidth and 0, and on release calls open() or close() depending on the halfway
 * point. Both touch methods share downX, startOffset and dragging, and either one may set them
 * first. open() and close() animate for 150 ms and tell listeners only when the open flag actually
 * changes.
 */
package com.views.view.swipelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row whose surface (the last child) slides left to show the view under it (the first child,
 * e.g. a delete button) and slides back. A swipe past half of the bottom view's width opens the
 * row, anything less closes it again; listeners hear every open and close. A tap on a row of a list
 * is that list's item click.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * Listeners are kept in the order they were added, skipping null and duplicates.
     */
    private final List<SwipeListener> listeners = new ArrayList<>();
    /**
     * The distance in pixels, scaled for the screen, that a finger must travel before a move
     * counts as a drag.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * The surface's translationX at touch down, so a drag on an open row starts from minus
     * revealWidth rather than from 0.
     */
    private float startOffset;
    private boolean dragging = false;
    /**
     * Changes only in open() and close(), and is set when the animation starts, not when it ends.
     */
    private boolean open = false;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isOpen() {
        return open;
    }

    private View surface() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    /** How far the surface moves to show the bottom view: the width of what that view holds. */
    private int revealWidth() {
        if (getChildCount() < 2) {
            return 0;
        }
        View bottom = getChildAt(0);
        if (bottom instanceof android.view.ViewGroup && ((android.view.ViewGroup) bottom).getChildCount() > 0) {
            android.view.ViewGroup group = (android.view.ViewGroup) bottom;
            // The bottom group's own width is not used, only the sum of its children: two 80 px
            // buttons give 160 even if the group is wider.
            int width = 0;
            for (int i = 0; i < group.getChildCount(); i++) {
                width += group.getChildAt(i).getWidth();
            }
            return width;
        }
        return bottom.getWidth();
    }

    public void open() {
        View surface = surface();
        if (surface == null) {
            return;
        }
        // Before layout the widths are 0, so the surface does not move even though the row still
        // counts as open.
        surface.animate().translationX(-revealWidth()).setDuration(150).start();
        // A repeated open() replays the animation, but listeners hear only the change from closed
        // to open.
        if (!open) {
            open = true;
            // The loop runs over a copy, so a listener that calls addSwipeListener does not
            // disturb it.
            for (SwipeListener l : new ArrayList<>(listeners)) {
                l.onOpen(this);
            }
        }
    }

    public void close() {
        View surface = surface();
        if (surface == null) {
            return;
        }
        surface.animate().translationX(0).setDuration(150).start();
        if (open) {
            open = false;
            for (SwipeListener l : new ArrayList<>(listeners)) {
                l.onClose(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                View surface = surface();
                // When a child consumes the down, onTouchEvent never sees ACTION_DOWN, so the drag
                // uses the values recorded here.
                startOffset = surface == null ? 0 : surface.getTranslationX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // With a slop of 8, dx 20 and dy 5 takes the gesture; dx 20 and dy 30 leaves it to
                // the children and the list.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    // Stops the parent list from taking the rest of the gesture to scroll
                    // vertically.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View surface = surface();
        if (surface == null || getChildCount() < 2) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startOffset = surface.getTranslationX();
                // Returning true keeps the rest of the gesture coming here when no child consumed
                // the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                // a finger that stays within the touch slop taps
                dragging = dragging || Math.abs(ev.getX() - downX) > touchSlop;
                // An open row at -160 that moves 50 px right gives -110; the clamp keeps the
                // surface between minus revealWidth and 0.
                float offset = startOffset + ev.getX() - downX;
                surface.setTranslationX(Math.max(-revealWidth(), Math.min(0, offset)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // With a reveal of 160, a release at -90 opens (90 > 80), while a release at
                    // -70 closes.
                    if (-surface.getTranslationX() > revealWidth() / 2f) {
                        open();
                    } else {
                        close();
                    }
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && getParent() instanceof android.widget.AdapterView) {
                    // a tap on the row is the list's item click, which this row took from it
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) getParent();
                    int position = list.getPositionForView(this);
                    list.performItemClick(this, position, list.getItemIdAtPosition(position));
                }
                dragging = false;
                // Lets the parent intercept again for later gestures.
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
