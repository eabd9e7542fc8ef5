/*
 * Draws a faint full circle as the track and a white arc over it that starts at the top;
 * setProgress clamps its input and calls the listener whenever the stored value is at max.
 */
package com.zentalia.view.loadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills as progress goes from 0 to max; the listener hears when it is full.
 */
public class MaxProgressView extends View {

    /** Told once progress reaches max. */
    public interface OnMaxProgressListener {
        void onMaxReached();
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int max = 100;
    private int progress;
    private OnMaxProgressListener listener;

    public MaxProgressView(Context context) {
        this(context, null);
    }

    public MaxProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 3 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x40FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFFFFFFFF);
    }

    public void setOnMaxProgressListener(OnMaxProgressListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        // The floor of 1 keeps the division in onDraw away from zero: setMax(0) or a negative
        // value becomes 1.
        this.max = Math.max(1, max);
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to the range 0..max, so with max 100 a value of 150 stores 100 and -5 stores 0.
        this.progress = Math.min(Math.max(0, progress), max);
        invalidate();
        // Fires on every call that lands at max, not only the first time.
        if (this.progress >= max && listener != null) {
            listener.onMaxReached();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke width keeps the ring's outer edge inside the view.
        float inset = progressPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        // With progress 25 and max 100 the sweep is 90°, a clockwise quarter turn from the top.
        canvas.drawArc(bounds, -90, 360f * progress / max, false, progressPaint);
    }
}
