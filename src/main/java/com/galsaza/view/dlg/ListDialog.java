package com.galsaza.view.dlg;

import android.content.Context;

/**
 * A bottom list of choices with a cancel button (the device-language chooser): the calls of the
 * pages that build it in one chain, on the action sheet.
 */
public class ListDialog {
    private final ActionSheetDialog sheet;

    public ListDialog(Context context) {
        sheet = new ActionSheetDialog(context);
    }

    public ListDialog build() {
        sheet.builder();
        return this;
    }

    public ListDialog setCancelable(boolean cancelable) {
        sheet.cancelable(cancelable);
        return this;
    }

    public ListDialog setCanceledOnTouchOutside(boolean cancel) {
        sheet.cancelOnTouchOutside(cancel);
        return this;
    }

    public void setTitleText(CharSequence title) {
        sheet.setSheetTitle(title);
    }

    public void setCancelText(CharSequence text) {
        sheet.setCancelText(text);
    }

    /** The listener hears the row's number (from 1); the list closes after a choice. */
    public void addItem(CharSequence text, int color, ActionSheetDialog.OnSheetItemClickListener listener) {
        sheet.addSheetItem(text, color, listener);
    }

    public void showDialog() {
        sheet.show();
    }
}
