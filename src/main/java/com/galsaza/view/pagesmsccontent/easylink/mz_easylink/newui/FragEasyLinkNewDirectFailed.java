/*
 * Shows the failure screen for a direct device connection, with retry, help and cancel actions.
 * onCreateView builds the view once; initView finds the views and sets the timeout texts,
 * bindSlots wires the buttons, and initUtils fills the failure message and theme.
 * checkDeviceStatus then queries the device saved in WAApplication.backupDevice. Every outcome
 * ends in showErrorMessage, which rewrites the failure text from the access point selected in
 * LinkDeviceAddActivity.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ApScanItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.SsidUtils;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

import config.ThemeColors;

public class FragEasyLinkNewDirectFailed extends FragEasyLinkBackBase {

    /**
     * Set in onCreate, before any view exists, and used by updateTheme to load the failure icon.
     */
    private Resources resources = null;
    private View rootView = null;

    private ImageView failedImage = null;
    private TextView failedText = null;
    private TextView retryButton = null;
    private TextView helpButton;
    private TextView cancelButton;

    Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle pSavedInstanceState) {
        resources = WAApplication.instance.getResources();
        super.onCreate(pSavedInstanceState);
    }

    public void initUtils() {
        // With no selected access point, ssid stays empty, so the message is still formatted but
        // with an empty network name.
        ApScanItem scanItem = LinkDeviceAddActivity.selectedApItem;
        String ssid = "";
        if ( scanItem != null ) {
            ssid = SsidUtils.displaySsid(scanItem.SSID);
        }
        if ( ssid != null && failedText != null ) {
            String strTemp = SkinUtils.getString("adddevice_Failed_to_connect_to_Wi_Fi_network____please_try_again_");
            failedText.setText(String.format(strTemp, ssid));
        }

        updateTheme();
    }

    private void updateTheme(){
        // Uses the same button tinting as the Wi-Fi setting screen: a state list from
        // progressColor and borderColor, applied only when the base drawable loaded.
        applyTheme(rootView);
        if (failedText != null) {
            failedText.setTextColor(ThemeColors.cardBackgroundColor);
        }

        Drawable d = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
        Drawable dDrawable = SkinUtils.wrapDrawable(d);
        ColorStateList colorState = SkinUtils.createColorStateList(
                ThemeColors.progressColor,
                ThemeColors.borderColor
        );

        if (colorState != null) {
            dDrawable = SkinUtils.tintDrawable(dDrawable, colorState);
        }

        if (d != null && retryButton != null) {
            retryButton.setBackground(dDrawable);
            retryButton.setTextColor(ThemeColors.titleColor);
        }

        if (cancelButton != null) {
            cancelButton.setTextColor(ThemeColors.buttonColor);
        }
        if (helpButton != null) {
            helpButton.setTextColor(ThemeColors.buttonColor);
        }

        // The failure icon is tinted with buttonColor, the same color as the cancel and help
        // texts.
        Drawable icon = resources.getDrawable(R.drawable.deviceaddflow_addfail_001_an_2);
        icon = SkinUtils.tintDrawableWithColor(WAApplication.instance, icon, ThemeColors.buttonColor);
        if (icon != null && failedImage != null) {
            failedImage.setImageDrawable(icon);
        }
    }

    /**
     * Prev and Next are hidden, so retry, help and cancel are the only ways out.
     */
    public void initView() {
        // 隐藏下一步
        showNextViewInVisible(rootView, false);
        showPrevViewInVisible(rootView, false);

        failedImage = rootView.findViewById(R.id.img_failed);
        failedText = rootView.findViewById(R.id.tvfailed);
        retryButton = rootView.findViewById(R.id.vtxt_retry);
        cancelButton = rootView.findViewById(R.id.cancel_all);
        helpButton = rootView.findViewById(R.id.help);

        // Runs inside initView, so the texts are set before bindSlots and initUtils; initUtils
        // later rewrites the failure text with the same content.
        showTimeoutView();
    }

    public void bindSlots() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }
                // Retry restarts the flow: it launches a new LinkDeviceAddActivity with the
                // EASY_RETRY extra and finishes the current one.
                Intent intent = new Intent(getActivity(), LinkDeviceAddActivity.class);
                // tag for retry
                intent.putExtra("EASY_RETRY", "zolo retry");
                startActivity(intent);
                getActivity().finish();
            }
        });

        // Help keeps the activity and switches it to the help step; the button is optional in the
        // layout.
        if (helpButton != null)
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((LinkDeviceAddActivity)getActivity()).switchStep( LinkDeviceAddActivity.STEPLINK.LINK_HELP);
                }
            });

        if (cancelButton != null)
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel finishes the whole add-device activity, not just this step.
                    getActivity().finish();
                }
            });
    }

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
        if (rootView == null) {
            rootView = pInflater.inflate(R.layout.frag_link_direct_failed, null);
        }
        AppLogger.e("MUZO-UI", "FragEasyLinkNewDirectFailed 直连失败");
        this.initView();
        this.bindSlots();
        this.initUtils();
        bindSlots4StepPrevNext(rootView);
        // Runs last, once the views are bound, because its result updates failedText.
        checkDeviceStatus();
        return rootView;
    }

    /**
     * Without a saved device or its IP there is nothing to query, so the text is refreshed at
     * once; otherwise DeviceActions.queryDeviceInfo reports back through the callback.
     */
    private void checkDeviceStatus() {
        DeviceItem device = WAApplication.instance.backupDevice;
        if (device == null || device.IP == null) {
            this.showErrorMessage("error");
            return;
        }

        DeviceActions.queryDeviceInfo(device, new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                showErrorMessage("error: " + e.getMessage());
            }

            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                if (o == null) {
                    // A null result is treated as a failure through this callback's own onFailure,
                    // which passes "error: error" to showErrorMessage.
                    this.onFailure(new Exception("error"));
                    return;
                }
                HttpResult result = (HttpResult) o;
                AppLogger.e("DIRECT-LINK", "FragEasyLinkNewDirectFailed onSuccess = " + result.message);

                // The result message is only logged and passed on; showErrorMessage uses it just
                // to decide whether to refresh the text.
                showErrorMessage(result.message);
            }
        });
    }

    /**
     * The argument only gates the update: a blank value or a detached fragment returns early, and
     * otherwise failedText is rebuilt from the selected access point's display SSID. Unlike
     * initUtils, a missing access point leaves the text unchanged.
     */
    private void showErrorMessage(String result) {
        if (getActivity() == null) {
            return;
        }
        if (StringUtils2.isBlank(result)) {
            return;
        };

        ApScanItem scanItem = LinkDeviceAddActivity.selectedApItem;
        if ( scanItem != null ) {
            String ssid = SsidUtils.displaySsid(scanItem.SSID);
            if ( ssid != null && failedText != null ) {
                String strTemp = SkinUtils.getString("adddevice_Failed_to_connect_to_Wi_Fi_network____please_try_again_");
                failedText.setText(String.format(strTemp, ssid));
            }
        }
    }


    /**
     * Sets the uppercased timeout title and the button labels before the buttons are bound.
     */
    private void showTimeoutView() {

        // 标题
        setHeaderTitle(rootView, SkinUtils.getString("adddevice_Wi_Fi_Setup_Timeout").toUpperCase());
        if (retryButton != null) {
            retryButton.setText(SkinUtils.getString("adddevice_Try_Again"));
        }
        if (helpButton != null) {
            helpButton.setText(SkinUtils.getString("adddevice_Help"));
            // Underline is added to the paint's existing flags.
            helpButton.getPaint().setFlags(helpButton.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        if (cancelButton != null) {
            cancelButton.setText(SkinUtils.decorateText(SkinUtils.getString("adddevice_Cancel_setup")));
        }

        // "error" is not blank, so this fills the failure text right away.
        this.showErrorMessage("error");
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
