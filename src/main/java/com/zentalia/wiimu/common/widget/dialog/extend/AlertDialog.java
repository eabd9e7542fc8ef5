/*
 * Confirmation dialog on CenterDialog showing one message with a cancel button and an OK button. A
 * Builder collects the message, button texts and OK listener, and its show() creates and displays
 * the dialog; the dialog keeps the builder so onInitView copies its texts into the binding and
 * onInitListener wires the buttons. Both buttons dismiss the dialog, OK after running its listener
 * if one was set.
 */
package com.zentalia.wiimu.common.widget.dialog.extend;

import android.content.Context;
import android.view.View;

import com.zentalia.wiimu.common.databinding.CommonDialogAlertBinding;
import com.zentalia.wiimu.common.widget.dialog.CenterDialog;

public class AlertDialog extends CenterDialog<CommonDialogAlertBinding> {

    private final Builder builder;

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Runs the caller's listener first and then closes; with no listener OK behaves like cancel.
     */
    private void onOkClick(View view) {
        if (builder.okListener != null)
            builder.okListener.onClick(view);
        dismiss();
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /**
     * Private, so dialogs come only from Builder.show(), and the kept builder supplies the values
     * for later view setup.
     */
    private AlertDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    @Override
    public void onInitListener(CommonDialogAlertBinding viewBinding) {
        super.onInitListener(viewBinding);
        viewBinding.noBtn.setOnClickListener(this::onCancelClick);
        viewBinding.okBtn.setOnClickListener(this::onOkClick);
    }

    @Override
    public void onInitView(CommonDialogAlertBinding viewBinding) {
        super.onInitView(viewBinding);
        viewBinding.message.setText(builder.message);
        viewBinding.noBtn.setText(builder.noText);
        viewBinding.okBtn.setText(builder.okText);
    }

    /**
     * Fields left unset stay null and are passed as they are to setText in onInitView.
     */
    public static class Builder {

        private final Context context;
        private String message;

        private String noText;

        private String okText;
        private View.OnClickListener okListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNoText(String noText) {
            this.noText = noText;
            return this;
        }

        public Builder setOkListener(View.OnClickListener okListener) {
            this.okListener = okListener;
            return this;
        }

        public Builder setOkText(String okText) {
            this.okText = okText;
            return this;
        }

        /** The dialog's question (it has no separate title line, so it is the message). */
        public Builder title(String title) {
            return setMessage(title);
        }

        /**
         * positiveText, negativeText and onPositive forward to the setOk and setNo setters, so
         * either naming fills the same fields.
         */
        public Builder positiveText(String okText) {
            return setOkText(okText);
        }

        public Builder negativeText(String noText) {
            return setNoText(noText);
        }

        public Builder onPositive(View.OnClickListener okListener) {
            return setOkListener(okListener);
        }

        public AlertDialog show() {
            AlertDialog ad = new AlertDialog(this);
            ad.show();
            return ad;
        }
    }

}
