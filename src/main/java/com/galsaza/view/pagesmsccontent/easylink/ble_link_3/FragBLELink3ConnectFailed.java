/*
 * Shows the page for a failed BLE Wi-Fi provisioning attempt, choosing its title from the connect
 * result and its body from an optional error message or a default list of tips. Retry opens
 * password entry again for a password error, and otherwise cancels BLE scanning and jumps to the
 * first setup step enabled by feature flags. The alternate button goes to direct device selection
 * and is visible only while the BLE device is set and connected. Cancel either finishes the
 * activity or goes to device search, depending on known devices and network state. The setters
 * must be called before onCreateView, because initView reads the result, the device and the
 * message.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.ble.entity.BleDeviceInfo;
import com.lp.ble.manager.ApItem;
import com.lp.ble.manager.BLEConnectApResult;
import com.skin.SkinUtils;
import com.skin.font.LPFontUtils;
import com.vifa.home.R;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.WifiUtils;
import com.galsaza.utils.ble.BleScanHelper;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.FeatureFlags;
import config.ThemeColors;

public class FragBLELink3ConnectFailed extends FragBLELink3Base {
    /**
     * Holds this page's own inflated layout; theming, header setup and step binding are all
     * applied to it.
     */
    private View rootView3 = null;
    ImageView imgFailed;
    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvCancel;
    private Button btnAlternative;
    private Button btnRetry;

    private BleDeviceInfo device;
    private ApItem apItem;
    private BLEConnectApResult apResult;
    private String message;

    /**
     * Returns early when the fragment is detached or hosted by another activity; only under
     * LinkDeviceAddActivity is the shared scan helper cancelled.
     */
    private void cancelBleScan() {
        if (null == getActivity()) {
            return;
        }
        if (!(getActivity() instanceof LinkDeviceAddActivity)) {
            return;
        }
        BleScanHelper.getInstance().cancelScan();
    }

    private void goToDeviceSelect(View view) {
        ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_SELECT_DEVICE);
    }

    /**
     * Only a password error keeps the same AP: it is stored on the activity and the password page
     * reopens for the same device. Any other result, including a null one, restarts the BLE flow
     * instead.
     */
    private void onRetryClicked(View view) {
        if (BLEConnectApResult.LP_CONNECT_AP_PASSWORD_ERROR == apResult) {
            ((LinkDeviceAddActivity) getActivity()).setSelectedAp(apItem);
            FragBLELink3InputPWD frag = new FragBLELink3InputPWD();
            frag.setDeviceInfo(device);
            ((LinkDeviceAddActivity) getActivity()).showFragment(frag, false);
        } else {
            cancelBleScan();
            // The first true flag wins, in this order: indicator page, BLE3 search, WPS, and
            // otherwise the power-on step.
            if (FeatureFlags.useIndicatorNotOnPage) {
                FragBLELink3IndicatorNotOn frag = new FragBLELink3IndicatorNotOn();
                // Passing false keeps the indicator page from returning to home.
                frag.setReturnToHome(false);
                ((LinkDeviceAddActivity) getActivity()).showFragment(frag, false);
            } else if (FeatureFlags.useBle3Search) {
                ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_BLE3_SEARCH);
            } else if (FeatureFlags.useBle3Wps) {
                ((LinkDeviceAddActivity) getActivity()).switchToStep(LinkDeviceAddActivity.STEPLINK.LINK_BLE3_WPS, false);
            } else {
                ((LinkDeviceAddActivity) getActivity()).switchToStep(LinkDeviceAddActivity.STEPLINK.LINK_BLE3_POWERON, false);
            }
        }
    }

    private void onCancelClicked(View view) {
        finishOrSearchDevices();
    }

    /**
     * Uses the same tint and bounds logic as styleRetryButton; the background is applied only when
     * the skin flag allows it, and the text color always.
     */
    private void styleAlternateButton() {
        ColorStateList csl = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        Drawable mDrawable = SkinUtils.wrapDrawable(getResources().getDrawable(R.drawable.btn_background));
        if (csl != null) {
            mDrawable = SkinUtils.tintDrawable(mDrawable, csl);
        }

        if (mDrawable != null) {
            if (btnAlternative != null) {
                mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
                if(FeatureFlags.useSkinButtonBackground)
                    btnAlternative.setBackground(mDrawable);
                btnAlternative.setTextColor(ThemeColors.titleColor);
            }
        }
    }

    /**
     * Called from initUtils, after initView, so the null checks here only guard against views
     * missing from the layout.
     */
    private void applyTextColors() {
        if (tvTitle != null) {
            tvTitle.setTextColor(ThemeColors.cardBackgroundColor);
        }

        if (tvMessage != null) {
            tvMessage.setTextColor(ThemeColors.hintTextColor);
        }

        if (imgFailed != null) {
            Drawable skinImg = SkinUtils.getTintedDrawable("deviceaddflow_addfail_001_an_2", ThemeColors.buttonColor);
            if (skinImg != null) {
                imgFailed.setImageDrawable(skinImg);
            }
        }

        styleAlternateButton();
        styleRetryButton();

        if (tvCancel != null) {
            tvCancel.setTextColor(ThemeColors.buttonColor);
        }
    }

    private void styleRetryButton() {
        ColorStateList csl = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        Drawable mDrawable = SkinUtils.wrapDrawable(getResources().getDrawable(R.drawable.btn_background));
        if (csl != null) {
            mDrawable = SkinUtils.tintDrawable(mDrawable, csl);
        }

        if (mDrawable != null) {
            if (btnRetry != null) {
                mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
                if(FeatureFlags.useSkinButtonBackground)
                    btnRetry.setBackground(mDrawable);
                btnRetry.setTextColor(ThemeColors.titleColor);
            }
        }
    }

    @Override
    public void onPageReady() {
        LPFontUtils.getInstance().applyFont(tvTitle, LPFontUtils.LP_Enum_Text_Type.Text_Body_Title);
        LPFontUtils.getInstance().applyFont(tvMessage, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);
        LPFontUtils.getInstance().applyFont(tvCancel, LPFontUtils.LP_Enum_Text_Type.Text_Button);
        LPFontUtils.getInstance().applyFont(btnAlternative, LPFontUtils.LP_Enum_Text_Type.Text_Button);
        LPFontUtils.getInstance().applyFont(btnRetry, LPFontUtils.LP_Enum_Text_Type.Text_Button);
    }

    /**
     * Finishes when devices already exist and Wi-Fi is either off, or connected with the network
     * available. Otherwise it goes to device search. For example, with devices known and Wi-Fi
     * connected but no network, neither finish branch matches, so device search opens; with no
     * devices at all, device search always opens.
     */
    protected void finishOrSearchDevices() {
        if (null == getActivity()) {
            return;
        }

        if (DeviceManager.getInstance().hasDevices() && !WifiUtils.isWifiConnected()) {
            getActivity().finish();
        } else if (DeviceManager.getInstance().hasDevices() && WifiUtils.isWifiConnected() && WifiUtils.isNetworkAvailable()) {
            getActivity().finish();
        } else {
            ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
        }
    }

    /**
     * These four setters must run before onCreateView, since initView reads all of their values
     * once.
     */
    public void setDeviceInfo(BleDeviceInfo device) {
        this.device = device;
    }

    public void setApItem(ApItem apItem) {
        this.apItem = apItem;
    }

    public void setApResult(BLEConnectApResult apResult) {
        this.apResult = apResult;
    }

    /**
     * A non-empty message replaces the default tips and is shown centered.
     */
    public void setErrorMessage(String message) {
        this.message = message;
    }

    @Override
    public void bindSlots() {
        btnAlternative.setOnClickListener((View v) -> {
            goToDeviceSelect(v);
        });

        btnRetry.setOnClickListener((View v) -> {
            onRetryClicked(v);
        });

        tvCancel.setOnClickListener((View v) -> {
            onCancelClicked(v);
        });
    }

    @Override
    public void initUtils() {
        super.initUtils();
        applyBaseTheme(rootView3);
        applyTextColors();
    }

    @Override
    public void initView() {
        imgFailed = rootView3.findViewById(R.id.img_failed);
        tvTitle = rootView3.findViewById(R.id.tv_failed);
        tvMessage = rootView3.findViewById(R.id.tv_message);
        tvCancel = rootView3.findViewById(R.id.tv_cancel);
        btnAlternative = rootView3.findViewById(R.id.btn_alternative);
        btnRetry = rootView3.findViewById(R.id.btn_retry);
        tvCancel.setText(SkinUtils.getString("adddevice_Cancel_setup"));
        btnAlternative.setText(SkinUtils.getString("adddevice_Alternate_Way_to_Setup"));
        btnRetry.setText(SkinUtils.getString("adddevice_Retry"));

        // A password error or a Wi-Fi timeout gets the "uh oh" title; every other result,
        // including null, gets the connection-failed title through getText.
        if (BLEConnectApResult.LP_CONNECT_AP_PASSWORD_ERROR == apResult
                || BLEConnectApResult.LP_CONNECT_AP_WIFI_TIMEOUT == apResult) {
            tvTitle.setText(SkinUtils.getString("adddevice_UH_OH_"));
        } else {
            tvTitle.setText(SkinUtils.getText("adddevice_connection_failed"));
        }

        // The alternate setup button is visible only when a device is set and its BLE link is
        // still up (as on the DHCP-timeout and network-failure pages).
        if (null == device) {
            btnAlternative.setVisibility(View.GONE);
        } else if (device.isConnected()) {
            btnAlternative.setVisibility(View.VISIBLE);
        } else {
            btnAlternative.setVisibility(View.GONE);
        }
        // For null or empty input, the three tips are joined with a blank line between each pair:
        // three entries give two separators and none at the end. They are left-aligned.
        if (TextUtils.isEmpty(message)) {
            String[] connectFailedArray = new String[]{SkinUtils.getString("adddevice_1_Please_make_sure_the_correct_password_is_entered"),
                    SkinUtils.getString("adddevice_2_Please_make_sure_the_device_is_powered_up_completely"),
                    SkinUtils.getString("adddevice_3_Please_make_sure_the_device_is_close_to_router")};
            StringBuffer contactsCardText = new StringBuffer();
            int len = connectFailedArray.length;
            for (int index = 0; index < len; index++) {
                contactsCardText.append(connectFailedArray[index]);
                if (index < len - 1) {
                    contactsCardText.append("\r\n\r\n");
                }
            }
            tvMessage.setText(contactsCardText.toString());
            tvMessage.setGravity(Gravity.TOP | Gravity.LEFT);
        } else {
            tvMessage.setText(message);
            tvMessage.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        }

        // The header keeps the timeout title whatever the connect result is.
        setHeaderTitle(rootView3, SkinUtils.getString("adddevice_Wi_Fi_Setup_Timeout"));
        // With the close flag off, the next control is hidden instead, so the page offers no
        // header step forward.
        if (FeatureFlags.showCloseButton) {
            showCloseViewInVisible(rootView3, true);
        } else {
            showNextViewInVisible(rootView3, false);
        }

        showPrevViewInVisible(rootView3, false);
        showHeaderTitleView(rootView3, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tag is assigned before the base onCreate runs.
        tag = FragBLELink3ConnectFailed.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against a
        // container.
        rootView3 = inflater.inflate(R.layout.frag_blelink3_connect_failed,
                null);
        // Order matters: initView finds the views that bindSlots, initUtils and onPageReady then
        // use.
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView3);
        onPageReady();
        return rootView3;
    }
}
