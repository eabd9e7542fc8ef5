/*
 * Draws three rings, a beam at the current angle and deviceCount dots, and turns the beam with a
 * self-posting runnable. onResume sets running and posts tick; each tick adds 6 degrees and
 * reposts after 40 ms, so one turn takes 60 frames or 2.4 s. stopAnimation clears running and
 * removes pending ticks, and detaching calls it. The running flag also keeps onResume from
 * starting a second loop. Dot positions come from the count alone, not from the speakers
 * themselves.
 */
package com.galsaza.view.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galsaza.model.DeviceItem;

import java.util.List;

/**
 * The sweeping radar shown while speakers are searched for: rings, a turning beam and one dot for
 * each speaker found so far. onResume starts the sweep, stopAnimation halts it.
 */
public class Radar extends View {

    private static final long FRAME_MILLIS = 40L;
    private static final float DEGREES_PER_FRAME = 6f;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint beamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float angle = 0f;
    private int deviceCount = 0;
    /**
     * tick checks this too, so a tick already queued ends the loop once running is false.
     */
    private boolean running = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Kept below 360, so the value does not grow without bound.
            angle = (angle + DEGREES_PER_FRAME) % 360f;
            invalidate();
            postDelayed(this, FRAME_MILLIS);
        }
    };

    public Radar(Context context) {
        this(context, null);
    }

    public Radar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2f);
        ringPaint.setColor(Color.LTGRAY);
        beamPaint.setStrokeWidth(4f);
        beamPaint.setColor(Color.rgb(0x33, 0x99, 0xFF));
        dotPaint.setColor(Color.rgb(0x33, 0x99, 0xFF));
    }

    /** One dot is drawn for each speaker in the list. */
    public void setCountOfDevices(List<DeviceItem> devices) {
        // Only the size is kept; a null list counts as none.
        deviceCount = devices == null ? 0 : devices.size();
        invalidate();
    }

    public void onResume() {
        if (running) {
            return;
        }
        running = true;
        // The first tick runs on the next turn of the UI thread's message loop; later ones come
        // every FRAME_MILLIS.
        post(tick);
    }

    public void stopAnimation() {
        running = false;
        removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the loop so posted ticks do not outlive the view; a later onResume starts it again.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Square unless the height is fixed exactly.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // 90% of the smaller half-side leaves a margin inside the view's edge.
        float radius = Math.min(cx, cy) * 0.9f;
        if (radius <= 0) {
            return;
        }
        for (int i = 1; i <= 3; i++) {
            // Rings sit at one third, two thirds and the full radius.
            canvas.drawCircle(cx, cy, radius * i / 3f, ringPaint);
        }
        double rad = Math.toRadians(angle);
        // Angle 0 points right; since y grows downward, a growing angle turns the beam clockwise.
        canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(rad)), cy + (float) (radius * Math.sin(rad)), beamPaint);
        // Dots sit on the middle ring, spread evenly around it.
        float dotRadius = radius / 18f;
        for (int i = 0; i < deviceCount; i++) {
            // Spaces the dots evenly, starting at the top (the −π/2). With 4 devices they sit at
            // the top, right, bottom and left. Inside the loop deviceCount is at least 1, so the
            // division never sees zero.
            double a = 2 * Math.PI * i / deviceCount - Math.PI / 2;
            canvas.drawCircle(cx + (float) (radius * 2 / 3f * Math.cos(a)),
                    cy + (float) (radius * 2 / 3f * Math.sin(a)), dotRadius, dotPaint);
        }
    }
}
