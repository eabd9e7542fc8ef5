/*
 * A themed text-input dialog whose cancel and confirm buttons share one click listener. Cancel
 * hides the soft keyboard and calls onCancel; confirm hides it and passes the trimmed text to
 * onConfirm; either path dismisses only when a listener is set. The views exist only after
 * onCreate runs on the first show, so the setters, which null-check their view, silently do
 * nothing if called earlier. The context saved by the constructor is what hideKeyboard uses to
 * reach the input method manager.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;

public class InputDialog2 extends Dialog {
    public Button cancelButton;
    public Button confirmButton;
    public Context context;
    public EditText inputField;
    ImageView iconView;
    private InputDialogListener listener;
    public TextView messageView;
    public TextView titleView;
    /**
     * Tells the two buttons apart by identity against the bound fields; clicks from any other view
     * fall through and do nothing.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String inputText;
            if (v == InputDialog2.this.cancelButton) {
                InputDialog2.this.hideKeyboard();
                // Without a listener the click only hides the keyboard and the dialog stays open.
                if (InputDialog2.this.listener != null) {
                    InputDialog2.this.listener.onCancel();
                    InputDialog2.this.dismiss();
                }
            } else if (v == InputDialog2.this.confirmButton) {
                InputDialog2.this.hideKeyboard();
                inputText = InputDialog2.this.inputField.getText().toString();
                if (InputDialog2.this.listener != null) {
                    InputDialogListener inputListener = InputDialog2.this.listener;
                    // Text is trimmed before delivery, so input '  Living Room ' reaches onConfirm
                    // as 'Living Room', and a blank field yields an empty string.
                    if (inputText == null) {
                        inputText = "";
                    }
                    inputListener.onConfirm(inputText.trim());
                    InputDialog2.this.dismiss();
                }
            }
        }
    };

    public interface InputDialogListener {
        void onConfirm(String str);

        void onCancel();
    }

    /**
     * Hides the soft keyboard through the input field's window token, so it depends on bindViews
     * having set inputField.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.context.getSystemService("input_method");
        if (imm != null & imm.isActive()) {
            imm.hideSoftInputFromWindow(this.inputField.getWindowToken(), 2);
        }
    }

    public void setTitle(String string) {
        if (this.titleView != null) {
            this.titleView.setText(string);
        }
    }

    public void setConfirmText(String string) {
        if (this.confirmButton != null) {
            this.confirmButton.setText(string);
        }
    }

    public void setCancelText(String string) {
        if (this.cancelButton != null) {
            this.cancelButton.setText(string);
        }
    }

    public void setMessage(String string) {
        if (this.messageView != null) {
            this.messageView.setText(string);
        }
    }

    public void setMessageColor(int color) {
        if (this.messageView != null) {
            this.messageView.setTextColor(color);
        }
    }

    public void setConfirmTextColor(int color) {
        if (this.confirmButton != null) {
            this.confirmButton.setTextColor(color);
        }
    }

    public void setCancelTextColor(int color) {
        if (this.cancelButton != null) {
            this.cancelButton.setTextColor(color);
        }
    }

    public void setListener(InputDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, whose findViewById lookups read from it, and
        // bindViews must run before applyButtonStyles, which styles the bound buttons.
        setContentView(R.layout.dlg_custom_input);
        bindViews();
        applyButtonStyles();
    }

    private void bindViews() {
        this.titleView = (TextView) findViewById(R.id.title);
        this.cancelButton = (Button) findViewById(R.id.vcancel);
        this.inputField = (EditText) findViewById(R.id.et_input);
        this.confirmButton = (Button) findViewById(R.id.vconfirm);
        this.messageView = (TextView) findViewById(R.id.tv_message);
        this.iconView = (ImageView) findViewById(R.id.iv_icon);
        // Confirm text comes from the skin here, so a setConfirmText call only sticks if it is
        // made after the dialog is shown.
        this.confirmButton.setText(SkinUtils.getString("devicelist_Confirm"));
        this.cancelButton.setOnClickListener(this.buttonClickListener);
        this.confirmButton.setOnClickListener(this.buttonClickListener);
    }

    private void applyButtonStyles() {
        // Cancel and confirm get different skin drawables, each tinted with its own two-color
        // state list.
        Drawable drawable = SkinUtils.applyTint(SkinUtils.getSkinDrawable("global_button_002_highlighted_an"), SkinUtils.createColorStateList(-7829368, -3355444));
        if (this.cancelButton != null) {
            this.cancelButton.setBackground(drawable);
        }
        Drawable confirmDrawable = SkinUtils.applyTint(SkinUtils.getSkinDrawable("global_button_001_default_an"), SkinUtils.createColorStateList(-16777216, -7829368));
        if (this.confirmButton != null) {
            this.confirmButton.setBackground(confirmDrawable);
        }
    }

    public InputDialog2(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }
}
