/*
 * Inflates the shared dlg_confirm3 layout and wires its two buttons once in the constructor;
 * setContent (or setup) fills the message and both button texts. Only confirm reaches the
 * listener, which holds a single value that each setter call replaces. The dialog then closes on
 * either button.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.vifa.home.R;

/**
 * A message with a cancel and a confirm button. Either button closes the dialog; confirm first
 * tells the listener.
 */
public class ConfirmDialog2 extends Dialog {

    private final TextView messageView;
    private final TextView cancelButton;
    private final TextView confirmButton;
    private ConfirmDialogListener listener;

    public ConfirmDialog2(Context context) {
        super(context, R.style.CustomDialog);
        Window window = getWindow();
        if (window != null) {
            // Must come before setContentView, as Android rejects window features after content is
            // set.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        View rootView = LayoutInflater.from(context).inflate(R.layout.dlg_confirm3, null);
        setContentView(rootView);
        messageView = (TextView) rootView.findViewById(R.id.vmessage);
        cancelButton = (TextView) rootView.findViewById(R.id.vcancel);
        confirmButton = (TextView) rootView.findViewById(R.id.vconfirm);
        // Platform texts stand until setContent replaces them.
        cancelButton.setText(android.R.string.cancel);
        confirmButton.setText(android.R.string.ok);
        cancelButton.setOnClickListener(v -> dismiss());
        confirmButton.setOnClickListener(v -> {
            if (listener != null) {
                // The listener is read at click time, so it may be set after show.
                listener.onConfirm();
            }
            // Closes after the listener runs, so the listener can still read the dialog's views.
            dismiss();
        });
    }

    /** The message and the texts of the two buttons. */
    public void setContent(String message, String cancelText, String confirmText) {
        messageView.setText(message);
        cancelButton.setText(cancelText);
        confirmButton.setText(confirmText);
    }

    /**
     * Same as setContent.
     */
    public void setup(String message, String cancelText, String confirmText) {
        setContent(message, cancelText, confirmText);
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Same slot as setListener; the later call wins.
     */
    public void setOnConfirmListener(ConfirmDialogListener listener) {
        setListener(listener);
    }

    public interface ConfirmDialogListener {
        void onConfirm();
    }
}
