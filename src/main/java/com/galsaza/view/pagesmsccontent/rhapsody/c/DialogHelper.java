/*
 * Shows at most one confirmation dialog at a time through a single static ConfirmDialog3 reference
 * that all three methods share. Both show methods first dismiss a dialog that is still showing,
 * build a new one with the CustomDialog style, call show() and then set its text and buttons. They
 * wrap the caller's listener so that a null listener is ignored. dismissDialog closes the current
 * dialog and drops the reference.
 */
package com.galsaza.view.pagesmsccontent.rhapsody.c;

import android.content.Context;
import android.view.View;

import com.vifa.home.R;
import com.galsaza.view.dlg.ConfirmDialog3;

import config.ThemeColors;

public class DialogHelper {

    /**
     * Reset to null only when the dialog was found showing, so a dialog that has already closed
     * stays referenced here until the next show call overwrites it.
     */
    private static ConfirmDialog3 dialog;

    /**
     * Does nothing when no dialog is showing, so it can be called repeatedly.
     */
    public static void dismissDialog(){
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static void showDialog(Context context, String title, String message, String text, final View.OnClickListener clickListener) {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = new ConfirmDialog3(context, R.style.CustomDialog);

        dialog.show();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton(text, ThemeColors.accentColor);
        // Single-button form: the cancel button is hidden, and both outside taps and the back key
        // are disabled, so the positive button is the only way shown here to leave the dialog.
        dialog.setCancelButtonVisible(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The wrapper forwards the click only when clickListener is non-null; with null, pressing
        // the button runs only the dialog's own positive handling.
        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener!=null){
                    clickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Two-button form. Unlike showDialog it never calls setCancelable(false), and it routes both
     * buttons through one ConfirmListener.
     */
    public static void showDialogWithCallback(Context context, String title, String message, String confirm_text, String cancel_text,ConfirmDialog3.ConfirmListener listener) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new ConfirmDialog3(context, R.style.CustomDialog);

        dialog.show();
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Only the negative button gets the accent color; the positive button keeps whatever color
        // ConfirmDialog3 gives it.
        dialog.setPositiveText(confirm_text);
        dialog.setNegativeButton(cancel_text, ThemeColors.accentColor);
        dialog.setCancelButtonVisible(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setConfirmListener(new ConfirmDialog3.ConfirmListener() {
            @Override
            public void onConfirm() {
                if(listener!=null){
                    listener.onConfirm();
                }
            }

            @Override
            public void onCancel() {
                if(listener!=null){
                    listener.onCancel();
                }
            }
        });
    }
}
