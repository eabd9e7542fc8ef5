package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vifa.home.R;

/**
 * A message with a cancel and a confirm button (and a title when one is set). A click goes to
 * whichever listener is set: Listener gets the dialog, ConfirmListener and ConfirmCallback hear
 * both buttons, OnConfirmListener and OnButtonClickListener hear the confirm button. A click
 * that no listener takes closes the dialog, and so does a confirm heard by OnConfirmListener.
 */
public class ConfirmDialog extends Dialog {

    public TextView titleView;
    public TextView messageView;
    public TextView cancelButton;
    public TextView confirmButton;

    private Listener listener;
    private ConfirmListener confirmListener;
    private ConfirmCallback confirmCallback;
    private OnConfirmListener onConfirmListener;
    private OnButtonClickListener onButtonClickListener;

    public ConfirmDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        // inflated against a parent and set with its own size, so that the layout's 280dp width
        // holds (with none, or the window's match_parent in a wrapping window, a dialog
        // with no message shrank to its buttons, and Cancel broke over two lines)
        View rootView = LayoutInflater.from(context).inflate(R.layout.dlg_confirm3, new FrameLayout(context), false);
        setContentView(rootView, rootView.getLayoutParams());
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        messageView = (TextView) rootView.findViewById(R.id.vmessage);
        cancelButton = (TextView) rootView.findViewById(R.id.vcancel);
        confirmButton = (TextView) rootView.findViewById(R.id.vconfirm);
        cancelButton.setText(android.R.string.cancel);
        confirmButton.setText(android.R.string.ok);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(ConfirmDialog.this);
                } else if (confirmListener != null) {
                    confirmListener.onCancel();
                } else if (confirmCallback != null) {
                    confirmCallback.onCancel();
                    dismiss();
                } else if (onButtonClickListener != null) {
                    onButtonClickListener.onCancel();
                    dismiss();
                } else {
                    dismiss();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(ConfirmDialog.this);
                } else if (confirmListener != null) {
                    confirmListener.onConfirm();
                } else if (confirmCallback != null) {
                    dismiss();
                    confirmCallback.onConfirm();
                } else if (onButtonClickListener != null) {
                    onButtonClickListener.onConfirm();
                } else {
                    dismiss();
                    if (onConfirmListener != null) {
                        onConfirmListener.onConfirm();
                    }
                }
            }
        });
    }

    /** An empty title hides the title line. */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setMessageText(CharSequence message) {
        setMessage(message);
    }

    public void setMessageColor(int color) {
        messageView.setTextColor(color);
    }

    public void setButtonTexts(CharSequence cancelText, CharSequence confirmText) {
        cancelButton.setText(cancelText);
        confirmButton.setText(confirmText);
    }

    public void setButtons(CharSequence cancelText, CharSequence confirmText) {
        setButtonTexts(cancelText, confirmText);
    }

    public void setCancelButton(CharSequence text, int color) {
        cancelButton.setText(text);
        cancelButton.setTextColor(color);
    }

    public void setConfirmButton(CharSequence text, int color) {
        confirmButton.setText(text);
        confirmButton.setTextColor(color);
    }

    public void setCancelVisible(boolean visible) {
        cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setListener(ConfirmCallback callback) {
        this.confirmCallback = callback;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.onButtonClickListener = listener;
    }

    /** Both buttons, with the dialog; the listener closes it. */
    public interface Listener {
        void onCancel(Dialog dlg);

        void onConfirm(Dialog dlg);
    }

    /** Both buttons; the listener closes the dialog. */
    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    /** Both buttons; the dialog closes itself first. */
    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }

    /** Only the confirm button; the dialog closes itself first. */
    public interface OnConfirmListener {
        void onConfirm();
    }

    /** Both buttons; on confirm the listener closes the dialog, cancel closes it itself. */
    public interface OnButtonClickListener {
        void onConfirm();

        default void onCancel() {
        }
    }
}
