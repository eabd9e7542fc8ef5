package com.ui.status;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

/** A page's status bar as a black veil of the given alpha (0 clear, 255 solid) over the page's own colour. */
public final class StatusBarTint {
    private StatusBarTint() {
    }

    public static void apply(Activity activity, int alpha) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        int a = Math.max(0, Math.min(255, alpha));
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.argb(a, 0, 0, 0));
    }
}
