package com.galsaza.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galsaza.model.CusDialogProgItem;

/**
 * One loading dialog shared by the music-service pages. A CusDialogProgItem with visible true
 * shows it in item.cxt with item.message (the back key closes it when bNavigationBackClick is
 * set); one with visible false closes it.
 */
public class ProgressDialogHelper {

    private static ProgressDialogHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog dialog;
    private Context dialogCxt;

    public static synchronized ProgressDialogHelper getInstance() {
        if (instance == null) {
            instance = new ProgressDialogHelper();
        }
        return instance;
    }

    public void show(final CusDialogProgItem item) {
        if (item == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> show(item));
            return;
        }
        if (!item.visible) {
            dismiss();
            return;
        }
        Context cxt = item.cxt;
        if (cxt == null || (cxt instanceof Activity && ((Activity) cxt).isFinishing())) {
            return;
        }
        // A dialog left open in another page is closed before this page opens its own.
        if (dialog != null && dialogCxt != cxt) {
            dismiss();
        }
        if (dialog == null) {
            dialog = new ProgressDialog(cxt);
            dialogCxt = cxt;
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.setMessage(item.message == null ? "" : item.message);
        dialog.setCancelable(item.bNavigationBackClick);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void showDialog(CusDialogProgItem item) {
        show(item);
    }

    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                    // the window went away with its activity
                }
            }
            dialog = null;
            dialogCxt = null;
        }
    }
}
