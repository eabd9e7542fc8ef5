/*
 * Wraps an ActionSheetDialog and passes each setting straight through to it. The setters that
 * return this can be chained, while setTitle, setCancelText, addOption, setDismissListener and
 * show return nothing and so end a chain. Each listener given here is wrapped in a lambda that
 * checks for null at call time, so passing null is allowed and simply drops the event.
 */
package com.galsaza.view.dlg;

import android.content.Context;
import android.widget.TextView;

/**
 * A sheet of choices (an ActionSheetDialog underneath) set up by chained calls:
 * new OptionDialog(context).builder().setCancelable(true)... A choice tells its listener its
 * position (from 1) and closes the sheet; the DismissListener hears every close.
 */
public class OptionDialog {

    private final ActionSheetDialog sheet;

    public OptionDialog(Context context) {
        sheet = new ActionSheetDialog(context);
    }

    /**
     * Does nothing but return this, so calls written in the new-then-builder form still compile
     * and chain.
     */
    public OptionDialog builder() {
        return this;
    }

    public OptionDialog setCancelable(boolean cancelable) {
        sheet.setCancelable(cancelable);
        return this;
    }

    public OptionDialog setCanceledOnTouchOutside(boolean cancel) {
        sheet.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Casts the sheet's vcancel view to TextView, so it fails with a ClassCastException if that id
     * holds another kind of view.
     */
    public OptionDialog setCancelColor(int color) {
        ((TextView) sheet.findViewById(com.vifa.home.R.id.vcancel)).setTextColor(color);
        return this;
    }

    public void setTitle(CharSequence title) {
        sheet.setSheetTitle(title);
    }

    public void setCancelText(CharSequence text) {
        sheet.setCancelText(text);
    }

    public void addOption(CharSequence text, int color, final OptionClickListener listener) {
        // The lambda passes the sheet's which value through unchanged, so the index the listener
        // gets is exactly the one ActionSheetDialog reports.
        sheet.addSheetItem(text, color, which -> {
            if (listener != null) {
                listener.onOptionClick(which);
            }
        });
    }

    public void setDismissListener(final DismissListener listener) {
        // The sheet's dialog argument is dropped, since DismissListener.onDismiss takes no
        // arguments.
        sheet.setOnDismissListener(dialog -> {
            if (listener != null) {
                listener.onDismiss();
            }
        });
    }

    public void show() {
        sheet.show();
    }

    public interface OptionClickListener {
        void onOptionClick(int index);
    }

    public interface DismissListener {
        void onDismiss();
    }
}
