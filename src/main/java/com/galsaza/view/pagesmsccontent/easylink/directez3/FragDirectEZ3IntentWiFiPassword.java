/*
 * Collects the Wi-Fi password for the access point held in LinkDeviceAddActivity.selectedAp and
 * passes it to the hosting LinkDeviceAddActivity. onCreateView inflates the layout, then initView
 * finds the views, fills texts and prefills a stored password through PasswordStore, bindSlots
 * wires the buttons, and initUtils applies theme colours. Continue first checks that the phone is
 * on LinkDeviceAddActivity.speakerSsidName, then writes deviceName and wifiPassword into the
 * activity and switches it to the connecting step. The other button returns to the AP list, and
 * every step change casts getActivity() to LinkDeviceAddActivity, so the host must be that
 * activity.
 */
package com.galsaza.view.pagesmsccontent.easylink.directez3;

import android.app.Activity;
import android.content.Context;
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
import com.skin.SkinViewHelper;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ApScanItem;
import com.galsaza.utils.SsidUtils;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;

import config.ThemeColors;
import com.skin.SkinUtils;

/**
 * Password page of the direct EZ3 setup flow. It shows the network in
 * LinkDeviceAddActivity.selectedAp, prefills a password stored for that SSID, and moves the
 * activity to the connecting step or back to the AP list.
 */
public class FragDirectEZ3IntentWiFiPassword extends FragDirectLinkBase {

    // UI Components
    RelativeLayout wifiNameLayout;
    RelativeLayout wifiPwdLayout;
    TextView wifiNameText;

    EditText passwordEdit;
    ToggleButton passwordToggle;
    Button chooseWifiButton;
    Button continueButton;
    TextView label1;
    View divider1;
    View divider2;

    View rootView;
    /**
     * Set from the backup device's uuid on each connectToNetwork call.
     */
    String deviceUuid = "";
    /**
     * Holds the text read from passwordEdit in connectToNetwork; onContinueClicked declares a
     * local of the same name that shadows it.
     */
    String password = "";

    /**
     * Created in initView, so loadSavedPassword and the click paths depend on initView having run
     * first.
     */
    private PasswordStore passwordStore;

