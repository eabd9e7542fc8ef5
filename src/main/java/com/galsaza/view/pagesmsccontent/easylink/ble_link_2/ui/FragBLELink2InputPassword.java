/*
 * Collects a Wi‑Fi password for the phone's current network before moving on to the connecting
 * step. onCreate builds the PasswordStore, which initView then uses to prefill the saved password
 * for the current SSID. Pressing connect saves the typed password under that SSID, stops the
 * device scan and opens FragBLELink2Connecting with the device given to setDevice. While the page
 * is resumed, a registered receiver follows Wi‑Fi state changes: it toggles the connect button and
 * reloads the SSID and saved password when the network changes.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_2.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lp.ble.entity.BleDeviceInfo;
import com.lp.ble.manager.ApConnectManager;
import com.styleables.storage.PasswordStore;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.ui.drawable.GradientDrawableBuilder;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import com.skin.SkinUtils;
import config.ThemeColors;

public class FragBLELink2InputPassword extends FragBLELink2Base {
    TextView infoTextView1;
    TextView infoTextView2;
    TextView wifiNameTextView;
    EditText passwordEditText;
    RelativeLayout passwordLayout;
    ToggleButton pwdShowerToggle;
    Button connectButton;


    /**
     * Created in onCreate and used to register the receiver in onResume.
     */
    private IntentFilter wifiStateFilter;
    /**
     * Set through setDevice before the fragment is shown, and passed unchanged to the connecting
     * step.
     */
    private BleDeviceInfo device;

    /**
     * Raw SSID as returned by WifiInfo, used as the password-store key. It is null when no Wi‑Fi
     * info was available and is updated by the receiver when the network changes.
     */
    private String ssid = null;
    /**
     * Created in onCreate, which runs before onCreateView, so initView can already read from it.
     */
    private PasswordStore passwordStore = null;
    /**
     * Chooses what back does: true exits or returns to the device search step, false pops this
     * fragment off the stack.
     */
    boolean fromSearch = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_blelink2_input_password, null);

        initView();
        bindSlots();
        initUtils();

        bindSlots4StepPrevNext(rootView);

        return rootView;
    }

    @Override
    public void initView() {
        super.initView();

        infoTextView1 = rootView.findViewById(R.id.tv_info1);
        infoTextView2 = rootView.findViewById(R.id.tv_info2);
        wifiNameTextView = rootView.findViewById(R.id.vtxt_wifi_name);
        passwordEditText = (EditText) rootView.findViewById(R.id.edit_router_pwd);
        passwordLayout = (RelativeLayout) rootView.findViewById(R.id.password_layout);
        pwdShowerToggle = (ToggleButton) rootView.findViewById(R.id.pwd_shower);

        connectButton = rootView.findViewById(R.id.btn_connect);


        infoTextView1.setText(SkinUtils.getSkinString("newble_024"));
        infoTextView2.setText(SkinUtils.getSkinString("newble_026"));


        passwordEditText.setHint(SkinUtils.getSkinString("newble_025"));

        connectButton.setText(SkinUtils.getSkinString("newble_027"));

        // The stored password is looked up with the raw SSID, while the label shows the form
        // returned by stripQuotes.
        WifiInfo wifiInfo = WifiUtils.getWifiInfo();
        if (wifiInfo != null) {
            ssid = wifiInfo.getSSID();
        }
        if (ssid != null) {
            String pwd = passwordStore.getPassword(ssid);
            passwordEditText.setText(pwd);

            String lssid = WAApplication.stripQuotes(ssid);
            wifiNameTextView.setText(lssid);

        }

        // This hint replaces the one set from newble_025 above.
        passwordEditText.setHint(SkinUtils.getSkinString("Enter password"));

        showNextViewInVisible(rootView, false);
        showHeaderTitleView(rootView, true);
        showPrevViewInVisible(rootView, true);
    }

    public void setDevice(BleDeviceInfo device) {
        this.device = device;
    }


    public void setFromSearch(boolean fromSearch) {
        this.fromSearch = fromSearch;
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();

        if (getActivity() == null) {
            return;
        }

        hideKeyboard(passwordEditText);

        if (fromSearch) {
            if (DeviceManager.getInstance().shouldExitOnBack()) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                ((LinkDeviceAddActivity) getActivity()).gotoStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
            }

        } else {
            // Popping returns to whichever fragment showed this one, such as the device list.
            FragmentUtils.popTop(getActivity());
        }
    }

    @Override
    public void bindSlots() {
        super.bindSlots();

        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(passwordEditText);

                // The password is saved only when an SSID is known; an empty field is saved as an
                // empty string.
                String password = passwordEditText.getText().toString();

                if (ssid != null) {
                    passwordStore.savePassword(ssid, password);
                }

                ApConnectManager.getInstance().stopDeviceScan();

                FragBLELink2Connecting connecting = new FragBLELink2Connecting();
                connecting.setBleDevice(device);
                ((LinkDeviceAddActivity) getActivity()).showFragment(connecting, true);

            }
        });

        pwdShowerToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hideKeyboard(passwordEditText);
                // Switching the input type toggles between visible and masked text. Focus is then
                // requested and the cursor moved to the end of any text, so editing continues
                // after it.
                if (isChecked) {
                    // 设置为明文
                    passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                } else {
                    // 设置为暗文
                    passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                }
                passwordEditText.requestFocus();
                String pwdStr = passwordEditText.getText().toString();
                if (!TextUtils.isEmpty(pwdStr)) {
                    passwordEditText.setSelection(passwordEditText.getText().toString().length());
                }
            }
        });
    }

    /**
     * Only the disabled and enabled states are handled; other state values change nothing.
     */
    private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || context == null) {
                return;
            }

            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                    if (connectButton.isEnabled()) {
                        connectButton.setEnabled(false);
                    }
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    // The button is re-enabled before the SSID check, so it comes back even when
                    // the network is unchanged.
                    if (!connectButton.isEnabled()) {
                        connectButton.setEnabled(true);
                    }

                    WifiInfo wifiInfo = WifiUtils.getWifiInfo();

                    // An unchanged SSID, compared null-safely, leaves the current password text
                    // alone.
                    if (wifiInfo == null || TextUtils.equals(ssid, wifiInfo.getSSID())) {
                        return;
                    }

                    ssid = wifiInfo.getSSID();
                    if (ssid == null) {
                        return;
                    }

                    // A different network loads its saved password into the field, replacing
                    // anything typed; this label uses getDisplaySsid rather than stripQuotes.
                    String pwd = passwordStore.getPassword(ssid);
                    passwordEditText.setText(pwd);

                    String ldsid = WifiUtils.getDisplaySsid(ssid);

                    wifiNameTextView.setText(ldsid);

                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wifiStateFilter = new IntentFilter();
        wifiStateFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        passwordStore = new PasswordStore(getActivity());
        // Adjust-pan makes the activity's window shift rather than resize when the keyboard opens,
        // and it applies to the whole activity, not only this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so state changes are
        // received only while this page is in front.
        getActivity().unregisterReceiver(wifiStateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(wifiStateReceiver, wifiStateFilter);
    }

    /**
     * Runs after initView and bindSlots in onCreateView, so every view these styling steps touch
     * already exists.
     */
    @Override
    public void initUtils() {
        super.initUtils();

        applyTextColors();
        applyWifiIcon();
        applyToggleIcon();
        applyBackground();
        applyButtonStyle();
    }

    private void applyTextColors() {
        if (infoTextView1 != null) {
            infoTextView1.setTextColor(ThemeColors.cardBackgroundColor);
        }
        if (infoTextView2 != null) {
            infoTextView2.setTextColor(ThemeColors.hintTextColor);
        }

        if (wifiNameTextView != null) {
            wifiNameTextView.setTextColor(ThemeColors.cardBackgroundColor);
        }
    }

    /**
     * The tinted icon is given its minimum bounds before being placed left of the network name,
     * because setCompoundDrawables uses those bounds as they are.
     */
    private void applyWifiIcon() {
        Drawable wifiIcon = SkinUtils.getTintedDrawable
                ("deviceaddflow_passwordinput_002", ThemeColors.cardBackgroundColor);

        if (wifiIcon != null) {
            wifiIcon.setBounds(0, 0, wifiIcon.getMinimumWidth(), wifiIcon.getMinimumHeight());
            wifiNameTextView.setCompoundDrawables(wifiIcon, null, null, null);
        }
    }

    private void applyToggleIcon() {
        Drawable toggleIcon = SkinUtils.mutateDrawable(
                SkinUtils.getDrawableByName
                        (WAApplication.instance, 0, "select_icon_pwd_shower_ggmm"));

        int hintTextColor = ThemeColors.hintTextColor;

        ColorStateList colors = SkinUtils.createSolidColors(hintTextColor, hintTextColor);

        toggleIcon = SkinUtils.tintDrawable(toggleIcon, colors);

        if (pwdShowerToggle != null) {
            if (toggleIcon != null) {
                pwdShowerToggle.setBackground(toggleIcon);
            }
        }
    }

    /**
     * Builds the password field background from the width_2 and width_10 dimensions, buttonColor
     * and white, and sets it only when the builder returns a drawable.
     */
    private void applyBackground() {
        GradientDrawable gradientDrawable = new GradientDrawableBuilder().create(
                (int) WAApplication.appResources.getDimension(R.dimen.width_2),
                ThemeColors.buttonColor,
                (int) WAApplication.appResources.getDimension(R.dimen.width_10), false, Color.WHITE, 255);

        if (gradientDrawable != null) {
            passwordLayout.setBackground(gradientDrawable);
        }

    }

    /**
     * Uses the same selector colors as the device list's enabled next button; in this file, the
     * connect button's enabled state is changed only by the Wi‑Fi receiver.
     */
    private void applyButtonStyle() {
        ColorStateList nextButtonColors = SkinUtils.createSelectorColors(
                ThemeColors.progressColor, ThemeColors.borderColor);

        Drawable background = SkinUtils.mutateDrawable(this.getResources().getDrawable(R.drawable.btn_background));

        if (nextButtonColors != null) {
            background = SkinUtils.tintDrawable(background, nextButtonColors);
        }

        if (background != null && connectButton != null) {
            background.setBounds(0, 0, background.getMinimumWidth(), background.getMinimumHeight());

            connectButton.setBackground(background);
            connectButton.setTextColor(ThemeColors.titleColor);
        }
    }

}
