/*
 * Inflates dlg_input3 and fills its title, tip line and both buttons with SkinUtils strings, with
 * the input masked as a password. Cancel, confirm and the tip line each call one listener method
 * and pass this dialog. With no listener set, each of them just dismisses the dialog. With a
 * listener set, the dialog never closes itself, so the listener has to call dismiss on the dialog
 * it receives.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;

/**
 * Asks for the password of the speaker's own network. Confirm hands the typed password to the
 * listener (onSubmit), the line under the input turns the password off (onDisable), cancel
 * reports onCancel; the listener closes the dialog.
 */
public class PasswordEntryDialog extends Dialog {

    private PasswordEntryListener listener;

    public PasswordEntryDialog(Context context) {
        // requestFeature has to run before setContentView; calling it after content has been added
        // throws an AndroidRuntimeException.
        super(context, R.style.CustomDialog);
        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        View rootView = LayoutInflater.from(context).inflate(R.layout.dlg_input3, null);
        setContentView(rootView);
        TextView titleView = (TextView) rootView.findViewById(R.id.vtitle);
        final EditText input = (EditText) rootView.findViewById(R.id.vinput);
        TextView disableView = (TextView) rootView.findViewById(R.id.vtip);
        Button cancelButton = (Button) rootView.findViewById(R.id.vcancel);
        Button confirmButton = (Button) rootView.findViewById(R.id.vconfirm);

        titleView.setText(SkinUtils.getString("devicelist_Password"));
        titleView.setVisibility(View.VISIBLE);
        // The password variation only has meaning together with a class, so TYPE_CLASS_TEXT is
        // combined with it to get masked plain text.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        disableView.setText(SkinUtils.getString("devicelist_Disable_password"));
        disableView.setVisibility(View.VISIBLE);
        cancelButton.setText(SkinUtils.getString("devicelist_Cancel"));
        confirmButton.setText(SkinUtils.getString("devicelist_Confirm"));

        // The lambdas read the listener field when a click happens, so setListener works whether
        // it is called before or after show.
        cancelButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel(PasswordEntryDialog.this);
            } else {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(v -> {
            if (listener != null) {
                // The text is passed as typed, with no trimming, and may be empty; checking it is
                // up to the listener.
                listener.onSubmit(PasswordEntryDialog.this, input.getText().toString());
            } else {
                dismiss();
            }
        });
        disableView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDisable(PasswordEntryDialog.this);
            } else {
                dismiss();
            }
        });
    }

    public void setListener(PasswordEntryListener listener) {
        this.listener = listener;
    }

    public interface PasswordEntryListener {
        void onSubmit(Dialog dialog, String password);

        void onCancel(Dialog dialog);

        void onDisable(Dialog dialog);
    }
}
