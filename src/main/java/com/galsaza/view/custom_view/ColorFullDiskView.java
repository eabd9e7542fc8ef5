/*
 * Draws a hue disk and maps touches back to colours. onSizeChanged computes the radius and builds
 * a shader that lays a white-to-transparent radial fade over a sweep of hues; onDraw only paints a
 * circle with it. onTouchEvent measures the touch offset from the centre and, inside the radius,
 * hands the HSV colour from colorAt to the listener. The radius field is shared by all three and
 * stays 0 until the first size change, so nothing is drawn or reported before layout.
 */
package com.galsaza.view.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour wheel for a light: hue goes round the disk, saturation grows from the white centre to
 * the rim. Touching or dragging on the disk tells the listener the colour under the finger.
 */
public class ColorFullDiskView extends View {

    /**
     * Seven stops with red at both ends, so the sweep wraps round without a seam; null positions
     * spread them evenly, 60 degrees apart.
     */
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    private final Paint diskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorTouchListener listener;
    private float radius;

    public ColorFullDiskView(Context context) {
        this(context, null);
    }

    public ColorFullDiskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageTouchListener(OnColorTouchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Unless the height is fixed exactly, the view is made square, as tall as it is wide.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float cx = w / 2f;
        float cy = h / 2f;
        // Uses the smaller half-side, so the disk fits inside a view that is not square.
        radius = Math.min(cx, cy);
        if (radius <= 0) {
            return;
        }
        Shader sweep = new SweepGradient(cx, cy, HUES, null);
        // Opaque white at the centre fades to transparent white at the rim, so the hues show more
        // fully toward the edge.
        Shader white = new RadialGradient(cx, cy, radius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
        // SRC_OVER draws the white fade on top of the hue sweep.
        diskPaint.setShader(new ComposeShader(sweep, white, PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius > 0) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, diskPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Only down, move and up pick a colour; cancel and other actions get View's normal
        // handling.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        double distance = Math.sqrt(dx * dx + dy * dy);
        // Touches outside the disk are still consumed, so a drag that leaves the disk keeps the
        // gesture, but no colour is reported for them.
        if (radius <= 0 || distance > radius) {
            return true;
        }
        if (listener != null) {
            listener.onColorTouch(colorAt(dx, dy, distance));
        }
        return true;
    }

    /** The colour drawn at an offset from the centre: hue from the angle, saturation from the distance. */
    private int colorAt(float dx, float dy, double distance) {
        // Screen y grows downward, so angles run clockwise from the positive x axis, where the
        // sweep starts at red. For example, dx 0 and dy −50 give −90, shifted to 270 degrees.
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (angle < 0) {
            angle += 360f;
        }
        // For example, distance 50 with radius 100 gives saturation 0.5; min caps the value at 1
        // for rounding at the rim. Value 1 is full brightness.
        float saturation = (float) Math.min(1.0, distance / radius);
        return Color.HSVToColor(new float[]{angle, saturation, 1f});
    }

    public interface OnColorTouchListener {
        void onColorTouch(int color);
    }
}
