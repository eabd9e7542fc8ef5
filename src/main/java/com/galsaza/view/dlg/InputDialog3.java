/*
 * Builds its view once in the constructor and routes the two buttons and each text change through
 * two optional listeners held in fields. When an InputDialogListener is set, neither button closes
 * the dialog, so that listener must call dismiss itself. Without one, both buttons just close it.
 * The setters under different names forward to a few core ones: setTitle, setMessage,
 * setInputText, setCancelButton, setConfirmButton, setInputCancelable, setInputDialogListener and
 * setInputTextListener. The listener setters return the dialog so that calls can be chained.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vifa.home.R;

/**
 * A dialog to type one line (a name, a playlist title): title, message, the input with a tip
 * under it, cancel and confirm. Confirm hands the text to the InputDialogListener, cancel calls
 * its onCancel; with no listener either button closes the dialog. The InputTextListener hears
 * every change of the text together with the confirm button, to enable or colour it.
 */
public class InputDialog3 extends Dialog {

    /**
     * Public so that callers can reach the input directly.
     */
    public EditText editText;
    /** The same input as editText. */
    public EditText inputField;

    private final TextView titleView;
    private final TextView messageView;
    private final TextView tipView;
    private final Button cancelButton;
    private final Button confirmButton;

    private InputDialogListener inputDialogListener;
    private InputTextListener inputTextListener;

    public InputDialog3(Context context, int theme) {
        this(context, theme, false);
    }

    /** tipVisible shows the tip line under the input from the start. */
    public InputDialog3(Context context, int theme, boolean tipVisible) {
        super(context, theme);
        Window window = getWindow();
        if (window != null) {
            // The no-title feature must be requested before setContentView, or the platform
            // throws. The visible title is the layout's own titleView.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        View rootView = LayoutInflater.from(context).inflate(R.layout.dlg_input3, null);
        setContentView(rootView);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        messageView = (TextView) rootView.findViewById(R.id.vmessage);
        editText = (EditText) rootView.findViewById(R.id.vinput);
        // Both public fields hold the same EditText, so a change made through one is seen through
        // the other.
        inputField = editText;
        tipView = (TextView) rootView.findViewById(R.id.vtip);
        cancelButton = (Button) rootView.findViewById(R.id.vcancel);
        confirmButton = (Button) rootView.findViewById(R.id.vconfirm);
        // Applies the tip's starting visibility, which setTipVisible can change later.
        setTipVisible(tipVisible);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputDialogListener != null) {
                    inputDialogListener.onCancel();
                } else {
                    dismiss();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputDialogListener != null) {
                    // The text is passed as typed, with no trimming. An empty input still reaches
                    // onConfirm unless the confirm button has been disabled.
                    inputDialogListener.onConfirm(editText.getText().toString());
                } else {
                    dismiss();
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires after each change, including changes made by setInputText or clearInput. A
                // listener can therefore disable confirm for empty text, through setOptionEnabled
                // or through the Button it receives.
                if (inputTextListener != null) {
                    inputTextListener.onTextChanged(s, confirmButton);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** An empty title hides the title line. */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // GONE rather than INVISIBLE, so an empty title frees its space in the layout.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public void setDialogTitle(CharSequence title) {
        setTitle(title);
    }

    /** An empty message hides the message line. */
    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void setMessageText(CharSequence message) {
        setMessage(message);
    }

    public void setHintText(CharSequence hint) {
        editText.setHint(hint);
    }

    public void setInputHint(CharSequence hint) {
        setHintText(hint);
    }

    /** Puts text in the input, with the cursor at its end. */
    public void setInputText(CharSequence text) {
        editText.setText(text);
        // setSelection needs a position within the current text, so the length is read back from
        // the EditText after setText. For "Jazz" the cursor lands at 4.
        editText.setSelection(editText.getText().length());
    }

    public void setDefaultText(CharSequence text) {
        setInputText(text);
    }

    public void clearInput() {
        // Goes through setInputText, so the text listener also hears the change to empty.
        setInputText("");
    }

    public void setInputVisible(boolean visible) {
        editText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTipVisible(boolean visible) {
        tipView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCancelButton(CharSequence text, int color) {
        cancelButton.setText(text);
        // color is a colour value passed to setTextColor, not a resource id.
        cancelButton.setTextColor(color);
    }

    public void setLeftButton(CharSequence text, int color) {
        setCancelButton(text, color);
    }

    public void setNegativeButton(CharSequence text, int color) {
        setCancelButton(text, color);
    }

    public void setConfirmButton(CharSequence text, int color) {
        confirmButton.setText(text);
        confirmButton.setTextColor(color);
    }

    public void setRightButton(CharSequence text, int color) {
        setConfirmButton(text, color);
    }

    public void setPositiveButton(CharSequence text, int color) {
        setConfirmButton(text, color);
    }

    public void setNegativeButtonVisible(boolean visible) {
        cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCancelVisible(boolean visible) {
        setNegativeButtonVisible(visible);
    }

    /** Whether confirm can be pressed. */
    public void setOptionEnabled(boolean enabled) {
        // Disabling blocks confirm clicks, so onConfirm is not called. The text listener can
        // enable the button again as the input changes.
        confirmButton.setEnabled(enabled);
    }

    /** Whether back or a touch outside closes the dialog. */
    public void setInputCancelable(boolean cancelable) {
        // Both flags follow one value, so back and outside touches either both cancel the dialog
        // or neither does.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public void setDialogCancelable(boolean cancelable) {
        setInputCancelable(cancelable);
    }

    public void setCancelableFlag(boolean cancelable) {
        setInputCancelable(cancelable);
    }

    public InputDialog3 setInputDialogListener(InputDialogListener listener) {
        // Replacing the listener takes effect on the next click, because the click handlers read
        // the field each time.
        this.inputDialogListener = listener;
        return this;
    }

    public InputDialog3 setInputListener(InputDialogListener listener) {
        return setInputDialogListener(listener);
    }

    public InputDialog3 setDialogListener(InputDialogListener listener) {
        return setInputDialogListener(listener);
    }

    public InputDialog3 setOnInputListener(InputDialogListener listener) {
        return setInputDialogListener(listener);
    }

    public InputDialog3 setInputTextListener(InputTextListener listener) {
        // Only one text listener is kept; a later call replaces the earlier one.
        this.inputTextListener = listener;
        return this;
    }

    public InputDialog3 setTextListener(InputTextListener listener) {
        return setInputTextListener(listener);
    }

    public InputDialog3 setOnTextChangedListener(InputTextListener listener) {
        return setInputTextListener(listener);
    }

    public interface InputDialogListener {
        void onConfirm(String text);

        void onCancel();
    }

    public interface InputTextListener {
        void onTextChanged(CharSequence text, Button confirmButton);
    }
}
