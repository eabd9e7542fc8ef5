package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;

/**
 * A message with a cancel and a confirm button whose listener gets the dialog (ButtonListener);
 * the listener closes it. Otherwise as ConfirmDialog.
 */
public class MessageDialog extends ConfirmDialog {

    public MessageDialog(Context context) {
        super(context);
    }

    public void setListener(final ButtonListener listener) {
        setListener(new ConfirmDialog.Listener() {
            @Override
            public void onCancel(Dialog dlg) {
                listener.onCancel(dlg);
            }

            @Override
            public void onConfirm(Dialog dlg) {
                listener.onConfirm(dlg);
            }
        });
    }

    public interface ButtonListener {
        void onCancel(Dialog clicked);

        void onConfirm(Dialog clicked);
    }
}