    /**
     * Picks the path from the access point's encryption: "NONE" goes straight to the connecting
     * step, anything else needs a password of at least 5 characters. For example "abcd" (length 4)
     * shows a toast and leaves the page as it is, while "abcde" is stored and handed to the
     * activity.
     */
    private void connectToNetwork(ApScanItem apScanItem, Activity activity) {

        // Encry must not be null here, because equals is called on it.
        boolean needsPassword = !apScanItem.Encry.equals("NONE");
        deviceUuid = WAApplication.instance.backupDevice.uuid;

        if (needsPassword) {
            String ssid = SsidUtils.normalizeSsid(apScanItem.SSID);
            passwordStore.getPassword(ssid);
            Editable textPwd = passwordEdit.getText();
            if (textPwd == null) {
                return;
            }
            password = textPwd.toString();
            // The length test below 5 also covers the empty string.
            if (password == null || password.length() <= 0 || password.length() < 5) {
                WAApplication.instance.showToast(activity, true, SkinUtils.getString("adddevice_Password_length_needs_to_be_at_least_5_characters"));
                return;
            }

            // Stored under the normalized SSID, the same key loadSavedPassword reads.
            passwordStore.savePassword(ssid, password);

            // The device name comes from currentDevice when one is set, otherwise from
            // backupDevice.
            if (WAApplication.instance.currentDevice != null) {
                ((LinkDeviceAddActivity) getActivity()).deviceName = WAApplication.instance.currentDevice.Name;
            } else {
                ((LinkDeviceAddActivity) getActivity()).deviceName = WAApplication.instance.backupDevice.Name;
            }
            ((LinkDeviceAddActivity) getActivity()).wifiPassword = password;
            ((LinkDeviceAddActivity) getActivity()).setStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ3_CONNECTING);

        } else {
            // On an open network wifiPassword on the activity is left unchanged; only the name and
            // step are set.
            if (WAApplication.instance.currentDevice != null) {
                ((LinkDeviceAddActivity) getActivity()).deviceName = WAApplication.instance.currentDevice.Name;
            } else {
                ((LinkDeviceAddActivity) getActivity()).deviceName = WAApplication.instance.backupDevice.Name;
            }
            ((LinkDeviceAddActivity) getActivity()).setStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ3_CONNECTING);
        }


    }

    /**
     * Prefills the password field for the selected network: the stored value, or an empty string
     * when none is stored or the network is open. Does nothing when no access point is selected.
     */
    private void loadSavedPassword() {
        ApScanItem scanItem = LinkDeviceAddActivity.selectedAp;
        if (scanItem == null) return;
        boolean needPwd = !"NONE".equals(scanItem.Encry);
        if (needPwd) {
            String ssid = SsidUtils.normalizeSsid(scanItem.SSID);
            String savedPwd = passwordStore.getPassword(ssid);
            if (savedPwd == null) savedPwd = "";
            SkinViewHelper.setEditTextValue(passwordEdit, savedPwd, 0);
        } else {
            SkinViewHelper.setEditTextValue(passwordEdit, "", 0);
        }
    }

    private void onContinueClicked() {
        // Android reports the connected SSID wrapped in quotes; it is passed through stripQuotes
        // before being compared with the speaker's SSID.
        String currSSID = WifiUtils.getConnectionInfo().getSSID();
        currSSID = WAApplication.stripQuotes(currSSID);

        // Continue only proceeds while the phone is joined to the speaker's network; otherwise a
        // toast names that network and the method returns.
        if (!LinkDeviceAddActivity.speakerSsidName.equals(currSSID)) {
            String msg = SkinUtils.getString("adddevice_Please_reconnect") + " " + LinkDeviceAddActivity.speakerSsidName + " ";
            msg += SkinUtils.getString("adddevice_to_continue_configure_process");
            WAApplication.instance.showToast(getActivity(), true, msg);
            return;
        }

        ApScanItem scaItm;
        if (LinkDeviceAddActivity.selectedAp != null) {

            Editable text = passwordEdit.getText();
            String password = text != null ? text.toString() : "";

            scaItm = LinkDeviceAddActivity.selectedAp;
            // Only passwords of 5 or more characters are stored here, keyed by the SSID as
            // scanned; connectToNetwork stores it again under the normalized SSID.
            if (scaItm != null && password.length() >= 5) {
                passwordStore.savePassword(scaItm.SSID, password);
            }
            // When selectedAp is null, the click does nothing further.
            connectToNetwork(LinkDeviceAddActivity.selectedAp, getActivity());
        }
    }

    /**
     * Tints btn_background with a state list built from progressColor and borderColor. The bounds
     * are set to the original drawable's minimum size.
     */
    private void applyContinueButtonStyle() {
        ColorStateList contTintDay = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        Drawable originDrawable = getResources().getDrawable(R.drawable.btn_background);
        Drawable targetDrawable = SkinUtils.wrapDrawable(originDrawable);
        if (contTintDay != null)
            targetDrawable = SkinUtils.applyTint(targetDrawable, contTintDay);

        if (targetDrawable != null && continueButton != null) {
            targetDrawable.setBounds(0, 0, originDrawable.getMinimumWidth(), originDrawable.getMinimumHeight());
            continueButton.setBackground(targetDrawable);
            continueButton.setTextColor(ThemeColors.titleColor);
        }
    }

    private void applyToggleStyle(){
        // 1. Get the base drawable from skin resources
        Drawable toggleDrawable = SkinUtils.getSkinDrawable(WAApplication.instance, 0, "select_icon_pwd_shower_ggmm");

        // 2. Wrap it
        toggleDrawable = SkinUtils.wrapDrawable(toggleDrawable);

        // 3. Create and apply tint color state list to the wrapped drawable
        int unfocusedColor = ThemeColors.hintTextColor;
        // The same colour is used for both states, so the toggle's tint does not change between
        // checked and unchecked.
        ColorStateList tint = SkinUtils.createStateList(unfocusedColor, unfocusedColor);
        toggleDrawable = SkinUtils.applyTint(toggleDrawable, tint);

        // 4. Apply the styled drawable as the button background
        if (passwordToggle != null && toggleDrawable != null) {
            passwordToggle.setBackground(toggleDrawable);
        }
    }

    /**
     * Colours only views that were found, so a layout without one of them does not fail here.
     */
    private void updateTheme() {
        // Apply color
        if (passwordEdit != null) {
            passwordEdit.setTextColor(ThemeColors.cardBackgroundColor);
            passwordEdit.setHintTextColor(ThemeColors.hintTextColor);
        }
        if (chooseWifiButton != null) {
            chooseWifiButton.setTextColor(ThemeColors.highlightColor);
        }
        if(divider1 != null){
            divider1.setBackgroundColor(ThemeColors.highlightColor);
        }
        if(divider2 != null){
            divider2.setBackgroundColor(ThemeColors.highlightColor);
        }

        applyToggleStyle();
        applyContinueButtonStyle();
    }

    /**
     * Closes the soft keyboard through passwordEdit's window token, so it needs passwordEdit to be
     * set.
     */
    protected void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null & inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 2); // Hide keyboard
        }
    }

    /**
     * Needs initView to have run first, since continueButton and chooseWifiButton are used without
     * null checks.
     */
    public void bindSlots() {
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinueClicked();
            }
        });
        chooseWifiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the step change when the fragment is no longer attached to an activity.
                if (getActivity() == null) return;
                ((LinkDeviceAddActivity) getActivity()).setStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ3_CHOOSE_APLIST);
            }
        });
        if (passwordToggle != null) {
            passwordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    hideKeyboard();
                    if (isChecked) {
                        // The checked and unchecked states choose two text input variations, one
                        // shown and one masked. Changing the input type can move the cursor, so
                        // focus is taken again and the selection is put back at the end of the
                        // text.
                        passwordEdit.setInputType(144 | InputType.TYPE_CLASS_TEXT);
                    } else {
                        passwordEdit.setInputType(128 | InputType.TYPE_CLASS_TEXT);
                    }
                    passwordEdit.requestFocus();
                    passwordEdit.setSelection(passwordEdit.getText().toString().length());
                }
            });
        }
    }

    /**
     * Applies the base theme to the root view first, then this page's colours and drawables on
     * top.
     */
    public void initUtils() {
        applyTheme(rootView);
        updateTheme();
    }

    public void initView() {
        wifiNameText = rootView.findViewById(R.id.tv_wifi_name);
        passwordEdit = rootView.findViewById(R.id.edit_password);
        chooseWifiButton = rootView.findViewById(R.id.btn_choose_wifi);
        passwordToggle = rootView.findViewById(R.id.toggle_btn_password);
        wifiNameLayout = rootView.findViewById(R.id.wifi_name_layout);
        wifiPwdLayout = rootView.findViewById(R.id.wifi_pwd_layout);
        continueButton = rootView.findViewById(R.id.btn_continue);
        label1 = rootView.findViewById(R.id.tv_label1);
        divider1 = rootView.findViewById(R.id.vline1);
        divider2 = rootView.findViewById(R.id.vline2);

        // Hides the header's previous and next controls on this page.
        showPrevViewInVisible(rootView, false);
        showNextViewInVisible(rootView, false);

        setHeaderTitle(rootView, SkinUtils.getString("adddevice_Speaker_network").toUpperCase());
        continueButton.setText(SkinUtils.getString("adddevice_Continue"));
        passwordEdit.setHint(SkinUtils.getString("adddevice_Please_enter_Wi_Fi_password"));
        label1.setText(SkinUtils.getString("adddevice_Please_enter_a_password_for_this_network"));
        chooseWifiButton.setText(SkinUtils.getString("adddevice_Use_Another_Network"));

        // The label shows the normalized SSID, or stays empty when no access point is selected.
        String ssid = "";
        ApScanItem selected = LinkDeviceAddActivity.selectedAp;
        if (selected != null)
            ssid = SsidUtils.normalizeSsid(selected.SSID);
        wifiNameText.setText(ssid);

        // The store must exist before loadSavedPassword, which reads from it.
        passwordStore = new PasswordStore(getActivity());
        loadSavedPassword();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept after the first inflation. Later calls reuse it but still rerun
        // initView, bindSlots and initUtils, which replaces the listeners and reloads the stored
        // password.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_directez3_intent_wifi_password, null);

        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
