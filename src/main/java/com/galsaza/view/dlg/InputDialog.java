package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

import com.vifa.home.R;

/**
 * The one-line input dialog (InputDialog3's view: title, input, cancel and confirm) under the
 * name and the listener names that the playlist and folder pages use.
 */
public class InputDialog extends InputDialog3 {

    public InputDialog(Context context) {
        this(context, R.style.CustomDialog, false);
    }

    public InputDialog(Context context, int theme, boolean tipVisible) {
        super(context, theme, tipVisible);
    }

    public interface OnInputListener extends InputDialogListener {
    }

    public interface OnTextChangedListener extends InputTextListener {
    }

    /** Confirm hands over the dialog too, so that the page decides whether it closes; cancel closes it. */
    public interface InputCallback {
        void onConfirm(Dialog dialog, String text);
    }

    public void setCallback(final InputCallback callback) {
        setInputDialogListener(new InputDialogListener() {
            @Override
            public void onConfirm(String text) {
                if (callback != null) {
                    callback.onConfirm(InputDialog.this, text);
                }
            }

            @Override
            public void onCancel() {
                dismiss();
            }
        });
    }

    public void setHint(CharSequence hint) {
        setHintText(hint);
    }

    public void setText(CharSequence text) {
        setInputText(text);
    }

    public void setNegativeText(CharSequence text) {
        Button b = findViewById(R.id.vcancel);
        if (b != null) {
            b.setText(text);
        }
    }

    public void setPositiveText(CharSequence text) {
        Button b = findViewById(R.id.vconfirm);
        if (b != null) {
            b.setText(text);
        }
    }
}
