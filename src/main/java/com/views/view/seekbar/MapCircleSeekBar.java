/*
 * Keeps one value from 0 to MAX. Code sets it silently through setProgressMapped; touch sets it
 * through moveTo, which notifies the listener. onDraw turns the value into a sweep angle and uses
 * it three times: to turn the clock picture, to draw the arc from the top and to place the thumb.
 * Touch maps a point to a value by its angle around the center, and a drag reports start, each
 * change and stop in that order.
 */
package com.views.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ring the user turns to pick a value from 0 to 100 (light brightness): the value runs clockwise
 * from the top. A background picture (the "clock") may sit inside the ring and may turn with the
 * value; the ring's track line may be hidden.
 */
public class MapCircleSeekBar extends View {

    /**
     * One drag brings onStartTrackingTouch on press, then onProgressChanged for each new value
     * (the press point included), then onStopTrackingTouch with the final value on release or
     * cancel.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(MapCircleSeekBar seekBar, int progress);

        void onStartTrackingTouch(MapCircleSeekBar seekBar);

        void onStopTrackingTouch(MapCircleSeekBar seekBar, int progress);
    }

    public static final int MAX = 100;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();

    private OnSeekBarChangeListener listener;
    private Drawable clockDrawable;
    private boolean lineVisible = true;
    private boolean bgRotate = true;
    private int progress;
    /**
     * True between a press and its release or cancel; moves outside that span are not applied.
     */
    private boolean tracking;

    public MapCircleSeekBar(Context context) {
        super(context);
        init();
    }

    public MapCircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapCircleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(width);
        linePaint.setColor(Color.DKGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(width);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /** Sets the value (clamped to 0..100) without telling the listener. */
    public void setProgressMapped(int value) {
        progress = Math.max(0, Math.min(MAX, value));
        invalidate();
    }

    public void setLineVisible(boolean visible) {
        lineVisible = visible;
        invalidate();
    }

    /** true turns the background picture with the value. */
    public void setBGRotate(boolean rotate) {
        bgRotate = rotate;
        invalidate();
    }

    public void setClockDrawable(Drawable drawable) {
        clockDrawable = drawable;
        invalidate();
    }

    private float thumbRadius() {
        // Twice the stroke width; onDraw shrinks the ring by this radius so the thumb stays inside
        // the view.
        return progressPaint.getStrokeWidth() * 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - thumbRadius();
        ring.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 360f * progress / MAX;
        if (clockDrawable != null) {
            int save = canvas.save();
            if (bgRotate) {
                // The picture turns by the same angle as the sweep, so at value 25 it has turned a
                // quarter clockwise.
                canvas.rotate(sweep, cx, cy);
            }
            clockDrawable.setBounds((int) ring.left, (int) ring.top, (int) ring.right, (int) ring.bottom);
            clockDrawable.draw(canvas);
            canvas.restoreToCount(save);
        }
        if (lineVisible) {
            canvas.drawArc(ring, 0, 360, false, linePaint);
            canvas.drawArc(ring, -90, sweep, false, progressPaint);
        }
        // Subtracting 90 degrees starts at the top. Since y grows downward, value 25 gives a = 0
        // and puts the thumb at the right of the ring, and value 50 puts it at the bottom.
        double a = Math.toRadians(sweep - 90);
        canvas.drawCircle(cx + (float) (radius * Math.cos(a)), cy + (float) (radius * Math.sin(a)),
                thumbRadius(), thumbPaint);
    }

    /** The value at a touch point: its angle clockwise from the top. */
    private int valueAt(float x, float y) {
        // atan2 of the x offset over the upward y offset measures clockwise from the top. A touch
        // straight right of center gives 90 degrees, value 25; one straight left gives -90, which
        // becomes 270, value 75.
        double angle = Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
        if (angle < 0) {
            angle += 360;
        }
        // Angles just short of 360 round to 100.
        return (int) Math.round(angle / 360.0 * MAX);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                // Keeps a scrolling parent from taking over the gesture while the ring is turned.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                moveTo(valueAt(event.getX(), event.getY()));
                // Returning true for the press is what makes the later move and up events arrive
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    int value = valueAt(event.getX(), event.getY());
                    // No jump across the top between 100 and 0 in one move.
                    if (Math.abs(value - progress) > MAX / 2) {
                        // Example: at 95, a drag past the top reads 3; the gap of 92 exceeds 50,
                        // so the value stops at 100. From 5, a drag back over the top stops at 0.
                        value = progress > MAX / 2 ? MAX : 0;
                    }
                    moveTo(value);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    tracking = false;
                    if (listener != null) {
                        listener.onStopTrackingTouch(this, progress);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(int value) {
        // Equal values are skipped, so the listener hears only real changes.
        if (value == progress) {
            return;
        }
        progress = Math.max(0, Math.min(MAX, value));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress);
        }
    }
}
