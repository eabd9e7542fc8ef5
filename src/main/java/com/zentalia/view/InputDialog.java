package com.zentalia.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A dialog asking for one line of text (the name of a new Deezer mix or playlist): an input with
 * a hint and confirm/cancel buttons. Confirm hands the typed text to the listener, cancel tells it
 * the user backed out; the listener closes the dialog.
 */
public class InputDialog extends Dialog {

    /** Told what the user typed, or that they cancelled. */
    public interface InputListener {
        void onInput(String input);

        void onCancel();
    }

    /** Told the typed text on confirm (the Tidal create-playlist dialog), or that the user cancelled. */
    public interface OnInputListener {
        void onConfirm(String input);

        void onCancel();
    }

    /** Told every change of the text, with the confirm button (e.g. to enable it). */
    public interface OnTextChangeListener {
        void onTextChanged(CharSequence text, Button confirmButton);
    }

    private final EditText input;
    private Button confirmButton;
    private InputListener inputListener;

    /** themeResId: the dialog style; ignored when it names no style of this build. */
    public InputDialog(Activity activity, int themeResId, String hint, String confirmText, String cancelText) {
        super(activity, styleOrDefault(activity, themeResId));
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        input = new EditText(context);
        input.setSingleLine(true);
        input.setHint(hint);
        root.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText(cancelText);
        cancel.setOnClickListener(v -> {
            if (inputListener != null) {
                inputListener.onCancel();
            } else {
                dismiss();
            }
        });
        Button confirm = new Button(context);
        confirmButton = confirm;
        confirm.setText(confirmText);
        confirm.setOnClickListener(v -> {
            if (inputListener != null) {
                inputListener.onInput(input.getText().toString().trim());
            } else {
                dismiss();
            }
        });
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        buttons.addView(cancel, half);
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        setContentView(root);
    }

    private static int styleOrDefault(Context context, int themeResId) {
        try {
            return context != null && "style".equals(context.getResources().getResourceTypeName(themeResId))
                    ? themeResId : 0;
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public void setInputListener(InputListener listener) {
        this.inputListener = listener;
    }

    public void setCancelOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public void setOnInputListener(final OnInputListener listener) {
        setInputListener(listener == null ? null : new InputListener() {
            @Override
            public void onInput(String text) {
                listener.onConfirm(text);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    public void setOnTextChangeListener(final OnTextChangeListener listener) {
        input.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onTextChanged(s, confirmButton);
                }
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
            }
        });
    }
}
