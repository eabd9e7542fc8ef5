/*
 * Final screen of the BLE setup flow, shown once the device has joined Wi-Fi: it names the phone's
 * current SSID and displays the device's own Wi-Fi strength. onCreateView takes the device from
 * the host LinkDeviceAddActivity, then runs initView, bindSlots and initUtils in that order,
 * because the listener and theming need the views initView looks up. Each onResume either ends the
 * flow, when LinkDeviceAddActivity.upgradeResult is 1, or reloads the device property to refresh
 * the strength tip and seek bar. Next opens the upgrade-check fragment or the OTA activity, and
 * onActivityResult routes on the returned extras to the next setup screen or closes the activity.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link.views;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zentalia.ota.view.DeviceUpgradeActivity;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.WifiUtils;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.cache.ResponseCache;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAlexaSplash;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.view.FragDuerosReadyInfo;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectSwitchNetwork_Android_O;

import com.skin.SkinUtils;
import com.styleables.tvs.DeviceLinkManager;
import config.FeatureFlags;
import config.ThemeColors;

public class FragBLEConnSuccess extends FragBLEBase {
    private View rootView;
    private TextView wifiStrengthTip;
    private TextView wifiWeakTip;
    /**
     * Left package-private; it is rebuilt by updateSignalStrength and hidden in text mode by
     * requestDeviceStatus.
     */
    SeekBar strengthSeekBar;
    private Button nextButton;
    private TextView successHintView;
    /**
     * Cached once in onCreateView; initUtils, onActivityResult and onClickNext read the activity's
     * device again instead of using this field.
     */
    DeviceItem deviceItem = null;
    private final String logTag = "FragBLEConnSuccess ";
    /**
     * Compared with devStatus.hardware in initUtils; silentUpgrade runs only when the two strings
     * are equal.
     */
    private final String hardwareModel = "AmlogicA113";
    private Handler handler = new Handler();

    public FragBLEConnSuccess() {
    }

    /**
     * Must run after initView, since nextButton is null until the view is looked up.
     */
    public void bindSlots() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragBLEConnSuccess.this.onClickNext();
            }
        });
    }

    /**
     * When silentUpgradeEnabled is also set, a device whose hardware matches gets the same
     * ResponseCache.request twice per view creation: once from onCreateView and once here.
     */
    public void initUtils() {
        DeviceItem device = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
        if (null != device) {
            DeviceProperty deviceProperty = device.devStatus;
            if (null != deviceProperty) {
                if (deviceProperty.hardware.equals(hardwareModel)) {
                    silentUpgrade(device);
                }
            }
        }
        // Theming comes after the device check but relies on rootView and nextButton already being
        // set.
        updateBaseTheme(rootView);
        updateButtonTheme();
    }

    public void initView() {
        wifiStrengthTip = (TextView) rootView.findViewById(R.id.wifi_strength_tip);
        wifiWeakTip = (TextView) rootView.findViewById(R.id.wifi_strength_tip_wifiweak);
        wifiWeakTip.setVisibility(View.INVISIBLE);
        strengthSeekBar = (SeekBar) rootView.findViewById(R.id.vseek_strength);
        nextButton = (Button) rootView.findViewById(R.id.btn_connect_success_next);
        successHintView = (TextView) rootView.findViewById(R.id.vezlink_success_hinta);

        String ssid = "";
        // getSSID may return null, and then the success hint keeps the text from the layout.
        WifiInfo wifiInfo = WifiUtils.getWifiInfo();
        if (wifiInfo != null) {
            ssid = wifiInfo.getSSID();
        }

        if (ssid != null) {
            ssid = WAApplication.stripQuotes(ssid);
            TextView textView = successHintView;
            if (textView != null) {
                // The localized string is used as a format pattern with the unquoted SSID as its
                // single argument.
                textView.setText(String.format(SkinUtils.getString("adddevice_Device_is_connected_to____successfully"), ssid));
            }
        }

        nextButton.setText(SkinUtils.getString("adddevice_Next"));

        // The three localized advice lines are joined with newlines into one tip, which stays
        // invisible until a weak signal is reported.
        String wifiWeakText =
            SkinUtils.getString("adddevice_Wi_Fi_strength_is_too_low_to_guarantee_a_smooth_streaming_experience_Suggest_")
                + "\n" + SkinUtils.getString("adddevice_1_Please_move_the_device_closer_to_the_router") + "\n"
                + SkinUtils.getString("adddevice_2_Change_to_another_Wi_Fi_AP_to_connect");
        wifiWeakTip.setText(wifiWeakText);

        // Placeholder text that onPropertyLoaded replaces; if loading fails it stays as "Loading".
        wifiStrengthTip.setText(String.format(SkinUtils.getString("adddevice_Current_Wi_Fi_strength_of_device___"),
            SkinUtils.getString("adddevice_Loading____")));

        // Chooses "Finish" when the device has a non-empty Name that differs from ssidName, and
        // "NEXT" otherwise. The setNextTitle(rootView, "") call at the end of initView then
        // overwrites either choice.
        if (deviceItem != null) {
            if (!TextUtils.isEmpty(deviceItem.Name)) {
                if (!deviceItem.Name.equals(deviceItem.ssidName)) {
                    setNextTitle(rootView, SkinUtils.getString("adddevice_Finish"));
                } else {
                    setNextTitle(rootView, SkinUtils.getString("adddevice_NEXT"));
                }
            } else {
                setNextTitle(rootView, SkinUtils.getString("adddevice_NEXT"));
            }
        }

        setHeaderTitle(rootView, SkinUtils.getString("adddevice_Connected").toUpperCase());
        // Hides the header's prev and next views, so the nextButton in the body is the forward
        // control on this screen.
        showPrevViewInVisible(rootView, false);
        showHeaderTitleView(rootView, true);

        showNextViewInVisible(rootView, false);
        setNextTitle(rootView, "");
    }

    /**
     * deviceItem is set by onCreateView; when it is null no request is made.
     * Runs on every resume unless the upgrade check has finished.
     */
    private void requestDeviceStatus() {
        if (deviceItem == null) {
            return;
        }
        AppLog.log("BLE-SETUP", "requestDeviceProperty DeviceItem Info: " + deviceItem.toString());
        // The feature flag picks one of two displays: formatted text from WifiUtils, or a
        // percentage label plus a seek bar image.
        DeviceSettingAction.loadDeviceProperty(deviceItem, new DeviceSettingAction.DevicePropertyCallback() {
            @Override
            public void onPropertyLoaded(String ipAddr, final DeviceProperty deviceProperty) {
                if (FeatureFlags.signalStrengthAsText) {
                    String temp = SkinUtils.getString("adddevice_Current_Wi_Fi_strength_of_device___");
                    // WifiUtils fills both tips from the raw RSSI, and the seek bar is hidden
                    // because this mode does not use it.
                    WifiUtils.showSignalStrength(deviceProperty.rssi, temp, wifiStrengthTip,
                        wifiWeakTip);
                    if (strengthSeekBar != null) {
                        strengthSeekBar.setVisibility(View.GONE);
                    }
                } else {
                    // Example: an RSSI that maps to 40 gives the label "40%" and shows the weak
                    // tip; 70 gives "70%", hides the tip and picks the 67 to 99 seek bar image.
                    int percent = WifiUtils.getSignalPercent(deviceProperty.rssi);
                    String labelStr = percent + "%";
                    String temp = SkinUtils.getString("adddevice_Current_Wi_Fi_strength_of_device___");
                    wifiStrengthTip.setText(String.format(temp, labelStr));
                    // The limit of 50 is inclusive, so exactly 50% still counts as weak.
                    if (percent <= 50) {
                        wifiWeakTip.setVisibility(View.VISIBLE);
                    } else {
                        wifiWeakTip.setVisibility(View.INVISIBLE);
                    }
                    // Update RSSI progress
                    updateSignalStrength(percent);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A null error is dropped without logging, and the tips keep their current text.
                if (e != null) {
                    AppLog.log("BLE-SETUP", "BLE connect success & get status failed: " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair requestCode 1 with resultCode 2 is read as a return with a chosen service.
        // Every other pair goes to the fallback in the else branch.
        if (1 == requestCode && resultCode == 2) {
            AppLog.log("BLE-SETUP", "FragBLEConnSuccess coming back to choose resource");
            if (getActivity() == null)
                return;

            DeviceItem device = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
            if (device == null)
                return;

            // The extras are tested in the order "Alexa", "tvs", "DUEROS", and the first one
            // present decides the route.
            if (data.hasExtra("Alexa")) { // Alexa
                boolean alexa = data.getBooleanExtra("Alexa", false);
                // With the splash flag set, a logged-in result goes to the ready screen. A result
                // that is not logged in goes to the splash when an "AlexaSplash" profile came
                // back, and to the ready screen with false when it did not. Without the flag, the
                // boolean is passed straight through.
                if (FeatureFlags.alexaSplashEnabled) {
                    AppLog.log("BLE-SETUP", "FragBLEConnSuccess alexa login:" + alexa);
                    if (alexa) {// AlexaReadyInfo
                        showAlexaReadyInfo(device, true);
                    } else {// Splash
                        if (data.hasExtra("AlexaSplash")) {// Splash
                            AppLog.log("BLE-SETUP", "FragBLEConnSuccess goto AlexaSplash");
                            showAlexaSplash(device, (AlexaProfileInfo) data.getSerializableExtra("AlexaSplash"));
                        } else {// AlexaReadyInfo
                            showAlexaReadyInfo(device, false);
                        }
                    }
                } else {
                    showAlexaReadyInfo(device, alexa);
                }

            } else if (data.hasExtra("tvs")) {
                DeviceLinkManager.getInstance().startLink(getActivity(), device);
            } else if (data.hasExtra("DUEROS")) {// DUEROS
                boolean loginStatus = data.getBooleanExtra("DUEROS", false);
                showDuerosReadyInfo(device, loginStatus);
            } else {
                // No recognised extra: the same choice as the fallback below, either the direct
                // network switch screen or closing the activity.
                if (FeatureFlags.directSwitchNetworkEnabled && WifiUtils.isAndroidO()) {
                    FragDirectSwitchNetwork_Android_O fragDirectSwitchNetworkAndroidO =
                        new FragDirectSwitchNetwork_Android_O();
                    ((LinkDeviceAddActivity) getActivity()).showFragment(fragDirectSwitchNetworkAndroidO, false);
                } else {
                    getActivity().finish();
                }
            }

        } else {
            if (FeatureFlags.directSwitchNetworkEnabled && WifiUtils.isAndroidO()) {
                FragDirectSwitchNetwork_Android_O fragDirectSwitchNetworkAndroidO =
                    new FragDirectSwitchNetwork_Android_O();
                ((LinkDeviceAddActivity) getActivity()).showFragment(fragDirectSwitchNetworkAndroidO, false);
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClickNext() {
        super.onClickNext();

        if (getActivity() == null) {
            return;
        }

        DeviceItem device = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
        if (device != null) {
            // upgradeResult is reset to -1 before the check fragment is shown, so a 1 left from an
            // earlier run cannot make onResume close the flow early.
            if (FeatureFlags.checkUpgradeInSetup) {
                LinkDeviceAddActivity.upgradeResult = -1;
                FragBLECheckUpgradeStatus checkUpgradeStatusFragment = new FragBLECheckUpgradeStatus();
                ((LinkDeviceAddActivity) getActivity()).showFragment(checkUpgradeStatusFragment, false);
            } else {
                // OTA Flow

                Intent intent = new Intent(getActivity(), DeviceUpgradeActivity.class);
                // The OTA screen gets these two extras, and this activity then finishes, so
                // leaving the OTA screen does not return to this one.
                intent.putExtra("ZENTALIA_OTA_VIEW", "ZENTALIA_CHECK_FOR_UPDATE");
                intent.putExtra("ZENTALIA_OTA_FROM_SETUP", true);
                startActivity(intent);

                // Close the activity
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClickPrev() {
        // Back closes the whole setup activity instead of popping to the previous step.
        super.onClickPrev();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so layout params on its root element are not
        // applied.
        rootView = inflater.inflate(R.layout.frag_ble_conn_success, null);

        // Get deviceItem
        deviceItem = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();

        // Do sth after view is created
        afterViewCreated();

        // Sends the same request as silentUpgrade, but with no callback and without the hardware
        // check.
        if (FeatureFlags.silentUpgradeEnabled) {
            if (null != deviceItem) {
                // Same two arguments that silentUpgrade passes to ResponseCache.request.
                ResponseCache.request(deviceItem, "2:0", "5:0", null);
            }
        }

        // Setup views
        initView();

        // Setup slots
        bindSlots();

        // utils
        initUtils();

        // 设置默认的prev next slots
        bindSlots4StepPrevNext(rootView);

        return rootView;
    }

    /**
     * Runs on the first display and on every return to this fragment, so each resume sends a fresh
     * property request unless the flow is ending.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (LinkDeviceAddActivity.upgradeResult == 1) {
            if (getActivity() == null)
                return;

            // After a finished upgrade check, the activity closes if any device is known;
            // otherwise setup goes back to the device search step.
            if (DeviceManager.getInstance().hasDevices()) {
                // Close the activity
                getActivity().finish();
            } else {
                // Go back to 'search devices ui'
                ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
            }
        } else {
            requestDeviceStatus();
        }
    }

    /**
     * Passes the device and the activity's fragment container id to the next screen through a
     * DataInfo, and marks it as opened from the link flow.
     */
    private void showAlexaReadyInfo(DeviceItem device, boolean isLogin) {
        FragAmazonAlexaReadyInfo fragment = new FragAmazonAlexaReadyInfo();
        DataInfo info = new DataInfo();
        info.deviceItem = device;
        info.frameId = R.id.vlink_add_frame;
        fragment.setDataInfo(info);
        fragment.setLoginIn(isLogin);
        fragment.setFromEzlink(true);
        ((LinkDeviceAddActivity) getActivity()).showFragment(fragment, false);
    }

    private void showAlexaSplash(DeviceItem device, AlexaProfileInfo mProfileInfo) {
        FragAlexaSplash fragment = new FragAlexaSplash();
        DataInfo info = new DataInfo();
        info.deviceItem = device;
        info.frameId = R.id.vlink_add_frame;
        fragment.setDataInfo(info);
        fragment.setProfileInfo(mProfileInfo);
        fragment.setFromEzlink(true);
        ((LinkDeviceAddActivity) getActivity()).showFragment(fragment, false);
    }

    private void showDuerosReadyInfo(DeviceItem device, boolean loginStatus) {
        FragDuerosReadyInfo duerosReadyInfo = new FragDuerosReadyInfo();
        DuerosDataInfo info = new DuerosDataInfo(1);
        info.deviceItem = device;
        info.frameId = R.id.vlink_add_frame;
        duerosReadyInfo.setDataInfo(info);
        duerosReadyInfo.setLoginStatus(loginStatus);
        // The activity check comes after the fragment is built, so a detached fragment just drops
        // it.
        if (getActivity() == null)
            return;
        ((LinkDeviceAddActivity) getActivity()).showFragment(duerosReadyInfo, false);
    }

    /**
     * The shared button background is wrapped and, when a color list can be made from
     * progressColor and borderColor, tinted with it. Its bounds are taken from the untinted
     * drawable's minimum size.
     */
    private void updateButtonTheme() {
        Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
        Drawable d = SkinUtils.wrapDrawable(drawable);
        ColorStateList colors = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        if (colors != null) {
            d = SkinUtils.tintWithList(d, colors);
        }
        if (d != null && nextButton != null) {
            {
                d.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                nextButton.setBackground(d);
                nextButton.setTextColor(ThemeColors.titleColor);
            }
        }
    }

    private void afterViewCreated() {
    }


    /**
     * The result is only logged; neither outcome changes the UI or the flow.
     */
    private void silentUpgrade(DeviceItem device) {
        ResponseCache.request(device, "2:0", "5:0", new
            HttpClient.ResultCallback() {
                @Override
                public void onFailure(Exception error) {
                    AppLog.error("BLE-SETUP", "FragBLEConnSuccess ------Slience Upgrade Failed------");
                }

                @Override
                public void onSuccess(Object data) {
                    AppLog.log("BLE-SETUP", "FragBLEConnSuccess ------Slience Upgrade Successfully!------");
                }
            });
    }

    /**
     * Picks a skin image by percentage: 0 to 33, 34 to 66, 67 to 99, or 100 and above, which is
     * also tinted with buttonColor. For example, 80 selects
     * "deviceaddflow_addsucess_005_1_default_an".
     */
    private void updateSignalStrength(int percentage) {
        // Update signal strength
        Rect rect = strengthSeekBar.getProgressDrawable().getBounds();
        Drawable c0 = new ColorDrawable(Color.TRANSPARENT);
        Drawable c1 = new ColorDrawable(Color.TRANSPARENT);

        Drawable rssi = null;
        if (percentage <= 33) {
            rssi = SkinUtils.loadDrawable(WAApplication.instance, 0,
                "deviceaddflow_addsucess_003_default_an");
        } else if (percentage <= 66) {
            rssi = SkinUtils.loadDrawable(WAApplication.instance, 0,
                "deviceaddflow_addsucess_004_default_an");
        } else if (percentage < 100) {
            rssi = SkinUtils.loadDrawable(WAApplication.instance, 0,
                "deviceaddflow_addsucess_005_1_default_an");
        } else {
            rssi = SkinUtils.loadDrawable(WAApplication.instance, 0,
                "deviceaddflow_addsucess_005_default_an");
            if (rssi != null) {
                rssi = SkinUtils.tintDrawable(WAApplication.instance,rssi,ThemeColors.buttonColor);
            }
        }

        // A missing skin image leaves the seek bar exactly as it was, including its visibility.
        if (rssi == null) {
            return;
        }
        // Scales horizontally only, anchored left, so the level the SeekBar sets from its progress
        // decides how much of the image shows.
        Drawable c2 = new ScaleDrawable(rssi, Gravity.LEFT, 1, -1);

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { c0, c1, c2 });
        // The SeekBar finds its layers by these standard ids; both transparent layers leave only
        // the progress image visible.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        strengthSeekBar.setVisibility(View.VISIBLE);
        strengthSeekBar.setProgress(percentage);
        strengthSeekBar.setProgressDrawable(layerDrawable);
        strengthSeekBar.getProgressDrawable().setBounds(rect);
    }

}
