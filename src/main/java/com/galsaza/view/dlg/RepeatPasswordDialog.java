/*
 * Asks for a Wi-Fi password with a checkbox beside it, optionally pre-filled, and reports the
 * entry together with the checkbox state to a listener. Only the three-argument constructor builds
 * the window and content. It stores the password and context first, because buildContentView reads
 * both. The buttons do not dismiss the dialog and it cannot be cancelled, so closing it falls to
 * the listener.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Selection;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.utils.ViewUtils3;

public class RepeatPasswordDialog extends Dialog {
    public interface PasswordDialogListener {
        void onCancel();

        void onConfirm(boolean hidden, String password);
    }

    private String initialPassword;

    public RepeatPasswordDialog(Context context) {
        super(context);
    }

    PasswordDialogListener listener;
    TextView titleView;
    EditText passwordInput;

    private String title;
    /**
     * Labels come from skin strings. The title gets ":\n\n" appended, which leaves two line breaks
     * under it, and setTitleText later replaces that whole text.
     */
    private View buildContentView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dlg_repeat_password, null);
        ViewUtils3.applyStyle((ViewGroup) contentView);
        titleView = (TextView) contentView.findViewById(R.id.vtitle);
        passwordInput = (EditText) contentView.findViewById(R.id.upnp_psd_inputer);
        final CheckBox hideCheckBox = (CheckBox) contentView.findViewById(R.id.upnp_pwd_hide);
        Button confirmButton = (Button) contentView.findViewById(R.id.upnp_confirm);
        Button cancelButton = (Button) contentView.findViewById(R.id.upnp_cancel);
        cancelButton.setText(SkinUtils.getString("devicelist_Cancel"));
        confirmButton.setText(SkinUtils.getString("devicelist_Confirm"));
        passwordInput.setHint(SkinUtils.getString("adddevice_Please_enter_Wi_Fi_password"));
        hideCheckBox.setText(SkinUtils.getString("pwd_hide"));
        titleView.setText(SkinUtils.getString("adddevice_Wi_Fi_Settings") + ":\n\n");
        // A null password leaves the field empty with its hint showing.
        if (initialPassword != null) {
            passwordInput.setText(initialPassword);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    // The checkbox state travels with the text, so the listener gets both in one
                    // call.
                    listener.onConfirm(hideCheckBox.isChecked(), passwordInput.getText().toString());
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        // The field's input type follows the checkbox. Focus then returns to the field and the
        // caret goes after the last character, so typing continues at the end.
        hideCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
                if (isChecked) {
                    passwordInput.setInputType(129);
                } else {
                    passwordInput.setInputType(145);
                }
                passwordInput.requestFocus();
                Editable etext = passwordInput.getText();
                Selection.setSelection(etext, etext.toString().length());
            }
        });
        return contentView;
    }

    public void setListener(PasswordDialogListener listener) {
        this.listener = listener;
    }

    public void setTitleText(String title) {
        this.titleView.setText(title);
    }

    private Context context;

    /**
     * Gravity, the no-title feature and a transparent background are set before setContentView,
     * since a feature must be requested before content is added. Both outside touches and the back
     * key are disabled.
     */
    public RepeatPasswordDialog(Context context, String password, String title) {
        this(context);
        initialPassword = password;
        this.context = context;
        this.title=title;
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(buildContentView());
    }

}
