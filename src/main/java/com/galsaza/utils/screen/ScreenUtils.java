package com.galsaza.utils.screen;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** The screen's size, in pixels or dp. */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** Width of the whole screen in pixels. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** Width of the activity's display in pixels (the whole screen without one). */
    public static int getScreenWidth(Activity activity) {
        if (activity == null) {
            return getScreenWidth();
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int pxToDp(int px) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
