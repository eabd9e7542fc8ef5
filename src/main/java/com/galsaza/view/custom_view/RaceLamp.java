/*
 * Animates a lit index across five dots. The step runnable advances lit and reposts itself every
 * 300 ms; it is started on attach and removed on detach. onDraw paints each dot in the chosen
 * colour, at full strength for the lit one and faint for the rest. onMeasure asks for a 16 dp cell
 * per dot.
 */
package com.galsaza.view.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots with one lit dot running along it, shown while something is searched or
 * connected. setColor sets the colour of the lit dot; the others are a faint form of it.
 */
public class RaceLamp extends View {

    private static final int DOTS = 5;
    private static final long STEP_MS = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.WHITE;
    /**
     * Index of the lit dot, from 0 to DOTS − 1; the modulo wraps 4 back to 0.
     */
    private int lit = 0;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            lit = (lit + 1) % DOTS;
            invalidate();
            // Reposts itself, so the loop runs until its callbacks are removed.
            postDelayed(this, STEP_MS);
        }
    };

    public RaceLamp(Context context) {
        super(context);
    }

    public RaceLamp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RaceLamp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // For example, at density 2 this asks for 5 × 16 × 2 = 160 px wide and 32 px high, if the
        // parent allows.
        int w = resolveSize((int) (DOTS * 16 * density), widthMeasureSpec);
        int h = resolveSize((int) (16 * density), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a second attach from running two loops at once, which would step
        // twice as fast.
        removeCallbacks(step);
        postDelayed(step, STEP_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop, so a detached view is not redrawn every step.
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float cell = w / (float) DOTS;
        // A quarter of the smaller of cell width and height, so each dot's diameter is half its
        // cell. For example, a 160x32 area gives 32 px cells and radius 8.
        float radius = Math.min(cell, h) / 4f;
        float cy = getPaddingTop() + h / 2f;
        for (int i = 0; i < DOTS; i++) {
            int alpha = i == lit ? 255 : 70;
            // The dot alpha scales the colour's own alpha. For example, a colour at alpha 200
            // gives 200 when lit and 70 × 200 / 255 = 54 otherwise.
            paint.setColor(Color.argb(alpha * Color.alpha(color) / 255,
                    Color.red(color), Color.green(color), Color.blue(color)));
            // x is the centre of cell i, counted from the left padding.
            canvas.drawCircle(getPaddingLeft() + cell * i + cell / 2f, cy, radius, paint);
        }
    }
}
