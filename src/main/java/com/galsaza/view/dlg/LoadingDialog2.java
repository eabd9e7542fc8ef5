/*
 * Shows a spinner dialog whose message can change, reusing the loading layout that LoadingDialog3
 * also inflates.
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
 * A spinner with a message under it. The message may change while it shows.
 */
public class LoadingDialog2 extends Dialog {

    private TextView messageView;

    public LoadingDialog2(Context context) {
        super(context, R.style.CustomDialog);
        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        View rootView = LayoutInflater.from(context).inflate(R.layout.dlg_loading3, null);
        setContentView(rootView);
        messageView = (TextView) rootView.findViewById(R.id.vmessage);
        // The shared layout includes a close button. It is hidden, so this dialog closes only from
        // code or the back key.
        rootView.findViewById(R.id.vclose).setVisibility(View.GONE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
