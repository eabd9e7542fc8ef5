package com.zentalia.wiimu.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.common.callback.ConfirmCallback;
import com.common.util.KeyboardUtils2;
import com.galsaza.utils.statusbar.ViewUtils;

/**
 * Full-screen pages and dialogs of the common widgets (drawn under a transparent status bar with
 * their content below it), and the app's confirm dialog.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /** Lets a full-screen dialog draw under a transparent status bar. */
    public static void setupDialog(Dialog dialog) {
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** Keeps a full-screen root's content below the status bar. */
    public static void setupRootView(View root) {
        ViewUtils.fitStatusBar(root, true);
    }

    public static void applyFullscreen(View root) {
        ViewUtils.fitStatusBar(root, true);
    }

    public static int getStatusBarHeight() {
        return ViewUtils.getStatusBarHeight();
    }

    public static void hideSoftInput(Activity activity) {
        KeyboardUtils2.hideKeyboard(activity);
    }

    public static void showConfirmDialog(Activity activity, String title, String message, String negativeText,
                                         String positiveText, ConfirmCallback callback) {
        KeyboardUtils2.showConfirmDialog(activity, title, message, negativeText, positiveText, callback);
    }

    public static void showDialog(Activity activity, String title, String message, String negativeText,
                                  String positiveText, ConfirmCallback callback) {
        KeyboardUtils2.showConfirmDialog(activity, title, message, negativeText, positiveText, callback);
    }
}
