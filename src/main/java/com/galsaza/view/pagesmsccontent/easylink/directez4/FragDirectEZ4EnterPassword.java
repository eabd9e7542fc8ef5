/*
 * Collects the Wi-Fi password for the access point picked earlier, held in
 * LinkDeviceAddActivity.selectedAp. On view creation it shows the decoded SSID, pre-fills a
 * password stored in PasswordStore under that name, and wires the continue, change-Wi-Fi and
 * show-password controls. Continue first requires the phone to still be on
 * LinkDeviceAddActivity.currentSsid. For an encrypted network it then requires at least five
 * characters before setting the activity's deviceName and wifiPassword and showing the
 * LINK_DIRECTEZ4_CONNECTING step. An open network ("NONE") goes to that step without a password
 * check.
 */
package com.galsaza.view.pagesmsccontent.easylink.directez4;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.styleables.storage.PasswordStore;
import com.skin.SkinUtils;
import com.skin.SkinViewHelper;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ApScanItem;
import com.galsaza.utils.WiFiUtils;
import com.galsaza.utils.SsidUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;

import config.ThemeColors;
import config.text.SourceNameHelper;

/**
 输入所选wifi密码的页面
 */
public class FragDirectEZ4EnterPassword extends FragDirectLinkBase  {
    RelativeLayout wifiNameLayout, wifiPwdLayout;
    Button continueButton;
    private PasswordStore savePwd;

    View rootView;
    View line1;
    EditText passwordInput;
    View line2;
    TextView wifiLabel;
    TextView passwordLabel;
    TextView label1;
    TextView setubWifiName;
    TextView changeWifiText;
    ToggleButton showPasswordToggle;

    String deviceUuid = "";
    /**
     * Holds the last text read from the input by saveAndContinue; it is what gets passed to the
     * activity as wifiPassword.
     */
    String password = "";

 /**
     * @param view the view that was clicked
     */
 private void onContinueClicked(View view) {
     submitPassword();
 }

