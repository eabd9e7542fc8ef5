/*
 * Places tickCount ticks evenly between two inset ends and keeps the thumb on one tick index. xOf
 * maps an index to its x for drawing, and indexAt maps a touch x to the nearest index. A press
 * jumps the thumb there and moves follow the finger. On release, the index is compared with the
 * one held at the press to decide whether the change is reported.
 */
package com.views.view.seekbar.rbalarm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of evenly spaced ticks (for example the sleep-timer steps) with one thumb that snaps to a
 * tick. While the thumb is dragged the listener hears onIndexChanging; when it is let go on a new
 * tick, onIndexChanged.
 */
public class AlarmRangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onIndexChanged(AlarmRangeBar rangeBar, int index);

        void onIndexChanging(AlarmRangeBar rangeBar, int index);
    }

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnRangeBarChangeListener listener;
    private int tickCount = 2;
    private int thumbIndex;
    /**
     * The thumb index at the press, or -1 when no touch is under way.
     */
    private int pressedIndex = -1;

    public AlarmRangeBar(Context context) {
        super(context);
        init();
    }

    public AlarmRangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AlarmRangeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        barPaint.setColor(Color.LTGRAY);
        barPaint.setStrokeWidth(dp(2));
        thumbPaint.setColor(Color.WHITE);
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    /** Number of ticks (at least 2); the thumb stays on one of them. */
    public void setTickCount(int count) {
        // At least two ticks keeps tickCount - 1, the divisor in xOf and indexAt, from being zero;
        // if the thumb was past the last tick, it is pulled back onto it.
        tickCount = Math.max(2, count);
        thumbIndex = Math.min(thumbIndex, tickCount - 1);
        invalidate();
    }

    /** Puts the thumb on a tick without telling the listener. */
    public void setThumbIndices(int index) {
        thumbIndex = Math.max(0, Math.min(tickCount - 1, index));
        invalidate();
    }

    private float left() {
        // Both ends sit 12dp inside the padding, so the 9dp thumb circle on an end tick is not cut
        // off.
        return getPaddingLeft() + dp(12);
    }

    private float right() {
        return getWidth() - getPaddingRight() - dp(12);
    }

    private float xOf(int index) {
        // With 5 ticks between x 0 and 400, index 2 lands at 0 + 400 * 2 / 4 = 200.
        return left() + (right() - left()) * index / (tickCount - 1);
    }

    private int indexAt(float x) {
        // Math.max keeps the division off a zero or negative width when the view is narrower than
        // its insets.
        float f = (x - left()) / Math.max(1f, right() - left());
        // Rounds to the nearest tick: on that 0..400 bar with 5 ticks, x 130 gives 0.325 * 4 =
        // 1.3, index 1. Touches beyond an end clamp to the first or last tick.
        return Math.max(0, Math.min(tickCount - 1, Math.round(f * (tickCount - 1))));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        canvas.drawLine(left(), cy, right(), cy, barPaint);
        float tick = dp(4);
        for (int i = 0; i < tickCount; i++) {
            float x = xOf(i);
            canvas.drawLine(x, cy - tick, x, cy + tick, barPaint);
        }
        canvas.drawCircle(xOf(thumbIndex), cy, dp(9), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Remembers the starting tick, which release compares against.
                pressedIndex = thumbIndex;
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the thumb jumps to the touched tick
            case MotionEvent.ACTION_MOVE: {
                int index = indexAt(event.getX());
                if (index != thumbIndex) {
                    thumbIndex = index;
                    invalidate();
                    if (listener != null) {
                        listener.onIndexChanging(this, index);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag away and back to the starting tick reports nothing here, though
                // onIndexChanging was heard on the way.
                if (pressedIndex != thumbIndex && listener != null) {
                    listener.onIndexChanged(this, thumbIndex);
                }
                pressedIndex = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
