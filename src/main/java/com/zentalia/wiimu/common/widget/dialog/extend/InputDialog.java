/*
 * Centred dialog with a title, an optional subtitle, one text field and cancel and OK buttons. Its
 * Builder gathers the texts and an InputListener, show() builds and displays the dialog,
 * onInitView copies the builder's values into the binding and onInitListener wires the buttons. OK
 * reports the field's current text to the listener, if one was set, then dismisses; cancel only
 * dismisses.
 */
package com.zentalia.wiimu.common.widget.dialog.extend;

import android.content.Context;
import android.view.View;

import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.databinding.CommonDialogInputBinding;
import com.zentalia.wiimu.common.widget.dialog.CenterDialog;

public class InputDialog extends CenterDialog<CommonDialogInputBinding> {

    private final Builder builder;

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Reads the field at click time through the binding passed from onInitListener; an empty field
     * is reported as an empty string.
     */
    private void onOkClick(CommonDialogInputBinding viewBinding, View view) {
        if (builder.listener != null)
            builder.listener.onInput(viewBinding.input.getText().toString());
        dismiss();
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    private InputDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    @Override
    public void onInitListener(CommonDialogInputBinding viewBinding) {
        super.onInitListener(viewBinding);
        viewBinding.noBtn.setOnClickListener(this::onCancelClick);
        // A lambda is used because onOkClick needs the binding as well as the clicked view.
        viewBinding.okBtn.setOnClickListener(v -> onOkClick(viewBinding, v));
    }

    @Override
    public void onInitView(CommonDialogInputBinding viewBinding) {
        super.onInitView(viewBinding);
        viewBinding.title.setText(builder.title);
        viewBinding.input.setHint(builder.hint);
        viewBinding.subTitle.setText(builder.subTitle);
        viewBinding.noBtn.setText(builder.noText);
        viewBinding.okBtn.setText(builder.okText);
        // setViewEnabled is given whether the subtitle is empty; what that flag does to the view
        // is decided by the base dialog.
        setViewEnabled(viewBinding.subTitle, CommonUtils.isEmptyObject(builder.subTitle));
    }

    public static class Builder {

        private final Context context;
        private String title;
        private String hint;

        private String subTitle;
        private String noText;

        private String okText;
        /**
         * Optional; when it is null OK just closes the dialog.
         */
        private InputListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setNoText(String noText) {
            this.noText = noText;
            return this;
        }

        public Builder setListener(InputListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setOkText(String okText) {
            this.okText = okText;
            return this;
        }

        public Builder setSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public InputDialog show() {
            InputDialog ad = new InputDialog(this);
            ad.show();
            return ad;
        }
    }

    /**
     * Callback for the OK button; it receives the field text as typed, without trimming.
     */
    public interface InputListener {
        void onInput(String text);
    }

}
