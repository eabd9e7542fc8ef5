package com.zentalia.wiimu.common.utils;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.zentalia.wiimu.common.CommonUtils;

/**
 * Helpers for resolving Android resources.
 */
public final class ResourceUtils {

    /**
     * Gets a color from resources.
     */
    public static int getColor2(int color) {
        return getResources2().getColor(color);
    }

    /**
     * Gets a dimension from resources.
     */
    public static float getDimension2(int dimen) {
        return getResources2().getDimension(dimen);
    }

    /**
     * Gets a dimension pixel size from resources.
     */
    public static int getDimensionPixelSize2(int dimen) {
        return getResources2().getDimensionPixelSize(dimen);
    }

    /**
     * Gets a drawable from resources in a compatible way.
     */
    public static Drawable getDrawable2(int drawable) {
        // Context.getDrawable exists only from API 21 and applies the context theme. Older devices
        // use the single-argument Resources call instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return CommonUtils.getApplication().getDrawable(drawable);
        }
        return getResources2().getDrawable(drawable);
    }

    /**
     * A plain drawable of a color resource (e.g. a dialog's background).
     */
    public static Drawable getColorPrimaryDrawable(int color) {
        return new ColorDrawable(getColor2(color));
    }

    /**
     * Gets the app resources.
     */
    public static Resources getResources2() {
        // Every helper here resolves through the application's resources, so activity themes and
        // activity-level configuration are not applied.
        return CommonUtils.getApplication().getResources();
    }

}
