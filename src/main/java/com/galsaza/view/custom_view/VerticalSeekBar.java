/*
 * Makes a standard SeekBar stand upright. It swaps width and height when measuring and on size
 * changes, and rotates the canvas before the superclass draws. It also maps vertical touch
 * positions to progress itself instead of using SeekBar's own touch handling. The touch path
 * raises start and stop tracking on the stored listener, while progress changes reach that same
 * listener through SeekBar.
 */
package com.galsaza.view.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar standing upright: the lowest value at the bottom, the highest at the top.
 */
public class VerticalSeekBar extends SeekBar {

    /**
     * Kept here because onTouchEvent must raise onStartTrackingTouch and onStopTrackingTouch
     * itself, since it never passes touches to the superclass.
     */
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        this.listener = l;
        super.setOnSeekBarChangeListener(l);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Both sizes are swapped so the superclass lays out its track along the view's height,
        // which becomes its horizontal axis once onDraw rotates the canvas.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures with the specs swapped, as for a horizontal bar, and the result
        // is swapped back; a horizontal 300x40 measure ends as 40 wide and 300 tall.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        // Rotating by -90 alone would draw above the view; shifting by -height first maps drawing
        // x to screen y = height - x, so x = 0 (the minimum) lands at the bottom and x = height at
        // the top.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // The current size passes through the swapping override, so the superclass again sees the
        // same height-as-width size it got at layout, and it recomputes its drawing for the new
        // progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar consumes nothing, so the gesture stays with the parents.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag; both up and cancel release
                // it again.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                setFromTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                setFromTouch(event);
                break;
            // The final position is applied before onStopTrackingTouch, so the listener reads the
            // last value.
            case MotionEvent.ACTION_UP:
                setFromTouch(event);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return true;
    }

    private void setFromTouch(MotionEvent event) {
        // Usable track height between the paddings; it is zero or less before layout or in a very
        // small view, and then the touch changes nothing.
        int range = getHeight() - getPaddingTop() - getPaddingBottom();
        if (range <= 0) {
            return;
        }
        float y = Math.max(0, Math.min(range, event.getY() - getPaddingTop()));
        // Inverted because screen y grows downward: with min 0, max 100, range 200 and y 50, the
        // value is 0 + round(100 * 150 / 200) = 75.
        int value = getMin() + Math.round((getMax() - getMin()) * (range - y) / range);
        // Skipping equal values avoids a needless setProgress and the size pass it triggers.
        if (value != getProgress()) {
            // The listener hears the change through SeekBar itself.
            setProgress(value);
        }
    }
}