    /**
     * Returns to the access point list step; nothing happens if the fragment is detached.
     */
    private void onChangeWifiClicked(View view) {
        if (getActivity() == null)
            return;
        ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ4_CHOOSE_APLIST);
    }
    /**
     * The checked state shows the password as plain text; unchecked masks it again.
     */
    private void onPasswordVisibilityChanged(CompoundButton compoundButton, boolean b) {

        hideKeyboard();
        if (b) {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Refocuses the field and puts the cursor after the last character. For an 8-character
        // password, the selection becomes 8.
        passwordInput.requestFocus();
        passwordInput.setSelection(passwordInput.getText().toString().length());
    }

    private void submitPassword() {
        // 1. 验证手机连接的wifi是否正确
        // 2. 保存密码并跳转到连接设备中

        String phoneSSID = WiFiUtils.getConnectedSsid();
        // equals is called on the static currentSsid, so it must be non-null. A null phone SSID
        // counts as a mismatch and shows the reconnect toast.
        if (!LinkDeviceAddActivity.currentSsid.equals(phoneSSID)) {
        	String tip = SkinUtils.getString("adddevice_Please_reconnect") + " " + LinkDeviceAddActivity.currentSsid + " ";
        	tip += SkinUtils.getString("adddevice_to_continue_configure_process");
            WAApplication.instance.showToast(getActivity(), true, tip);
        }else {

            // Nothing happens on continue when no access point is selected.
            if(LinkDeviceAddActivity.selectedAp != null ) {
                Editable pwd = passwordInput.getText();
                String pwdText;
                if(pwd != null) {
                    pwdText = pwd.toString();
                }else {
                    pwdText = "";
                }

                // Stored under the raw SSID field before any length check, so even an empty or
                // short password is saved under this key.
                if(LinkDeviceAddActivity.selectedAp != null)
                    savePwd.savePassword(LinkDeviceAddActivity.selectedAp.SSID,pwdText);

            	saveAndContinue(LinkDeviceAddActivity.selectedAp, getActivity());
            }

        }
    }

    /**
     * destAp.Encry must be non-null, because equals is called on it. The text "NONE" marks an open
     * network.
     */
    private void saveAndContinue(final ApScanItem destAp, Activity activity) {
        boolean isEnc = true;
        if (destAp.Encry.equals("NONE")) {
            isEnc = false;
        }

        // Requires backupDevice to be set; it is read here and again for the device name fallback.
        deviceUuid = WAApplication.instance.backupDevice.uuid;

        if (isEnc) {
            // 保存密码
            String wifiName = SsidUtils.decodeSsid(destAp.SSID);
            // The value returned here is not used.
            savePwd.getPassword(wifiName);
            Editable editable = passwordInput.getText();
            if (editable != null) {
                password = editable.toString();

                // The minimum is five characters: "abcd" (4) shows the length toast, and "abcde"
                // continues.
                if ((password != null) && (password.length() > 0) && (password.length() >= 5)) {
                    // Saved under the decoded SSID, which is the same key fillSavedPassword reads.
                    savePwd.savePassword(wifiName,password);
                    // The device name comes from currentDevice when one exists, and otherwise from
                    // backupDevice.
                    if(WAApplication.instance.currentDevice != null)
                        ((LinkDeviceAddActivity) getActivity()).deviceName = WAApplication.instance.currentDevice.Name;
                    else
                        ((LinkDeviceAddActivity) getActivity()).deviceName = WAApplication.instance.backupDevice.Name;
                    (((LinkDeviceAddActivity) getActivity()).wifiPassword) = password;
                    ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ4_CONNECTING);
                }else {
                    String tip = SkinUtils.getString("adddevice_Password_length_needs_to_be_at_least_5_characters");
                    WAApplication.instance.showToast(activity, true, tip);
                }
            }

        } else {
            // The open-network branch leaves the activity's wifiPassword as it was.
            if(WAApplication.instance.currentDevice != null)
                ((LinkDeviceAddActivity) getActivity()).deviceName = WAApplication.instance.currentDevice.Name;
            else
                ((LinkDeviceAddActivity) getActivity()).deviceName = WAApplication.instance.backupDevice.Name;
            ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ4_CONNECTING);
        }
    }

    /**
     * Does nothing without a selected AP. Encrypted networks get the stored password, or empty
     * text when none is stored; open networks get an empty field.
     */
    private void fillSavedPassword(){
        if (LinkDeviceAddActivity.selectedAp == null)
            return ;

        String savedPwd;
        boolean isEnc = true;
        if("NONE".equals(LinkDeviceAddActivity.selectedAp.Encry)) {
            isEnc = false;
        }
        if(isEnc)
        {
            // Holds the decoded SSID, which matches the key written by saveAndContinue.
            String bssid = SsidUtils.decodeSsid(LinkDeviceAddActivity.selectedAp.SSID);
            savedPwd = savePwd.getPassword(bssid);
            if (savedPwd == null) {
                savedPwd = "";
            }
            SkinViewHelper.setText(passwordInput, savedPwd, 0);
        }
        else
        {
            SkinViewHelper.setText(passwordInput, "", 0);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 改变皮肤
    ///////////////////////////////////////////////////////////////////////////

    private void applyButtonSkin() {
        // Tints the shared button background with a progress/border color state list. The bounds
        // use the untinted drawable's minimum size.
        ColorStateList csl = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        Drawable drawable = this.getResources().getDrawable(R.drawable.btn_background);
        Drawable wrappedDrawable = SkinUtils.wrapDrawable(drawable);
        if (csl != null) {
            wrappedDrawable = SkinUtils.tintDrawable(wrappedDrawable, csl);
        }
        if (wrappedDrawable != null && continueButton != null) {
            wrappedDrawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            continueButton.setBackground(wrappedDrawable);
            continueButton.setTextColor(ThemeColors.titleColor);
        }
    }

    /**
     * 看不见密码按钮的皮肤
     */
    private void applyToggleSkin() {
        // Uses the same hint color for both checked and unchecked states, so the toggle icon keeps
        // one tint.
        Drawable drawable = SkinUtils.loadDrawable(WAApplication.instance, 0, "select_icon_pwd_shower_ggmm");
        Drawable wrappedDrawable = SkinUtils.wrapDrawable(drawable);
        wrappedDrawable = SkinUtils.tintDrawable(wrappedDrawable, SkinUtils.createCheckedColorStateList(ThemeColors.hintTextColor, ThemeColors.hintTextColor));
        if (null != wrappedDrawable && null != showPasswordToggle) {
            showPasswordToggle.setBackground(wrappedDrawable);
        }
    }

    private void updateTheme() {

        if (null != passwordInput) {
            passwordInput.setTextColor(ThemeColors.cardBackgroundColor);
            passwordInput.setHintTextColor(ThemeColors.hintTextColor);
        }

        if (null != changeWifiText) {
            changeWifiText.setTextColor(ThemeColors.buttonColor);
        }

        if (null != label1) {
            label1.setTextColor(ThemeColors.cardBackgroundColor);
        }

        // Unlike the other views, this one is not null-checked, so the layout must contain
        // tv_wifi_name.
        setubWifiName.setTextColor(ThemeColors.cardBackgroundColor);

        if (null != wifiLabel) {
            wifiLabel.setTextColor(ThemeColors.cardBackgroundColor);
        }

        if (null != passwordLabel) {
            passwordLabel.setTextColor(ThemeColors.cardBackgroundColor);
        }

        if (null != line1) {
            line1.setBackgroundColor(ThemeColors.highlightColor);
        }

        if (null != line2) {
            line2.setBackgroundColor(ThemeColors.highlightColor);
        }


        // Skins the toggle and button after the text colors; both methods skip views that are
        // missing.
        applyToggleSkin();
        applyButtonSkin();
    }


    ///////////////////////////////////////////////////////////////////////////
    // 框架方法
    //////////////////////////////////////////////////////////////////////////
    protected void hideKeyboard() {

        // Requires an attached activity. The keyboard is hidden only when the input method reports
        // itself active.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);

        if (imm.isActive() & imm != null) {
            imm.hideSoftInputFromWindow(passwordInput.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * continueButton and changeWifiText must exist in the layout; the visibility toggle is
     * optional.
     */
    public void bindSlots() {
        continueButton.setOnClickListener((View view) -> {
            onContinueClicked(view);
        });
        changeWifiText.setOnClickListener((View view) -> {
            onChangeWifiClicked(view);
        });
        if (null != showPasswordToggle) {
            showPasswordToggle.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) -> {
                onPasswordVisibilityChanged(compoundButton, b);
            });
        }
    }

    public void initUtils() {
        // The base theme runs first, so the colors set in updateTheme override it for the same
        // views.
        applyTheme(rootView);
        updateTheme();
    }

    /**
     * All lookups re-run on every onCreateView, because only the inflation is cached.
     */
    public void initView(){
        line1 = rootView.findViewById(R.id.vline1);
        line2 = rootView.findViewById(R.id.vline2);
        wifiLabel = (TextView) rootView.findViewById(R.id.wifi_label);
        passwordLabel = (TextView) rootView.findViewById(R.id.password_label);
        label1 = (TextView) rootView.findViewById(R.id.tv_label1);
        setubWifiName = (TextView) rootView.findViewById(R.id.tv_wifi_name);
        changeWifiText = (TextView) rootView.findViewById(R.id.tv_change_wifi);
        passwordInput = (EditText) rootView.findViewById(R.id.edit_password);
        showPasswordToggle = (ToggleButton) rootView.findViewById(R.id.toggle_btn_password);
        wifiNameLayout = (RelativeLayout) rootView.findViewById(R.id.wifi_name_layout);
        wifiPwdLayout = (RelativeLayout) rootView.findViewById(R.id.wifi_pwd_layout);
        continueButton = (Button) rootView.findViewById(R.id.btn_continue);

        showPrevViewInVisible(rootView, false);
        showNextViewInVisible(rootView, false);
        setHeaderTitle(rootView, SourceNameHelper.getString("adddevice_Speaker_network"));

        if (wifiLabel != null) {
            wifiLabel.setText(SkinUtils.getString("newadddevice_Wi_Fi_name_"));
        }
        if (passwordLabel != null) {
            passwordLabel.setText(SkinUtils.getString("newadddevice_Enter_password_"));
        }

        continueButton.setText(SkinUtils.getString("adddevice_Continue"));
        passwordInput.setHint(SkinUtils.getString("adddevice_Please_enter_Wi_Fi_password"));
   	 	label1.setText(SkinUtils.getString("adddevice_Please_enter_a_password_for_this_network"));

        changeWifiText.setText(" | " + SkinUtils.getString("newadddevice_Change_Wi_Fi"));

        String combined_value = "";
		if(LinkDeviceAddActivity.selectedAp != null) {
			combined_value = SsidUtils.decodeSsid(LinkDeviceAddActivity.selectedAp.SSID);
		}
		
		setubWifiName.setText(combined_value);

        // Must be created before fillSavedPassword and before any continue click, since both use
        // savePwd.
        savePwd = new PasswordStore(getActivity());

        fillSavedPassword();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once, but initView, bindSlots and initUtils run on every creation.
        // Each recreated view therefore refills the saved password, replacing any text typed
        // earlier.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_directez4_enter_wifi_password, null);
        }
        initView();
        bindSlots();
        initUtils();
        // Hooks up the base class's previous/next step handling on the same root view.
        bindSlots4StepPrevNext(rootView);
        return rootView;
    }
    
	@Override
	public void onResume() {
		super.onResume();
	}
}
