package com.galsaza.utils.screen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;

/** Whether an on-screen navigation bar takes part of the screen, and its height. */
public final class NavigationBarUtils {
    private NavigationBarUtils() {
    }

    /** True when the activity's usable height is less than the display's real height. */
    @SuppressWarnings("deprecation")
    public static boolean hasNavigationBar(Activity activity) {
        if (activity == null || activity.getWindowManager() == null) {
            return false;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point real = new Point();
        Point usable = new Point();
        display.getRealSize(real);
        display.getSize(usable);
        return real.y > usable.y || real.x > usable.x;
    }

    /** The system's navigation bar height in pixels, 0 when it has none. */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
