/*
 * Collects a password in a themed dialog whose views are bound in onCreate, so they exist only
 * after the first show. Cancel and confirm share one click listener that reports to the callback,
 * with confirm passing the typed text, and then dismisses the dialog. An optional toggle switches
 * the field between masked and visible text and keeps the caret at the end. The text setters check
 * for unbound views, so calls made before the dialog is first shown are dropped.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.skin.SkinUtils;
import com.vifa.home.R;

import config.ThemeColors;

public class PasswordInputDialog extends Dialog {
	public Context context;
	public EditText passwordInput;
	public Button confirmButton;
	public Button cancelButton;
	public TextView title;
    public ToggleButton pwdShower;

	private PasswordInputCallback listener;

	/**
	 * Both buttons use the accent colour, since confirm copies cancel's value when the object is
	 * built.
	 */
	private int cancelColor = ThemeColors.accentColor;
	private int confirmColor = cancelColor;
	
	public PasswordInputDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bg_dlg_input_pwd); 
		
		initViews();
	}

	private void initViews() {
		title = (TextView)findViewById(R.id.title); 
		cancelButton = (Button)findViewById(R.id.vcancel); 
		passwordInput = (EditText)findViewById(R.id.et_passwd); 
		confirmButton = (Button)findViewById(R.id.vconfirm);
        pwdShower =(ToggleButton) findViewById(R.id.pwd_shower);
		
		confirmButton.setText(SkinUtils.getString("devicelist_Confirm"));
		
		cancelButton.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);
		
		cancelButton.setTextColor(cancelColor);
		confirmButton.setTextColor(confirmColor);

        // The toggle may be absent from the layout; in that case the field keeps whatever input
        // type the layout defines.
        if (pwdShower!=null)
        pwdShower.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hideKeyboard();
                if (isChecked) {
                    //显示为文本
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    //隐藏为密码
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                //光标移到最后
                passwordInput.requestFocus();
                // The caret is placed after the last character, e.g. at index 8 for an 8-character
                // password. The cast holds because an EditText's text is Editable.
                CharSequence text = passwordInput.getText();
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.toString().length());
            }
        });
	}

    /**
     * Uses the password field's window token, so it needs initViews to have run first.
     */
    public void hideKeyboard(){
        InputMethodManager inputMethodManager=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputMethodManager != null & inputMethodManager.isActive()==true){
            inputMethodManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

	/**
	 * Null until onCreate runs, so text set before the first show is dropped rather than kept.
	 */
	public void setCancelText(String content){
		if(cancelButton != null)
			cancelButton.setText(content);
	}
	
	public void setConfirmText(String content){
		if(confirmButton != null)
			confirmButton.setText(content);
	}
	
	public void setListener(PasswordInputCallback listener) {
		this.listener = listener;
	}
	
	public void setTitleText(String content) {
		if(title != null)
			title.setText(content);
	}
	
	public interface PasswordInputCallback {
		void onCancel();
		void onConfirm(String value);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Without a listener, neither button dismisses the dialog. With one, the callback runs
			// before dismiss.
			if (v == cancelButton) {
				if (listener != null) {
					listener.onCancel();
					PasswordInputDialog.this.dismiss();
				}
			} else if (v == confirmButton) {
				String value = passwordInput.getText().toString();
				if (listener != null) {
					if(value == null)
						value = "";
					listener.onConfirm(value);
					PasswordInputDialog.this.dismiss();
				}
			}
		}
	};
}
