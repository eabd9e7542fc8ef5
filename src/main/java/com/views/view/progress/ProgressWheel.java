/*
 * Draws a round progress display. Its setters store a value and call invalidate, so each change
 * shows on the next onDraw. onDraw fits a square inside the padding, draws the full rim, then
 * draws the bar clockwise from the top over the share progress / max, and centers the text in that
 * square. setNotShowCircle(true) leaves only the text.
 */
package com.views.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A round progress indicator (firmware upgrade, setup): a rim circle with a bar over it for the
 * progress, and a text (for example "42%") in the middle. Progress runs from 0 to the maximum
 * given by setMaxProgressStandard (100 by default).
 */
public class ProgressWheel extends View {

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    private float maxProgress = 100f;
    private float progress;
    private String text = "";
    private boolean showCircle = true;

    public ProgressWheel(Context context) {
        super(context);
        init();
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Rim and bar share this 4dp stroke width, which onDraw also uses to inset the circle.
        float width = dp(4);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(Color.LTGRAY);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setMaxProgressStandard(float max) {
        // A zero or negative maximum falls back to 100, so the sweep in onDraw never divides by
        // zero.
        maxProgress = max > 0 ? max : 100f;
        invalidate();
    }

    /** Sets the progress, clamped to 0..max. */
    public void setProgressStardard(float value) {
        // The clamp uses the maximum at the time of the call, so set the maximum before the
        // progress.
        progress = Math.max(0f, Math.min(value, maxProgress));
        invalidate();
    }

    public int currentProgress() {
        // Rounds half up: a progress of 42.5 reads as 43.
        return Math.round(progress);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setRimColor(int color) {
        rimPaint.setColor(color);
        invalidate();
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    /** true draws the text alone, without rim and bar. */
    public void setNotShowCircle(boolean notShow) {
        showCircle = !notShow;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = barPaint.getStrokeWidth();
        // The circle sits in the largest square inside the padding, centered along the longer
        // side.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        // The stroke is drawn centered on the arc, so insetting the bounds by the stroke width
        // keeps it inside the view.
        bounds.set(left + stroke, top + stroke, left + size - stroke, top + size - stroke);
        if (showCircle) {
            canvas.drawArc(bounds, 0, 360, false, rimPaint);
            // -90 degrees is the top; with max 100 and progress 25, the bar sweeps 90 degrees,
            // ending at the right-hand side.
            canvas.drawArc(bounds, -90, 360f * progress / maxProgress, false, barPaint);
        }
        // ascent is negative, so subtracting the mean of descent and ascent from the center moves
        // the baseline down until the text sits vertically centered.
        float y = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, bounds.centerX(), y, textPaint);
    }
}
