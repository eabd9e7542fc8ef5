package com.galsaza.utils.statusbar;

import android.app.Activity;

/**
 * The status bar above an activity's content, for pages that size their views to the room left
 * under it.
 */
public class StatusBarHelper {

    private final Activity activity;

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    /** Null when the activity has no window yet. */
    public BarInfo getBarInfo() {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        return new BarInfo(ViewUtils.getStatusBarHeight());
    }

    public static class BarInfo {
        private int height;

        BarInfo(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        /** Done with the reading: the height reads 0 afterwards. */
        public void release() {
            height = 0;
        }
    }
}
