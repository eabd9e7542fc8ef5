// Stands in for the "MenuDrawer" library (package com.menucontroller.drawermenu.library), which
// no registry serves: the app takes only its display measures, the size of the menu (the whole
// screen) and of the screen and status bar.
package com.menucontroller.drawermenu.library;

import android.content.Context;
import android.util.DisplayMetrics;

public final class MenuDrawer {

    private MenuDrawer() {
    }

    /** The size of the drawer menu, which spans the screen. */
    public static final class Dimensions {

        private Dimensions() {
        }

        public static int getWidth(Context context) {
            return DisplayUtils.getScreenWidth(context);
        }

        public static int getHeight(Context context) {
            return DisplayUtils.getScreenHeight(context);
        }
    }

    /** Screen measures in pixels. */
    public static final class DisplayUtils {

        private DisplayUtils() {
        }

        private static DisplayMetrics metrics(Context context) {
            return context.getResources().getDisplayMetrics();
        }

        public static int getScreenWidth(Context context) {
            return metrics(context).widthPixels;
        }

        public static int getScreenHeight(Context context) {
            return metrics(context).heightPixels;
        }

        /** The status bar height that the system declares, or 25dp when it declares none. */
        public static int getStatusBarHeight(Context context) {
            int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) {
                return context.getResources().getDimensionPixelSize(id);
            }
            return (int) (25 * metrics(context).density + 0.5f);
        }
    }
}
