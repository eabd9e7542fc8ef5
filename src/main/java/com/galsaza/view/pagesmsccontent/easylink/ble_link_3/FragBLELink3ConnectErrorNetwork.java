/*
 * Shows the failure page for when the phone and the speaker ended up on different networks, with
 * the target SSID highlighted in red in the message. Its single button only opens the system Wi-Fi
 * settings. The step forward happens in onResume when the user comes back: if the phone's current
 * SSID equals the selected AP's display SSID, the device is looked up by id and then by SSID. A
 * found device leads to the success page; otherwise a device search starts and the flow moves to
 * the checking or researching page. Setters must run before the view is created and resumed,
 * because initView and onResume read the stored AP, SSID and device id.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.ble.entity.BleDeviceInfo;
import com.lp.ble.manager.ApItem;
import com.skin.SkinUtils;
import com.skin.font.LPFontUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.HtmlUtils;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.FeatureFlags;
import config.ThemeColors;

public class FragBLELink3ConnectErrorNetwork extends FragBLELink3Base {
    private String ssid;
    private String deviceId;
    private String deviceName;
    private String deviceMac = "";
    private String extraInfo = "";
    private ApItem selectedAp;
    private String password;
    private BleDeviceInfo deviceInfo;

    private ImageView imgFailed;
    private TextView tvFailed;
    private TextView tvMessage;
    private Button btnNext;

    private int retryCount = 0;

    /**
     * Only logs the target SSID, with the password masked, and launches the system Wi-Fi settings
     * screen; the result of the user's choice is picked up later in onResume, not here.
     */
    private void openWifiSettings(View view) {
        String tssid = selectedAp != null ? selectedAp.getDisplaySSID() : "";
        AppLog.e("BLE-SETUP", "change target wifi:" + tssid + ", pas=***");
        Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(wifiIntent);
    }

    // message 1 enables the next button, message 2 disables it
    private Handler stateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (btnNext != null) {
                    btnNext.setEnabled(true);
                }
            } else if (msg.what == 2) {
                if (btnNext != null) {
                    btnNext.setEnabled(false);
                }
            }
        }
    };

    /**
     * Every view is null-checked, so a layout missing one of them still themes the rest; the
     * button always gets the title text color, but its tinted background only when the feature
     * flag allows it.
     */
    private void applySkin() {
        if (imgFailed != null) {
            Drawable skinImg = SkinUtils.getTintedDrawable("deviceaddflow_alternateaddfail_002", ThemeColors.buttonColor);
            if (skinImg != null) {
                imgFailed.setImageDrawable(skinImg);
            }
        }
        if (tvFailed != null) {
            tvFailed.setTextColor(ThemeColors.cardBackgroundColor);
        }
        if (tvMessage != null) {
            tvMessage.setTextColor(ThemeColors.cardBackgroundColor);
        }

        ColorStateList csl = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        Drawable mDrawable = SkinUtils.wrapDrawable(getResources().getDrawable(R.drawable.btn_background));
        if (csl != null) {
            mDrawable = SkinUtils.tintDrawable(mDrawable, csl);
        }

        if (mDrawable != null) {
            if (btnNext != null) {
                // Sizes the wrapped and tinted drawable to its minimum dimensions before it may be
                // assigned as the background.
                mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
                if (FeatureFlags.useSkinButtonBackground)
                    btnNext.setBackground(mDrawable);
                btnNext.setTextColor(ThemeColors.titleColor);
            }
        }
    }

    @Override
    public void onPageReady() {
        LPFontUtils.getInstance().applyFont(tvFailed, LPFontUtils.LP_Enum_Text_Type.Text_Body_Title);
        LPFontUtils.getInstance().applyFont(tvMessage, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);
        LPFontUtils.getInstance().applyFont(btnNext, LPFontUtils.LP_Enum_Text_Type.Text_Button);
    }

    /**
     * These setters carry data in from the previous step; none of them touches views, so they can
     * run before onCreateView.
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceInfo(BleDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * td is the SSID used as the fallback device lookup and passed to the next pages; tid is the
     * device id tried first.
     */
    public void setSsidAndDeviceId(String td, String tid) {
        ssid = td;
        deviceId = tid;
    }

    public void setApItemAndPassword(ApItem apItem, String pas) {
        selectedAp = apItem;
        password = pas;
    }

    @Override
    public void bindSlots() {
        // The button never advances the flow itself; advancing is left to onResume after the user
        // returns from settings.
        btnNext.setOnClickListener((View v) -> {
            openWifiSettings(v);
        });
    }

    @Override
    public void initUtils() {
        // Runs after initView, since applySkin styles the view fields that initView looks up.
        super.initUtils();
        applyBaseTheme(rootView);
        applySkin();
    }

    @Override
    public void initView() {
        if (FeatureFlags.showCloseButton) {
            showCloseViewInVisible(rootView, true);
        } else {
            showNextViewInVisible(rootView, false);
        }

        showPrevViewInVisible(rootView, false);
        showHeaderTitleView(rootView, true);
        // The header title is shown upper-cased on this page.
        setHeaderTitle(rootView, SkinUtils.getString("adddevice_Wi_Fi_Setup_Timeout").toUpperCase());
        imgFailed = rootView.findViewById(R.id.img_failed);
        tvFailed = rootView.findViewById(R.id.tv_failed);
        tvMessage = rootView.findViewById(R.id.tv_message);
        btnNext = rootView.findViewById(R.id.btn_next);
        btnNext.setText(SkinUtils.getString("adddevice_Next"));

        tvFailed.setText(SkinUtils.getString("adddevice_connection_failed"));
        // With no AP selected the SSID is empty, so the format still succeeds and the highlighted
        // span is just empty.
        String tssid = selectedAp != null ? selectedAp.getDisplaySSID() : "";
        // The SSID is HTML-escaped before it goes inside the red <big> span, so a name such as
        // "A&B" shows literally as "A&B" instead of being parsed as markup.
        Spanned tsp = Html.fromHtml(String.format(SkinUtils.getString("adddevice_Change_the_Wi_Fi_of_your_mobile_device_to__________that_is_the_same_network_as_the_speaker_"),
                "<font color='" + HtmlUtils.toHexColor(Color.RED) + "'><big>" + TextUtils.htmlEncode(tssid) + "</big></font>"));
        tvMessage.setText(tsp);

        // With the new text set, the header is hidden and the message becomes plain text without
        // the highlighted SSID.
        if (FeatureFlags.useNewAddDeviceText) {
            showHeaderTitleView(rootView, false);
            tvFailed.setText(SkinUtils.getString("newadddevice_Fail_to_Connect"));
            btnNext.setText(SkinUtils.getString("newadddevice_Go_to_Settings"));
            tvMessage.setText((SkinUtils.getString("newadddevice_Device_and_your_mobile_device_are_connected_to_two_different_networks_even_though_the_two_have_the_s")));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        tag = FragBLELink3ConnectErrorNetwork.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params from XML are not applied
        // against a container.
        rootView = inflater.inflate(
                R.layout.frag_blelink3_connect_error_network,
                null);
        // initView must come first because bindSlots, initUtils and onPageReady all use the views
        // it finds.
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        onPageReady();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getSSID can return the network name wrapped in double quotes; the value is normalized
        // before the exact comparison below.
        String cssid = WAApplication.stripQuotes(WifiUtils.getConnectionInfo().getSSID());
        AppLog.e("BLE-SETUP", " Current Network: " + cssid);
        // selectedAp must be set through setApItemAndPassword before resume, since it is
        // dereferenced here. Only an exact match of the current SSID with the target is accepted.
        boolean bln = cssid.equals(selectedAp.getDisplaySSID());
        // On a mismatch nothing happens and the page stays, so the user can go to settings again.
        if (bln) {
            DeviceItem dvc = DeviceManager.getInstance().getDeviceById(deviceId);
            if (dvc == null) {
                dvc = DeviceManager.getInstance().getDeviceBySsid(ssid);
            }

            // A known device means the link already worked, so the success page is shown and the
            // search below is skipped.
            if (dvc != null) {
                FragBLELink3ConnectSuccess fragBLELink3ConnectSuccess = new FragBLELink3ConnectSuccess();
                fragBLELink3ConnectSuccess.setApItem(selectedAp);
                fragBLELink3ConnectSuccess.setDeviceDetails(ssid, deviceId, deviceMac, deviceName, extraInfo);
                ((LinkDeviceAddActivity) getActivity()).showFragment(fragBLELink3ConnectSuccess, true);
                return;
            }

            // The device search is started before navigating, whichever of the two waiting pages
            // follows.
            WAApplication.serviceManager.startDeviceSearch();
            if (config.FeatureFlags.useCheckingDevicePage) {
                FragBLELink3CheckingDevice checkingF = new FragBLELink3CheckingDevice();
                checkingF.setDeviceDetails(ssid, deviceId, deviceMac, deviceName, extraInfo);
                checkingF.setBleDevice(deviceInfo);
                checkingF.setApItem(selectedAp);
                // Passing false asks the checking page not to recheck; it receives the full device
                // details plus the BLE device and AP.
                checkingF.setNeedsRecheck(false);
                ((LinkDeviceAddActivity) getActivity()).showFragment(checkingF, false);
            } else {
                // The researching fallback receives only the SSID and device id.
                FragBLELink3Researching rstF = new FragBLELink3Researching();
                rstF.setDeviceInfo(ssid, deviceId);
                ((LinkDeviceAddActivity) getActivity()).showFragment(rstF, true);
            }
        }
    }
}
