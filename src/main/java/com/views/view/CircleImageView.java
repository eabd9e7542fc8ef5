package com.views.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn as a circle, which can turn like a record while music plays: roatateStart
 * turns it one degree every "smoothness" milliseconds, roatatePause stops it where it is,
 * roatateCancel stops it and turns it back upright, resetRoatate turns it upright and keeps it
 * turning if it was.
 */
public class CircleImageView extends ImageView {

    private final Path clip = new Path();
    private float angle;
    private long smoothness = 20;
    private boolean rotating;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!rotating) {
                return;
            }
            angle = (angle + 1f) % 360f;
            invalidate();
            postDelayed(this, smoothness);
        }
    };

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Milliseconds per degree of turn; smaller turns faster. */
    public void setSmoothness(int smoothness) {
        this.smoothness = Math.max(1, smoothness);
    }

    public void roatateStart() {
        if (rotating) {
            return;
        }
        rotating = true;
        postDelayed(step, smoothness);
    }

    public void roatatePause() {
        rotating = false;
        removeCallbacks(step);
    }

    public void roatateCancel() {
        roatatePause();
        angle = 0;
        invalidate();
    }

    public void resetRoatate() {
        angle = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rotating) {
            removeCallbacks(step);
            postDelayed(step, smoothness);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        clip.reset();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clip);
        canvas.rotate(angle, cx, cy);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
