package com.galsaza.view.dlg;

import android.text.TextUtils;
import android.view.View;

import com.galsaza.view.dlg.msgdlg.MessageDlgItem;
import com.vifa.home.R;

/**
 * Shows one message dialog at a time for a MessageDlgItem, in item.activity: its title, message
 * and buttons; without a cancel text only the confirm button shows. The listener hears the
 * buttons, and the callers close the dialog with dismiss() (under any of its names).
 */
public class DialogHelper {

    private static ConfirmDialog3 dialog;

    public static void showMessageDialog(MessageDlgItem item, View.OnClickListener confirmListener) {
        ConfirmDialog3 dlg = create(item);
        if (dlg != null) {
            dlg.setConfirmListener(confirmListener);
            dlg.show();
        }
    }

    public static void showMessageDialog(MessageDlgItem item, ConfirmDialog3.ConfirmListener listener) {
        ConfirmDialog3 dlg = create(item);
        if (dlg != null) {
            dlg.setConfirmListener(listener);
            dlg.show();
        }
    }

    public static void show(MessageDlgItem item, View.OnClickListener confirmListener) {
        showMessageDialog(item, confirmListener);
    }

    public static void showDialog(MessageDlgItem item, View.OnClickListener confirmListener) {
        showMessageDialog(item, confirmListener);
    }

    public static void showMessage(MessageDlgItem item, View.OnClickListener confirmListener) {
        showMessageDialog(item, confirmListener);
    }

    public static void showMessage(MessageDlgItem item, ConfirmDialog3.ConfirmListener listener) {
        showMessageDialog(item, listener);
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public static void dismiss() {
        dismissDialog();
    }

    public static void dismissMessage() {
        dismissDialog();
    }

    /** Closes the one before; null when the item has no activity or it is finishing. */
    private static ConfirmDialog3 create(MessageDlgItem item) {
        dismissDialog();
        if (item == null || item.activity == null || item.activity.isFinishing()) {
            return null;
        }
        ConfirmDialog3 dlg = new ConfirmDialog3(item.activity, R.style.CustomDialog);
        dlg.setTitle(item.title);
        dlg.setMessage(item.message);
        dlg.messageView.setGravity(item.message_gravity);
        dlg.setConfirmButton(item.btnConfimText, item.btnConfimColor);
        if (TextUtils.isEmpty(item.btnCancelText)) {
            dlg.setCancelVisible(false);
        } else {
            dlg.setCancelButton(item.btnCancelText, item.btnCancelColor);
        }
        dialog = dlg;
        return dlg;
    }
}
