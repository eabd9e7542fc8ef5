/*
 * A ProgressBar that, when constructed, builds a CircularProgressDrawable from its styled
 * attributes and installs it as the indeterminate drawable. start and stop pause or resume only
 * that drawable's sweep animators.
 */
package com.galsaza.utils.CircularProgressBar.developer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.styleables.StyleableIds;
import com.galsaza.app.WAApplication;

import config.ThemeColors;

public class SimpleProgressBar extends ProgressBar {
    CircularProgressDrawable simpleProgressDrawable = null;

    public SimpleProgressBar(Context context) {
        this(context, null);
    }

    public SimpleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawable(context, attrs, defStyleAttr);
    }

    /**
     * Adding 0.5 rounds once the caller truncates: 7 dp at density 2.0 gives 14.5, and the int
     * cast makes it 14. The density comes from the application's resources, not the view's
     * context.
     */
    private double dpToPxValue(double dpValue) {
        float density = WAApplication.instance.getResources().getDisplayMetrics().density;
        return (dpValue * density + 0.5);
    }

    private void initDrawable(Context context, AttributeSet attrs, int defStyle) {
        // The edit-mode drawable is replaced below, because the method carries on to the attribute
        // path.
        if (isInEditMode()) {
            setIndeterminateDrawable(new CircularProgressDrawable.CircularProgressDrawableBuilder().build());
        }

        getResources();

        // Attributes are read by index into this styleable array, and the TypedArray is recycled
        // once every value is read.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.circularProgressBarAttrs, defStyle, 0);

        int borderColor = a.getColor(1, ThemeColors.buttonColor);
        float speed = a.getFloat(8, 0.5f);
        final float scale = a.getFloat(4, 0);
        int minSweep = a.getInt(7, 0);
        int maxSweep = a.getInt(6, 360);
        int borderWidth = (int) a.getDimension(5, (float)dpToPxValue(7));
        int trackColor = a.getColor(0,0);
        boolean useFixedInset = a.getBoolean(3, false);
        a.recycle();

        simpleProgressDrawable = new CircularProgressDrawable.CircularProgressDrawableBuilder()
                    .setColor(borderColor)
                    .setSpeed(speed)
                    .setScale(scale)
                    .setMinSweep(minSweep)
                    .setStrokeWidth(borderWidth)
                    .setMaxSweep(maxSweep)
                    .setFixedInset(useFixedInset)
                    .setTrackColor(trackColor)
                    .build();

            // The drawable defines no intrinsic size, so both minimums are 0 by the Drawable
            // default.
            simpleProgressDrawable.setBounds(0, 0, simpleProgressDrawable.getMinimumWidth(), simpleProgressDrawable.getMinimumHeight());
            setIndeterminateDrawable(simpleProgressDrawable);
        }

        /**
         * These do not start or stop the drawable: they resume or pause its grow and shrink
         * animators and leave rotation running.
         */
        public void start() {
            if(simpleProgressDrawable != null) {
                simpleProgressDrawable.resumeAnimators();
            }
        }

        public void stop() {
            if(simpleProgressDrawable != null) {
                simpleProgressDrawable.pauseAnimators();
            }
        }
}
