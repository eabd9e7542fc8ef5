/*
 * Extends ActionSheetDialog with setters that return this for chaining, plus addOption, which
 * adapts this class's own OptionClickListener to the base sheet's item callback. setDimBackground
 * adds or clears FLAG_DIM_BEHIND on the dialog window, and setShowCancel hides or shows the
 * vcancel row.
 */
package com.galsaza.view.dlg;

import android.content.Context;
import android.view.View;

/**
 * The sheet of choices of ActionSheetDialog, set up and filled under the names its callers use.
 */
public class OptionSheetDialog extends ActionSheetDialog {

    public OptionSheetDialog(Context context) {
        super(context);
    }

    /** Cancelable, also by a touch outside. */
    public OptionSheetDialog setDefaults() {
        // Both flags are set, so the back key and a touch outside each close the sheet.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        return this;
    }

    /** Whether what is behind the sheet is dimmed. */
    public OptionSheetDialog setDimBackground(boolean dim) {
        // When there is no window the call changes nothing but still returns this, so a chain goes
        // on.
        if (getWindow() != null) {
            if (dim) {
                getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        return this;
    }

    public OptionSheetDialog setDividerColor(int color) {
        setItemDividerColor(color);
        return this;
    }

    public OptionSheetDialog setShowCancel(boolean show) {
        // GONE rather than INVISIBLE, so a hidden cancel row takes up no space in the sheet.
        findViewById(com.vifa.home.R.id.vcancel).setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Not calling super means the text goes to the sheet's own title through setSheetTitle, not to
     * the dialog window's title bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        setSheetTitle(title);
    }

    public void addOption(CharSequence text, int color, final OptionClickListener listener) {
        addSheetItem(text, color, which -> {
            if (listener != null) {
                listener.onOptionClick(which);
            }
        });
    }

    public interface OptionClickListener {
        void onOptionClick(int position);
    }
}
