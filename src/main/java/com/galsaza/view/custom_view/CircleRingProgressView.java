package com.galsaza.view.custom_view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * A ring that fills clockwise from the top with the progress (0..100), over a ring in the normal
 * colour, with the percent in its middle. The filled part may run through several colours.
 */
public class CircleRingProgressView extends View {

    /**
     * Progress is clamped to 0..MAX, and MAX is also the full circle in onDraw.
     */
    private static final int MAX = 100;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private int normalColor = Color.LTGRAY;
    /**
     * Holds two entries even for a single colour because SweepGradient needs at least two.
     */
    private int[] progressColors = new int[]{Color.WHITE, Color.WHITE};
    /**
     * A float so the animation frames between whole percents draw a smooth sweep.
     */
    private float progress = 0;
    private ValueAnimator animator;

    public CircleRingProgressView(Context context) {
        this(context, null);
    }

    public CircleRingProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleRingProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
    }

    public void setRingNormalProgressColor(int color) {
        this.normalColor = color;
        invalidate();
    }

    public void setRingProgressColor(int[] colors) {
        if (colors == null || colors.length == 0) {
            return;
        }
        // A single colour is doubled to satisfy SweepGradient. A longer array is held, not copied.
        // The percent text takes the last colour, the one at the end of the arc.
        this.progressColors = colors.length == 1 ? new int[]{colors[0], colors[0]} : colors;
        textPaint.setColor(colors[colors.length - 1]);
        invalidate();
    }

    public int getProgress() {
        // Rounds the animated value. For example, 49.6 reads as 50.
        return Math.round(progress);
    }

    /**
     * Moves the ring to progress (clamped to 0..100) in a short animation; listener, if any, hears
     * that animation.
     */
    public void setProgress(int progress, Animator.AnimatorListener listener) {
        int target = Math.max(0, Math.min(MAX, progress));
        // A running animation is cancelled, and its listener hears the cancel and the end. The new
        // one starts from the current value, so the ring does not jump.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(this.progress, target);
        // Half a second, whatever the distance, so a move of 1 and a move of 100 take the same
        // time.
        animator.setDuration(500);
        animator.addUpdateListener(a -> {
            CircleRingProgressView.this.progress = (float) a.getAnimatedValue();
            invalidate();
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the updates so no frames keep invalidating a view that is off screen.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        // For example, size 240 gives stroke 20 and r 110. The stroke's outer edge, 110 + 10, then
        // just reaches the padded area's edge.
        float stroke = size / 12f;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float r = (size - stroke) / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);

        ringPaint.setStrokeWidth(stroke);
        ringPaint.setShader(null);
        ringPaint.setColor(normalColor);
        canvas.drawArc(oval, 0, 360, false, ringPaint);

        // A new gradient is built on every draw so it follows the current centre and colours.
        Shader shader = new SweepGradient(cx, cy, progressColors, null);
        android.graphics.Matrix m = new android.graphics.Matrix();
        // SweepGradient starts at three o'clock. Turning it −90° makes its first colour sit at the
        // top, where the arc starts.
        m.setRotate(-90, cx, cy);
        shader.setLocalMatrix(m);
        ringPaint.setShader(shader);
        // For example, progress 25 sweeps 360 × 25 / 100 = 90 degrees, to three o'clock.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, ringPaint);

        textPaint.setTextSize(size / 5f);
        // Subtracts the midpoint of ascent and descent so the percent is centred vertically on cy.
        float textY = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        // Locale.US keeps the digits ASCII whatever the phone's language.
        canvas.drawText(String.format(Locale.US, "%d%%", getProgress()), cx, textY, textPaint);
    }
}
