/*
 * Shown after a device is linked over Bluetooth, this step polls the device's properties to learn
 * whether new firmware exists. It then sends the user either to the upgrade screen or on to naming
 * the device and voice-service setup. Integer messages on the handler chain timed notices, the
 * upgrade activity, the next step and leaving the flow. onCreateView calls initView, which reads
 * the device from LinkDeviceAddActivity and schedules the first poll; polls then repeat every five
 * seconds up to a limit. onActivityResult and onResume continue once the rename or upgrade screens
 * return.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.skin.font.FontApplier;
import com.skin.font.FontConfig;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.DeviceWFUPItem;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.zentalia.ota.view.DeviceUpgradeActivity;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAlexaSplash;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.view.FragDuerosReadyInfo;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectSwitchNetwork_Android_O;
import com.styleables.voice.alexa.AlexaAccountHelper;
import com.styleables.tvs.DeviceLinkManager;

import config.FeatureFlags;
import config.ThemeColors;

public class FragBLECheckUpgradeStatus extends FragBLEBase {
    private final String logTag           = "FragBLECheckUpgradeStatus ";
    private       View   rootView;
    /**
     * This is the device under setup, read from the hosting LinkDeviceAddActivity in initView.
     * When it is null, requestDeviceProperty jumps to the next step and proceedToNextStep finishes
     * the activity.
     */
    DeviceItem deviceItem = null;
    /**
     * Holds the update-check counter captured in initView; it is only logged next to the freshly
     * loaded value.
     */
    private int lastCheckCount = -1;

    private TextView titleLabel;
    private TextView toastInfoView;

    /**
     * Message codes: 1 shows the new-firmware notice, then 3; 2 goes straight to 4; 3 opens the
     * upgrade activity; 4 runs the next step; 5 shows the up-to-date notice, then 4; 6 shows the
     * offline notice, then 7; 7 leaves the flow. The handler is built with the no-argument
     * constructor, so it runs on the looper of the thread that creates the fragment. The login
     * callback posts its screen changes here too.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppLog.e("BLE-SETUP", "msg:" + msg.what);

            if (1 == msg.what) {
                if (FragBLECheckUpgradeStatus.this.getActivity() == null) return;
                if (toastInfoView != null) {
                    toastInfoView.setVisibility(View.VISIBLE);
                    toastInfoView.setText(SkinUtils.getString("adddevice_This_update_contains_important_feature_upgrades__It_may_take_up_to_3_minutes_to_complete___"));
                    // The fade to full opacity lasts 5000 ms, so the notice stays up for five
                    // seconds and the chain only goes on when the animation ends. With no toast
                    // view, no follow-up message is sent.
                    toastInfoView.animate().alpha(1f).setDuration(5000).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            AppLog.e("BLE-SETUP", "go upgrade");
                            toastInfoView.setVisibility(View.GONE);
                            handler.sendEmptyMessage(3);
                        }
                    });
                }

            } else if (2 == msg.what) {
                // Sent when there is nothing to upgrade (from handleCheckRetry,
                // requestDeviceProperty or onResume); it forwards to the next step.
                handler.sendEmptyMessage(4);

            } else if (5 == msg.what) {
                if (toastInfoView != null) {
                    toastInfoView.setVisibility(View.VISIBLE);
                    toastInfoView.setText(SkinUtils.getString("devicelist_Current_version_is_up_to_date"));
                    toastInfoView.animate().alpha(1f).setDuration(5000).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            AppLog.e("BLE-SETUP", "current version is up to date");
                            toastInfoView.setVisibility(View.GONE);
                            handler.sendEmptyMessage(4);
                        }
                    });
                }

            } else if (6 == msg.what) {

                if (toastInfoView != null) {
                    toastInfoView.setVisibility(View.VISIBLE);
                    toastInfoView.setText(SkinUtils.getString("devicelist_Device_aren_t_online"));
                    toastInfoView.animate().alpha(1f).setDuration(5000).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            AppLog.e("BLE-SETUP", "device are not online");
                            toastInfoView.setVisibility(View.GONE);
                            handler.sendEmptyMessage(7);
                        }
                    });
                }

            } else if (3 == msg.what) { // 跳转更新界面
                // When this fragment returns to the front, onResume reads
                // LinkDeviceAddActivity.upgradeResult.
                Intent intent = new Intent(FragBLECheckUpgradeStatus.this.getActivity(), DeviceUpgradeActivity.class);
                FragBLECheckUpgradeStatus.this.getActivity().startActivity(intent);

            } else if (4 == msg.what) {
                AppLog.e("BLE-SETUP", "goto next step");
                proceedToNextStep();


            } else if (7 == msg.what) {
                // If devices are already known, the whole add-device activity closes; otherwise
                // the activity switches to its LINK_DEVICES_SEARCH step.
                if (DeviceManager.getInstance().hasDevices()) {
                    FragBLECheckUpgradeStatus.this.getActivity().finish();
                } else {
                    ((LinkDeviceAddActivity) FragBLECheckUpgradeStatus.this.getActivity()).setStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
                }
            }
        }
    };

    public FragBLECheckUpgradeStatus() {

    }


    /**
     * Opens the splash screen in the activity's vlink_add_frame container, marked as coming from
     * the easy-link flow. It is called from AlexaSplashRunnable and onActivityResult.
     */
    final void showAlexaSplash(DeviceItem deviceItem, AlexaProfileInfo profileInfo) {
        FragAlexaSplash fragAlexaSplash = new FragAlexaSplash();
        DataInfo dataInfo = new DataInfo();
        dataInfo.deviceItem = deviceItem;
        dataInfo.frameId = R.id.vlink_add_frame;
        fragAlexaSplash.setDataInfo(dataInfo);
        fragAlexaSplash.setProfileInfo(profileInfo);
        fragAlexaSplash.setFromEzlink(true);
        ((LinkDeviceAddActivity) getActivity()).showFragment(fragAlexaSplash, false);
    }

    /**
     * Shows the loading view, then asks AlexaAccountHelper for the account state.
     * AlexaLoginCallback hides the loading view and picks the next screen from the answer.
     */
    private void checkAlexaLogin(DeviceItem deviceItem) {
        this.showLoadingView();
        AlexaAccountHelper.getUserInfo(deviceItem, new AlexaLoginCallback(this, deviceItem));
    }


    /**
     * Runs one property poll. Every outcome except new firmware goes through handleCheckRetry,
     * which chooses between another poll and ending the loop.
     */
    private void requestDeviceProperty() {
        AppLog.e("BLE-SETUP", "requestDeviceProperty DeviceItem Info: " + this.deviceItem.toString());
        if (this.getActivity() == null) return;
        if (this.deviceItem == null) {
            handler.sendEmptyMessage(2);
            return;
        }

        DeviceSettingAction.loadDeviceProperty(this.deviceItem, new DeviceSettingAction.DevicePropertyCallback() {
            @Override
            public void onError(Throwable error) {
                if (error != null) {
                    AppLog.e("BLE-SETUP", "BLE connect success & get status failed: " + error.getMessage());
                }

                handleCheckRetry();
            }

            @Override
            public void onPropertyLoaded(String result, DeviceProperty property) {
                AppLog.e("BLE-SETUP", "last check count:" + lastCheckCount + ", curr check count:" + property.update_check_count);
                // The decision uses the fragment's deviceItem status, not the loaded property; the
                // two check counts are only logged.
                if (FragBLECheckUpgradeStatus.this.deviceItem.devStatus.hasNewVersion()) {
                    handler.sendEmptyMessage(1);
                } else {
                    handleCheckRetry();
                }
            }
        });
    }

    /**
     * Opens the ready-info screen, with isLoginSuccess telling it whether the account is already
     * logged in. It is used by the login callback runnables and by onActivityResult.
     */
    final void showAlexaReadyInfo(DeviceItem deviceItem, boolean isLoginSuccess) {
        FragAmazonAlexaReadyInfo fragment = new FragAmazonAlexaReadyInfo();
        DataInfo data = new DataInfo();
        data.deviceItem = deviceItem;
        data.frameId = R.id.vlink_add_frame;
        fragment.setDataInfo(data);
        fragment.setLoginIn(isLoginSuccess);
        fragment.setFromEzlink(true);
        ((LinkDeviceAddActivity) getActivity()).showFragment(fragment, false);
    }

    /**
     * Follows the same pattern for the other voice service. The screen is prepared first and only
     * shown while the fragment is attached.
     */
    private void showDuerosReadyInfo(DeviceItem deviceItem, boolean checkLogin) {
        FragDuerosReadyInfo fragment = new FragDuerosReadyInfo();
        DuerosDataInfo data = new DuerosDataInfo(1);
        data.deviceItem = deviceItem;
        data.frameId = R.id.vlink_add_frame;
        fragment.setDataInfo(data);
        fragment.setLoginStatus(checkLogin);
        if (this.getActivity() == null) {
            return;
        }

        ((LinkDeviceAddActivity) this.getActivity()).showFragment(fragment, false);
    }

    /**
     * Decides what follows the firmware check. A blank name, or one equal to the SSID name, sends
     * the user to rename the device, and the result returns to onActivityResult under request code
     * 1. Otherwise the application's backupDevice is used: if it supports the voice service the
     * login check runs, else the activity finishes. A null backupDevice leaves the screen as it
     * is.
     */
    private void proceedToNextStep() {
        if (deviceItem == null) {
            if (getActivity() != null)
                getActivity().finish();
            return;
        }

        if (deviceItem.Name.trim().length() == 0 || deviceItem.Name.equals(deviceItem.ssidName)) {
            AppLog.e("BLE-SETUP", "come to rename");
            // The device is handed over through the static AliasSettingActivity.currentDevice,
            // wrapped as a upnp DeviceWFUPItem, rather than through the intent.
            AliasSettingActivity.currentDevice = new DeviceWFUPItem("upnp", deviceItem);
            Intent intent = new Intent(getActivity(), AliasSettingActivity.class);
            intent.putExtra("fromWPS", "fromWPS");
            startActivityForResult(intent, 1);
        } else {
            AppLog.e("BLE-SETUP", "choose resource");
            DeviceItem device = WAApplication.instance.backupDevice;
            if (device == null) {
                return;
            }

            AppLog.e("BLE-SETUP", "deviceItem.Name: " + device.Name
                    + ", IP: " + device.IP + ", alexa_ver: " + device.devStatus.alexa_ver);
            if (WAApplication.instance.backupDevice.devStatus.isSupportAmazonAlexa()) {
                checkAlexaLogin(device);
            } else {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Sets how many polls are allowed; restartPropertyCheck sets this to 4 before the first poll.
     */
    private int checkLimit = 2;
    private int checkAttempts = 0;

    private void restartPropertyCheck() {
        checkAttempts = 0;
        checkLimit = 4;
        requestDeviceProperty();
    }

    /**
     * initView calls this once, and the first poll runs 5000 ms later. Each poll without new
     * firmware schedules the next one 5000 ms after its answer, so four polls start at least 20
     * seconds after the view is built.
     */
    private void schedulePropertyCheck() {
        handler.postDelayed(() -> restartPropertyCheck(), 5000);
    }

    /**
     * Counts a poll that found no new firmware. With limit 4, attempts 1, 2 and 3 schedule another
     * poll. The fourth reaches the limit and ends the loop: message 2 if getInternet() returns 1,
     * otherwise message 6 for the offline notice and exit.
     */
    private void handleCheckRetry() {
        if (++checkAttempts >= checkLimit) {
            if (this.deviceItem.devStatus.getInternet() == 1) {
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(6);
            }
        } else {
            handler.postDelayed(() -> requestDeviceProperty(), 5000);
        }
    }

    /**
     * Applies only when the custom-font flag is on, and only the title label gets the configured
     * font.
     */
    private void applyFont() {
        if (FeatureFlags.customFontEnabled) {
            FontApplier.getInstance().applyFont(titleLabel, FontConfig.getInstance().getFont());
        }
    }

    private void updateTheme() {
        if (titleLabel != null) {
            titleLabel.setTextColor(ThemeColors.cardBackgroundColor);
        }
        applyViewTheme(rootView);
    }

    public void initUtils() {
        applyFont();
        updateTheme();
    }

    /**
     * Must run after rootView is inflated and while the fragment is attached to a
     * LinkDeviceAddActivity, because it casts getActivity() and reads deviceItem.devStatus. It
     * starts the poll loop through schedulePropertyCheck.
     */
    public void initView() {
        titleLabel = rootView.findViewById(R.id.tv_label0);
        toastInfoView = rootView.findViewById(R.id.toast_info);

        deviceItem = ((LinkDeviceAddActivity) this.getActivity()).getDeviceItem();
        if (titleLabel != null) {
            titleLabel.setText(SkinUtils.getString("adddevice_Checking_the_firmware_version___"));
            titleLabel.setTypeface(titleLabel.getTypeface(), Typeface.BOLD);
        }

        if (toastInfoView != null) {
            toastInfoView.setVisibility(View.GONE);
        }

        this.lastCheckCount = deviceItem.devStatus.update_check_count;
        schedulePropertyCheck();

    }

    public void bindSlots() {
    }

    /**
     * Handles the return from the rename screen (request code 1). With result code 2 it routes by
     * the first extra the data carries, checked in the order Alexa, tvs, DUEROS, or none of them.
     * Any other request or result goes to the network-switch check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 2) {
            AppLog.e("BLE-SETUP", "FragBLECheckUpgradeStatus coming back to choose resource");
            if (getActivity() == null) return;
            DeviceItem item = ((LinkDeviceAddActivity) this.getActivity()).getDeviceItem();
            if (item == null) return;

            if (data.hasExtra("Alexa")) {
                boolean checkLogin = data.getBooleanExtra("Alexa", false);
                // With the splash flag on, a logged-in result shows ready info and an AlexaSplash
                // extra opens the splash with its profile. Anything else shows ready info as not
                // logged in. With the flag off, the boolean is passed straight through.
                if (FeatureFlags.alexaSplashEnabled) {
                    AppLog.e("BLE-SETUP", "FragBLECheckUpgradeStatus alexa login:" + checkLogin);
                    if (checkLogin) {
                        showAlexaReadyInfo(item, true);
                    } else if (data.hasExtra("AlexaSplash")) {
                        AppLog.e("BLE-SETUP", "FragBLECheckUpgradeStatus goto AlexaSplash");
                        AlexaProfileInfo profileInfo = (AlexaProfileInfo)data.getSerializableExtra("AlexaSplash");
                        this.showAlexaSplash(item, profileInfo);
                    } else {
                        showAlexaReadyInfo(item, false);
                    }
                } else {
                    this.showAlexaReadyInfo(item, checkLogin);
                }
            } else if (data.hasExtra("tvs")) {
                DeviceLinkManager.getInstance().startLink(getActivity(), item);
            } else if (data.hasExtra("DUEROS")) {
                boolean checkDuerosLogin = data.getBooleanExtra("DUEROS", false);
                this.showDuerosReadyInfo(item, checkDuerosLogin);
            } else {
                // With no voice extra, the direct network-switch screen appears only when the flag
                // is on and WifiUtils.needsNetworkSwitch() returns true; otherwise the activity
                // finishes.
                if (FeatureFlags.directSwitchNetworkEnabled) {
                    if (WifiUtils.needsNetworkSwitch()) {
                        FragDirectSwitchNetwork_Android_O fragment = new FragDirectSwitchNetwork_Android_O();
                        ((LinkDeviceAddActivity) getActivity()).showFragment(fragment, false);
                    } else {
                        getActivity().finish();
                    }
                } else {
                    getActivity().finish();
                }
            }
        } else {
            if (FeatureFlags.directSwitchNetworkEnabled) {
                if (WifiUtils.needsNetworkSwitch()) {
                    FragDirectSwitchNetwork_Android_O fragment = new FragDirectSwitchNetwork_Android_O();
                    ((LinkDeviceAddActivity) getActivity()).showFragment(fragment, false);
                } else {
                    getActivity().finish();
                }
            } else {
                getActivity().finish();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_ble_check_upgrade_status, null);
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the front. An upgradeResult of 1 sends message 7 to leave the
        // flow, 0 sends message 2 to continue setup, and any other value does nothing here.
        AppLog.e("BLE-SETUP", "update Status:" + LinkDeviceAddActivity.upgradeResult);
        if (LinkDeviceAddActivity.upgradeResult == 1) {
            if (getActivity() == null) return;
            handler.sendEmptyMessage(7);

        } else if (LinkDeviceAddActivity.upgradeResult == 0) {
            handler.sendEmptyMessage(2);
        }
    }

}
