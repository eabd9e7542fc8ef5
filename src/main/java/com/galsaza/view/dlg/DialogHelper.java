package com.galsaza.view.dlg;

import android.text.TextUtils;
import android.view.View;

import com.galsaza.view.dlg.msgdlg.MessageDlgItem;
import com.vifa.home.R;

/**
 * Shows the message dialog that a MessageDlgItem describes (title, message, the two buttons with
 * their texts and colours, the activity that hosts it). At most one is shown at a time: each show
 * replaces the previous one, and the dismiss calls close it. An item without a cancel text gets
 * the confirm button only.
 */
public final class DialogHelper {
    private static ConfirmDialog3 dialog;

    private DialogHelper() {
    }

    /** A message with its confirm button; the listener hears the confirm click. */
    public static void showMessageDialog(MessageDlgItem item, View.OnClickListener listener) {
        ConfirmDialog3 dlg = build(item);
        if (dlg != null) {
            dlg.setConfirmListener(listener);
            dlg.show();
        }
    }

    /** A message with confirm and cancel buttons; the listener hears both. */
    public static void showMessageDialog(MessageDlgItem item, ConfirmDialog3.ConfirmListener listener) {
        ConfirmDialog3 dlg = build(item);
        if (dlg != null) {
            dlg.setConfirmListener(listener);
            dlg.show();
        }
    }

    public static void show(MessageDlgItem item, View.OnClickListener listener) {
        showMessageDialog(item, listener);
    }

    public static void showDialog(MessageDlgItem item, View.OnClickListener listener) {
        showMessageDialog(item, listener);
    }

    public static void showMessage(MessageDlgItem item, View.OnClickListener listener) {
        showMessageDialog(item, listener);
    }

    public static void showMessage(MessageDlgItem item, ConfirmDialog3.ConfirmListener listener) {
        showMessageDialog(item, listener);
    }

    public static void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public static void dismiss() {
        dismissDialog();
    }

    public static void dismissMessage() {
        dismissDialog();
    }

    private static ConfirmDialog3 build(MessageDlgItem item) {
        dismissDialog();
        if (item == null || item.activity == null || item.activity.isFinishing()) {
            return null;
        }
        ConfirmDialog3 dlg = new ConfirmDialog3(item.activity, item.dlgStyle != -1 ? item.dlgStyle : R.style.CustomDialog);
        dlg.setTitle(item.title);
        dlg.setMessage(item.message);
        dlg.messageView.setGravity(item.message_gravity);
        if (item.isTitleCustomColor) {
            dlg.titleView.setTextColor(item.titleColor);
        }
        if (item.isMessageCustomColor) {
            dlg.messageView.setTextColor(item.messageColor);
        }
        if (item.titleTxtCustomSize > 0) {
            dlg.titleView.setTextSize(item.titleTxtCustomSize);
        }
        if (item.messageTxtCustomSize > 0) {
            dlg.messageView.setTextSize(item.messageTxtCustomSize);
        }
        if (!TextUtils.isEmpty(item.btnConfimText)) {
            dlg.setConfirmButton(item.btnConfimText, item.btnConfimColor);
        }
        if (TextUtils.isEmpty(item.btnCancelText)) {
            dlg.cancelButton.setVisibility(View.GONE);
        } else {
            dlg.setCancelButton(item.btnCancelText, item.btnCancelColor);
            dlg.cancelButton.setVisibility(View.VISIBLE);
        }
        if (item.isBtnsCustomBG) {
            if (item.btnCancelBG != -1) {
                dlg.cancelButton.setBackgroundResource(item.btnCancelBG);
            }
            if (item.btnConfirmBG != -1) {
                dlg.confirmButton.setBackgroundResource(item.btnConfirmBG);
            }
        }
        if (item.isDlgBGCustom && dlg.getWindow() != null) {
            dlg.getWindow().setBackgroundDrawableResource(item.dlg_bg);
        }
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dialog = dlg;
        return dlg;
    }
}
