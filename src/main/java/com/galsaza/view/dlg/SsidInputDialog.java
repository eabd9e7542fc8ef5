/*
 * Builds a custom-styled dialog without a window title bar from one inflated layout. The
 * constructor looks up the title, input and both buttons once and keeps them in final fields. The
 * setters only change those views, so they may be called in any order, before or after show(). The
 * listener is read at click time, so it can be set or replaced after construction.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vifa.home.R;

/**
 * Asks for the network name (SSID) the speaker shows: confirm hands the typed name and the dialog
 * to the listener, which closes it; cancel closes it.
 */
public class SsidInputDialog extends Dialog {

    private final TextView titleView;
    private final EditText input;
    private final Button cancelButton;
    private final Button confirmButton;
    private SsidConfirmListener listener;

    public SsidInputDialog(Context context) {
        super(context, R.style.CustomDialog);
        Window window = getWindow();
        if (window != null) {
            // requestFeature has to run before setContentView below; the platform throws if
            // content is set first.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        View rootView = LayoutInflater.from(context).inflate(R.layout.dlg_input3, null);
        setContentView(rootView);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        input = (EditText) rootView.findViewById(R.id.vinput);
        cancelButton = (Button) rootView.findViewById(R.id.vcancel);
        confirmButton = (Button) rootView.findViewById(R.id.vconfirm);
        cancelButton.setOnClickListener(v -> dismiss());
        confirmButton.setOnClickListener(v -> {
            // Without a listener, confirm behaves like cancel. With one, the dialog stays open
            // until the listener dismisses it, so the listener can reject a name and leave the
            // dialog up.
            if (listener != null) {
                listener.onConfirm(SsidInputDialog.this, input.getText().toString());
            } else {
                dismiss();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // A null or empty title hides the title row instead of leaving a blank line.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setCancelText(CharSequence text) {
        cancelButton.setText(text);
    }

    public void setConfirmText(CharSequence text) {
        confirmButton.setText(text);
    }

    /** The name the input starts with. */
    public void setText(CharSequence text) {
        input.setText(text);
        // Moves the cursor to the end of the text, e.g. after "Living Room" at index 11, so typing
        // appends.
        input.setSelection(input.getText().length());
    }

    public void setListener(SsidConfirmListener listener) {
        this.listener = listener;
    }

    public interface SsidConfirmListener {
        void onConfirm(Dialog dialog, String ssid);
    }
}
