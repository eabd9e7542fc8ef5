package com.galsaza.view.pagesmsccontent.newiheartradio.utils;

import android.app.Activity;
import android.view.View;

import com.galsaza.view.dlg.ConfirmDialog3;
import com.vifa.home.R;

import config.ThemeColors;

/**
 * The one message dialog the iHeartRadio pages (and the Alexa / DuerOS sign-out pages) show at a
 * time: a question with two buttons, or a notice with one. Showing a new one closes the one
 * before; dismissDialog closes the current one. Must be used on the main thread.
 */
public class IHeartRadioDialogs {
    private static ConfirmDialog3 current;

    private static ConfirmDialog3 open(Activity activity, String title, String message) {
        dismissDialog();
        if (activity == null || activity.isFinishing()) return null;
        ConfirmDialog3 dialog = new ConfirmDialog3(activity, R.style.CustomDialog);
        dialog.show();
        dialog.setTitle(title == null ? "" : title);
        dialog.setMessage(message == null ? "" : message);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        current = dialog;
        return dialog;
    }

    /**
     * Two buttons: cancelText (in cancelColor) goes to listener.onCancel, okText to
     * listener.onConfirm. The listener closes the dialog (dismissDialog) when it is done.
     */
    public static void showConfirmDialog(Activity activity, String title, String message, String cancelText,
                                         int cancelColor, String okText, ConfirmDialog3.ConfirmListener listener) {
        ConfirmDialog3 dialog = open(activity, title, message);
        if (dialog == null) return;
        dialog.setNegativeButton(cancelText, cancelColor);
        dialog.setPositiveButton(okText, ThemeColors.accentColor);
        dialog.setConfirmListener(listener);
    }

    public static void showConfirmDialog(Activity activity, String title, String message, String cancelText,
                                         String okText, ConfirmDialog3.ConfirmListener listener) {
        showConfirmDialog(activity, title, message, cancelText, ThemeColors.accentColor, okText, listener);
    }

    public static void showDialog(Activity activity, String title, String message, String cancelText,
                                  String okText, ConfirmDialog3.ConfirmListener listener) {
        showConfirmDialog(activity, title, message, cancelText, ThemeColors.accentColor, okText, listener);
    }

    public static void show(Activity activity, String title, String message, String cancelText,
                            String okText, ConfirmDialog3.ConfirmListener listener) {
        showConfirmDialog(activity, title, message, cancelText, ThemeColors.accentColor, okText, listener);
    }

    /**
     * A notice with the one button buttonText; its tap goes to onClick (with no view), which
     * closes the dialog with dismissDialog when it is done. A null onClick just closes it.
     */
    public static void showDialog(Activity activity, String title, String message, String buttonText,
                                  final View.OnClickListener onClick) {
        ConfirmDialog3 dialog = open(activity, title, message);
        if (dialog == null) return;
        dialog.setCancelVisible(false);
        dialog.setPositiveButton(buttonText, ThemeColors.accentColor);
        dialog.setConfirmListener(new ConfirmDialog3.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (onClick != null) onClick.onClick(null);
                else dismissDialog();
            }

            @Override
            public void onCancel() {
                dismissDialog();
            }
        });
    }

    public static void show(Activity activity, String title, String message, String buttonText,
                            View.OnClickListener onClick) {
        showDialog(activity, title, message, buttonText, onClick);
    }

    /** Closes the dialog on screen, if any. */
    public static void dismissDialog() {
        ConfirmDialog3 dialog = current;
        current = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its window is already gone with its activity
            }
        }
    }

    public static void dismiss() {
        dismissDialog();
    }
}
