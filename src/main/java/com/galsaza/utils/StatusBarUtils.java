package com.galsaza.utils;

import android.app.Activity;
import android.view.View;

/**
 * The status-bar helpers of com.galsaza.utils.statusbar.ViewUtils under the name most pages import,
 * with the other names those pages call them by. The (view, fit) forms pad a page's root by the
 * status bar's height (fit) or take it off again; the (activity, colored, color) forms colour the
 * status bar.
 */
public class StatusBarUtils extends com.galsaza.utils.statusbar.ViewUtils {

    protected StatusBarUtils() {
    }

    public static void applyStatusBarMode(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void applyToView(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void applyTo(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void applyPageStyle(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void applyPadding(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void applyTopInset(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void setTopPadding(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void setStatusBarInset(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void setFullScreenView(View view, boolean fit) { fitStatusBar(view, fit); }
    public static void setAutoFitWindows(View view, boolean fit) { fitStatusBar(view, fit); }

    /** Dark status bar icons (for light pages) or light ones. */
    public static void setLightStatusBar(View view, boolean darkIcons) {
        if (view == null) {
            return;
        }
        int flags = view.getSystemUiVisibility();
        flags = darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        view.setSystemUiVisibility(flags);
    }

    public static void setDarkText(View view, boolean dark) { setLightStatusBar(view, dark); }
    public static void setLightStatusIcons(View view, boolean light) { setLightStatusBar(view, !light); }

    public static void setStatusBar(Activity activity, boolean colored, int color) { setStatusBarColor(activity, colored, color); }
    public static void applyStatusBar(Activity activity, boolean colored, int color) { setStatusBarColor(activity, colored, color); }
    public static void setImmersive(Activity activity) { applyStatusBar(activity); }

    /** StatusBarUtils under the name that pages import as StatusBarUtils.ViewUtils. */
    public static class ViewUtils extends StatusBarUtils {
    }
}
