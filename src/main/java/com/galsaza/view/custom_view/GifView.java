/*
 * Decodes a GIF through android.graphics.Movie and plays it by redrawing. setMovieResource
 * replaces the movie and resets the start time, and onMeasure sizes the view to the movie's frame.
 * onDraw picks the frame for the time passed since the first draw, scales it and asks for the next
 * frame. Measure and draw both fall back to an empty view when there is no movie or it has no
 * width or height.
 */
package com.galsaza.view.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * Plays an animated GIF resource in a loop, scaled to fit the view and centred. A resource that is
 * not a GIF leaves the view empty.
 */
public class GifView extends View {

    private Movie movie;
    /**
     * 0 means not yet started; the first onDraw after a new resource sets it to the current
     * uptime.
     */
    private long movieStart = 0;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMovieResource(int resId) {
        movie = null;
        try (InputStream in = getResources().openRawResource(resId)) {
            movie = Movie.decodeStream(in);
        } catch (Exception e) {
            movie = null;
        }
        // Restarts from the first frame; requestLayout is needed because the measured size depends
        // on the movie.
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            // with no movie, as tall as its background (wrap_content no longer takes the whole page)
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
            return;
        }
        // resolveSize keeps the movie's pixel size within the parent's limits. For example,
        // wrap_content under an AT_MOST of 300 with a 500-wide GIF gives 300.
        setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
                resolveSize(movie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        // A zero duration is treated as 1 s, so the modulo below never divides by zero.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        // Time since the start wraps at the duration to loop: 2500 ms into a 1000 ms GIF shows the
        // frame at 500 ms.
        movie.setTime((int) ((now - movieStart) % duration));
        // Uses one scale for both axes to fit. For example, a 200x100 GIF in a 400x400 view scales
        // by 2, is drawn 400x200 and is moved down 100 px to centre it.
        float scale = Math.min(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2f, (getHeight() - movie.height() * scale) / 2f);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // The next frame is scheduled only while the view is visible; otherwise the loop pauses
        // until something redraws the view.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
