package com.galsaza.view.pagesmsccontent.qobuz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.galsaza.action.qobuz.PlaybackSettingsManager;

/**
 * The Qobuz pages' signed-in user and the one confirm dialog they show about it (logged out,
 * account changed, log out?). Only one such dialog is open at a time.
 */
public class UserInfoStore {

    /** What the two-button confirm dialog reports. */
    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    private static AlertDialog dialog;

    /** Forgets the Qobuz user of this session and the login kept on the phone. */
    public static void clear() {
        PlaybackSettingsManager manager = PlaybackSettingsManager.getInstance();
        manager.clearSession(null);
        manager.saveUserInfo(null);
    }

    /**
     * A one-button notice. The button closes the dialog and then calls onConfirm with the
     * clicked button's view (null when the platform gives none).
     */
    public static void showConfirmDialog(Activity activity, String title, String message,
                                         String confirmText, final View.OnClickListener onConfirm) {
        AlertDialog.Builder builder = newBuilder(activity, title, message);
        if (builder == null) {
            return;
        }
        builder.setCancelable(false);
        builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                View button = d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : null;
                dismissDialog();
                if (onConfirm != null) {
                    onConfirm.onClick(button);
                }
            }
        });
        show(builder);
    }

    /**
     * A cancel/confirm question. The dialog stays open until the listener (or back) closes it
     * with dismissDialog.
     */
    public static void showConfirmDialog(Activity activity, String title, String message,
                                         String cancelText, String confirmText,
                                         final ConfirmListener listener) {
        AlertDialog.Builder builder = newBuilder(activity, title, message);
        if (builder == null) {
            return;
        }
        builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onCancel();
                } else {
                    dismissDialog();
                }
            }
        });
        builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onConfirm();
                } else {
                    dismissDialog();
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        show(builder);
    }

    public static void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    private static AlertDialog.Builder newBuilder(Activity activity, String title, String message) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        return builder;
    }

    private static void show(AlertDialog.Builder builder) {
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
