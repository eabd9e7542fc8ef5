/*
 * Every public method ends in showDefaultImage, which resolves a drawable resource against the
 * context's theme and sets it on the view, so the twelve other names behave identically.
 */
package com.galsaza.view.pagesmsccontent.cover;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows a page's built-in picture (default cover, placeholder, banner) in an image view, for when
 * there is no picture to load or it failed. Nothing happens without a view or a context.
 */
public final class BannerImageHelper {

    /**
     * No instances are made: every member is static.
     */
    private BannerImageHelper() {
    }

    public static void showDefaultImage(ImageView view, Context context, int resId) {
        // Android never assigns resource id 0, so it is treated like a missing picture and the
        // view keeps whatever it already shows.
        if (view == null || context == null || resId == 0) {
            return;
        }
        // Passing the theme lets theme attributes inside the drawable resolve; an id that names no
        // resource throws Resources.NotFoundException, which this method does not catch.
        view.setImageDrawable(context.getResources().getDrawable(resId, context.getTheme()));
    }

    /**
     * Each name below only forwards its three arguments unchanged, so a caller may use whichever
     * name it already calls.
     */
    public static void load(ImageView view, Context context, int resId) { showDefaultImage(view, context, resId); }
    public static void loadBannerImage(ImageView view, Context context, int resId) { showDefaultImage(view, context, resId); }
    public static void loadImage(ImageView view, Context context, int resId) { showDefaultImage(view, context, resId); }
    public static void loadImageResource(ImageView view, Context context, int resId) { showDefaultImage(view, context, resId); }
    public static void loadPlaceholder(ImageView view, Context context, int resId) { showDefaultImage(view, context, resId); }
    public static void loadResource(ImageView view, Context context, int resId) { showDefaultImage(view, context, resId); }
    public static void setDefaultImage(ImageView view, Context context, int resId) { showDefaultImage(view, context, resId); }
    public static void setImageResource(ImageView view, Context context, int resId) { showDefaultImage(view, context, resId); }
    public static void showDefault(ImageView view, Context context, int resId) { showDefaultImage(view, context, resId); }
    public static void showDefaultBanner(ImageView view, Context context, int resId) { showDefaultImage(view, context, resId); }
    public static void showErrorImage(ImageView view, Context context, int resId) { showDefaultImage(view, context, resId); }
    public static void showPlaceholder(ImageView view, Context context, int resId) { showDefaultImage(view, context, resId); }
}
