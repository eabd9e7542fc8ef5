/*
 * Draws an indeterminate spinner: a full-circle track with a rounded arc on top that rotates while
 * its sweep grows and shrinks in turn. A rotation animator sets baseAngle, and the grow and shrink
 * animators start each other when they end. At each handoff, rotationOffset and the forward flag
 * shift so that the arc's edges do not jump, and draw() combines those three values into a start
 * angle. start() marks the first cycle so the first grow begins from an empty arc, and stop()
 * cancels the animators, whose cancel flags end the restart chain. Nothing is drawn until
 * setBounds has run.
 */
package com.galsaza.utils.CircularProgressBar.developer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class CircularProgressDrawable extends Drawable implements Animatable {
    /**
     * Static, so shared by every instance: the builder's setStrokeWidth and setFixedInset
     * overwrite them for all drawables, and each drawable reads the current values at its next
     * setBounds.
     */
    private static int inset = 3;
    private static boolean useFixedInset = false;
    private RectF arcBounds = null;
    private int color = Color.RED;
    private int trackColor = 0;
    private int strokeWidth = 100;
    private int rotateDuration = 2000;
    private int growDuration = 600;
    private int fadeDuration = 200;
    private float speed = 1.0f;
    private float scale = 1.0f;
    private float baseAngle;
    private float sweepAngle;
    private float maxSweep = 300.0f;
    private float minSweep = 20.0f;
    /**
     * Grows at every phase change, by 360 - maxSweep and then by minSweep, and is never reset;
     * draw subtracts it from baseAngle so the arc stays continuous across phases.
     */
    private float rotationOffset = 0.0f;
    private float fadeProgress = 0.0f;
    private Interpolator rotateInterpolator = new LinearInterpolator();
    private Interpolator growInterpolator = new DecelerateInterpolator();
    private Interpolator fadeInterpolator = new LinearInterpolator();
    /**
     * When false, draw anchors the arc at its end rather than its start, which is how the shrink
     * phase draws.
     */
    private boolean forward = true;
    private boolean running;
    /**
     * Set by start() so the first grow runs from 0 instead of minSweep; cleared when that grow
     * ends.
     */
    private boolean firstCycle = false;
    private ValueAnimator rotateAnimator;
    private ValueAnimator growAnimator;
    private ValueAnimator shrinkAnimator;
    private ValueAnimator fadeAnimator;
    private Paint arcPaint;
    private Paint trackPaint;



    /**
     * Fields start at Java's zero defaults, so an unset speed makes every duration a division by
     * zero (float Infinity, cast to Long.MAX_VALUE ms).
     */
    static class CircularProgressDrawableBuilder {
        private int color;
        private int trackColor;
        private float speed;
        private float scale;
        private int minSweep;
        private int maxSweep;
        private int strokeWidth;

        public CircularProgressDrawable build() {
            CircularProgressDrawable drawable = new CircularProgressDrawable(color, speed, scale, minSweep, maxSweep, strokeWidth);
            drawable.setTrackColor(trackColor);
            return drawable;
        }

        public CircularProgressDrawableBuilder setTrackColor(int color) {
            this.trackColor = color;
            return this;
        }

        public CircularProgressDrawableBuilder setColor(int color) {
            this.color = color;
            return this;
        }

        public CircularProgressDrawableBuilder setScale(float scale) {
            this.scale = scale;
            return this;
        }

        public CircularProgressDrawableBuilder setMaxSweep(int maxSweep) {
            this.maxSweep = maxSweep;
            return this;
        }

        public CircularProgressDrawableBuilder setMinSweep(int minSweep) {
            this.minSweep = minSweep;
            return this;
        }

        public CircularProgressDrawableBuilder setSpeed(float speed) {
            this.speed = speed;
            return this;
        }

        /**
         * Writes the static flag, not a builder field, so it changes every drawable at its next
         * setBounds, even before build is called.
         */
        public CircularProgressDrawableBuilder setFixedInset(boolean fixedInset) {
            useFixedInset = fixedInset;
            return this;
        }

        /**
         * Also sets the shared static inset, so with fixed inset on, the inset equals the stroke
         * width last given to any builder.
         */
        public CircularProgressDrawableBuilder setStrokeWidth(int border) {
            this.strokeWidth = border;
            inset = border;
            return this;
        }
    }

    /**
     * Both paints stroke the path with round caps. The track starts gray until setTrackColor
     * replaces it. initAnimators runs last because its durations divide by the speed stored above.
     */
    public CircularProgressDrawable(int color, float speed, float scale, int minSweep, int maxSweep, int strokeWidth) {
        this.color = color;
        this.speed = speed;
        this.scale = scale;
        this.minSweep = minSweep;
        this.maxSweep = maxSweep;
        this.strokeWidth = strokeWidth;
        float border = strokeWidth;

        arcPaint = new Paint();
        arcPaint.setColor(this.color);
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeWidth(border);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        trackPaint = new Paint();
        trackPaint.setColor(Color.GRAY);
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(border);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);

        initAnimators();
    }

    private void markFirstCycle() {
        firstCycle = true;
    }

    private void setTrackColor(int color) {
        trackColor = color;
        trackPaint.setColor(trackColor);
        invalidateSelf();
    }

    private void setFadeProgress(float progress) {
        this.fadeProgress = progress;
    }

    /**
     * Rotation restarts itself, grow and shrink start each other on a normal end, and fade calls
     * stop() on a normal end. Each listener keeps a cancelled flag because cancel() also delivers
     * onAnimationEnd; without the flag, stop() would start the next phase.
     */
    private void initAnimators() {
        rotateAnimator = ValueAnimator.ofFloat(0, 360);
        // For example, speed 0.5 gives 2000 / 0.5 = 4000 ms per turn.
        rotateAnimator.setDuration((long) (rotateDuration / speed));
        rotateAnimator.setInterpolator(rotateInterpolator);
        // One repeat in RESTART mode plays two turns before onAnimationEnd restarts the animator.
        rotateAnimator.setRepeatCount(1);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Progress comes from play time, not from the animated value, so the 0..360 range
                // above only matters through the duration.
                float progress = getInterpolatedFraction(valueAnimator);
                float degrees = 360.0f * progress;
                setBaseAngle(degrees);
            }
        });
        rotateAnimator.addListener(new Animator.AnimatorListener() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The animator is restarted on every end that isn't a cancel, so rotation never
                // stops by itself.
                if (!cancelled) {
                    rotateAnimator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        growAnimator = ValueAnimator.ofFloat(minSweep, maxSweep);
        growAnimator.setDuration((long) (growDuration / speed));
        growAnimator.setInterpolator(growInterpolator);
        growAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float progress = getInterpolatedFraction(valueAnimator);
                float degrees;
                // With minSweep 20 and maxSweep 300 at fraction 0.5, the first grow gives 150 and
                // later grows give 20 + 280 × 0.5 = 160.
                if (firstCycle) {
                    degrees = maxSweep * progress;
                } else {
                    degrees = minSweep + (maxSweep - minSweep) * progress;
                }
                setSweepAngle(degrees);
            }
        });
        growAnimator.addListener(new Animator.AnimatorListener() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    firstCycle = false;
                    // The phase must advance before the shrink starts, so that the shrink's first
                    // frame draws the arc where the grow left it.
                    advanceShrinkPhase();
                    shrinkAnimator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        shrinkAnimator = ValueAnimator.ofFloat(maxSweep, minSweep);
        // Reuses the grow duration and decelerating interpolator, so both halves of a cycle take
        // the same time.
        shrinkAnimator.setDuration((long) (growDuration / speed));
        shrinkAnimator.setInterpolator(growInterpolator);
        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float progress = getInterpolatedFraction(valueAnimator);
                // For example, 20..300 at fraction 0.75 gives 300 - 280 × 0.75 = 90 degrees.
                float degrees = maxSweep - (maxSweep - minSweep) * progress;
                setSweepAngle(degrees);
            }
        });
        shrinkAnimator.addListener(new Animator.AnimatorListener() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    advanceGrowPhase();
                    growAnimator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        fadeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        // Unlike the other animators, this duration is not scaled by speed.
        fadeAnimator.setDuration(fadeDuration);
        fadeAnimator.setInterpolator(fadeInterpolator);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float interpolatedProgress = getInterpolatedFraction(animation);
                setFadeProgress(1.0f - interpolatedProgress);
            }
        });
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Fade progress returns to 0 on any end, cancelled or not; only a normal end stops
                // the drawable.
                setFadeProgress(0f);
                if (!cancelled) {
                    stop();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Only rotation, grow and shrink are cancelled; fadeAnimator is left as it is.
     */
    private void cancelAnimators() {
        rotateAnimator.cancel();
        growAnimator.cancel();
        shrinkAnimator.cancel();
    }

    @Override
    public void draw(Canvas canvas) {
        // At the end of a grow (max 300), start = b - r. advanceShrinkPhase then adds 60 to r and
        // clears forward, so start = b - r - 60 + (360 - 300) = b - r and nothing jumps. While
        // shrinking, the end stays at b - r + 300 and the tail catches up.
        float startAngle = baseAngle - rotationOffset;
        float sweepAngle = this.sweepAngle;
        if (!forward) {
            startAngle += 360 - sweepAngle;
        }
        // Java's % keeps the sign of the dividend, so the angle can stay negative, which drawArc
        // accepts.
        startAngle %= 360;
        // The track is drawn first so the arc paints over it.
        if (arcBounds != null) {
            canvas.drawArc(arcBounds, 0, 360, false, trackPaint);
            canvas.drawArc(arcBounds, startAngle, sweepAngle, false, arcPaint);
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public float getInterpolatedFraction(ValueAnimator animator) {
        // A zero duration gives fraction 0, and play time past the duration clamps to 1. For
        // example, 300 ms into a 600 ms decelerating animator gives 0.5, which maps to 1 - 0.5² =
        // 0.75.
        float rawProgress = animator.getDuration() > 0 ? (float) animator.getCurrentPlayTime() / animator.getDuration() : 0;
        float progress = Math.min(rawProgress, 1f);

        return animator.getInterpolator().getInterpolation(progress);
    }

    public void advanceGrowPhase() {
        this.forward = true;
        // With 20..300, the shrink ends with its start at b - r + 280; adding 20 here makes r grow
        // by 80 per cycle, and b - r - 80 is the same angle modulo 360.
        this.rotationOffset += this.minSweep;
    }

    public void advanceShrinkPhase() {
        this.forward = false;
        this.rotationOffset += 360 - this.maxSweep;
    }

    public void setBaseAngle(float angle) {
        this.baseAngle = angle;
        invalidateSelf();
    }

    public void setSweepAngle(float angle) {
        this.sweepAngle = angle;
        invalidateSelf();
    }

    /**
     * Alpha and color filter reach only the arc paint; the track keeps its own color and alpha.
     */
    @Override
    public void setAlpha(int i) {
        arcPaint.setAlpha(i);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        if (useFixedInset) {
            arcBounds = new RectF(left + inset,
                    top + inset,
                    right - inset,
                    bottom - inset);
        } else {
            // strokeWidth / 2 is integer division: width 7 gives 3 + 0.5 = 3.5 px on each side,
            // which keeps the centered stroke inside the bounds.
            float border = this.strokeWidth / 2 + 0.5f;
            arcBounds = new RectF(left + border,
                    top + border,
                    right - border,
                    bottom - border);
        }

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        arcPaint.setColorFilter(colorFilter);
    }

    @Override
    public void start() {
        // A repeated start is ignored. The shrink is not started here; it follows from the grow's
        // end listener.
        if (isRunning()) {
            return;
        }
        running = true;
        markFirstCycle();
        rotateAnimator.start();
        growAnimator.start();
    }

    @Override
    public void stop() {
        if (!isRunning()) {
            return;
        }
        running = false;
        cancelAnimators();
    }

    /**
     * Only the sweep pauses and resumes; rotation keeps turning and the running flag does not
     * change.
     */
    public void resumeAnimators() {
        growAnimator.resume();
        shrinkAnimator.resume();
    }

    public void pauseAnimators() {
        growAnimator.pause();
        shrinkAnimator.pause();
    }
}
