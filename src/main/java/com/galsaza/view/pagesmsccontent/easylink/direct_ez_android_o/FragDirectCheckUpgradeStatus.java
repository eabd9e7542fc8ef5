/*
 * Setup step that checks a newly linked device for a firmware update before the setup continues.
 * After a 5000 ms delay it polls the device properties every 5000 ms. A reported new version shows
 * a notice and launches the upgrade activity; otherwise, once the allowed polls run out, it
 * continues if the device is online or shows an offline notice. Continuing means renaming the
 * device or checking the Alexa account to pick the next fragment. All step changes go through the
 * handler's message codes, and onActivityResult routes the rename result onward.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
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
import com.styleables.voice.alexa.AlexaAccountHelper;
import com.styleables.tvs.DeviceLinkManager;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.firmware.FirmwareNameUtils;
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
import com.galsaza.view.pagesmsccontent.easylink.ble_link.views.FragBLEBase;

import config.FeatureFlags;
import config.ThemeColors;

public class FragDirectCheckUpgradeStatus extends FragBLEBase {
    private View rootView;
    private TextView labelView;
    private TextView toastView;

    /**
     * Taken from the hosting activity in initView. If it is null, the property poll is skipped and
     * the activity finishes at goToNextStep.
     */
    DeviceItem deviceItem = null;
    /**
     * Snapshot of update_check_count taken when the view is built. It only appears in the log line
     * when properties load, and stays -1 if there was no device.
     */
    private int lastCheckCount = -1;
    /**
     * Message codes: 1 shows the upgrade notice, then sends 3. Code 2 sends 4. Code 5 shows the
     * up-to-date notice, then sends 4. Code 6 shows the offline notice, then sends 7. Code 3
     * starts the upgrade activity, 4 runs goToNextStep, and 7 returns to device search or
     * finishes.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (1 == msg.what) {
                if (FragDirectCheckUpgradeStatus.this.getActivity() == null || toastView == null)
                    return;
                toastView.setVisibility(View.VISIBLE);
                toastView.setText(SkinUtils.getString("adddevice_This_update_contains_important_feature_upgrades__It_may_take_up_to_3_minutes_to_complete___"));
                // The notice animates alpha toward 1 over 5000 ms, and the flow moves on only in
                // onAnimationEnd, so the text stays up about five seconds.
                toastView
                        .animate()
                        .alpha(1f)
                        .setDuration(5000)
                        .setListener(
                                new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        AppLog.e("BLE-SETUP", "go upgrade");
                                        toastView.setVisibility(View.GONE);
                                        handler.sendEmptyMessage(3);
                                    }
                                });
            } else if (2 == msg.what) {
                handler.sendEmptyMessage(4);
            } else if (5 == msg.what) {
                if (toastView == null)
                    return;
                toastView.setVisibility(View.VISIBLE);
                toastView.setText(SkinUtils.getString("devicelist_Current_version_is_up_to_date"));
                toastView
                        .animate()
                        .alpha(1f)
                        .setDuration(5000)
                        .setListener(
                                new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        AppLog.e("BLE-SETUP", "current version is up to date");
                                        toastView.setVisibility(View.GONE);
                                        handler.sendEmptyMessage(4);
                                    }
                                });
            } else if (6 == msg.what) {
                if (toastView == null)
                    return;
                toastView.setVisibility(View.VISIBLE);
                toastView.setText(SkinUtils.getString("devicelist_Device_aren_t_online"));
                toastView
                        .animate()
                        .alpha(1f)
                        .setDuration(5000)
                        .setListener(
                                new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        AppLog.e("BLE-SETUP", "device are not online");
                                        toastView.setVisibility(View.GONE);
                                        handler.sendEmptyMessage(7);
                                    }
                                });
            } else if (3 == msg.what) {
                // The upgrade activity's outcome comes back through
                // LinkDeviceAddActivity.upgradeResult, which onResume reads when this fragment is
                // shown again.
                Intent it = new Intent(FragDirectCheckUpgradeStatus.this.getActivity(), DeviceUpgradeActivity.class);
                FragDirectCheckUpgradeStatus.this.getActivity().startActivity(it);
            } else if (4 == msg.what) {
                goToNextStep();
            } else if (7 == msg.what) {
                // With no known devices the flow restarts at device search; otherwise it just
                // closes the add-device activity.
                if (DeviceManager.getInstance().hasDevices() == false) {
                    ((LinkDeviceAddActivity) FragDirectCheckUpgradeStatus.this.getActivity()).gotoStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
                } else {
                    FragDirectCheckUpgradeStatus.this.getActivity().finish();
                }
            }
        }
    };

    /**
     * Number of property polls allowed before giving up. With 4 polls, requests go out at about 5,
     * 10, 15 and 20 seconds, and the fourth response without an update ends the check.
     */
    int maxCheckCount = 4;
    /**
     * Incremented by retryOrFinishCheck and reset to 0 by prepareStatusCheck.
     */
    int checkAttempts = 0;

    /**
     * Builds the Alexa splash fragment for the add-activity's frame, flags it as coming from this
     * link flow, and swaps it in. The host activity must be a non-null LinkDeviceAddActivity here.
     */
    final void openAmazonSplash(DeviceItem deviceItem, AlexaProfileInfo profileInfo) {
        FragAlexaSplash fragAlexaSplash = new FragAlexaSplash();
        DataInfo info = new DataInfo();
        info.deviceItem = deviceItem;
        info.frameId = R.id.vlink_add_frame;
        fragAlexaSplash.setDataInfo(info);
        fragAlexaSplash.setProfileInfo(profileInfo);
        fragAlexaSplash.setFromEzlink(true);
        ((LinkDeviceAddActivity) getActivity()).switchFragment(fragAlexaSplash, false);
    }

    private void queryAlexaUserInfo(DeviceItem item) {
        // The loading view is shown before the lookup, and AlexaAuthCallback hides it on every
        // outcome before posting its follow-up task.
        showLoadingView();
        AlexaAccountHelper.getUserInfo(item, new AlexaAuthCallback(this, item));
    }

    private void requestDeviceProperty() {
        // Without a device there is nothing to poll, so message 2 goes straight to the next step.
        if (this.deviceItem == null) {
            handler.sendEmptyMessage(2);
            return;
        }
        AppLog.e("BLE-SETUP", "requestDeviceProperty DeviceItem Info: " + this.deviceItem.toString());
        DeviceSettingAction.loadDeviceProperty(this.deviceItem,
                new DeviceSettingAction.DevicePropertyCallback() {
                    @Override
                    public void onError(Throwable te) {
                        if (te != null) {
                            AppLog.e("BLE-SETUP", "BLE connect success & get status failed: " + te.getMessage());
                        }

                        //Keep trying until we time out
                        retryOrFinishCheck();
                    }

                    @Override
                    public void onPropertyLoaded(String devName, DeviceProperty devProperty) {
                        AppLog.e("BLE-SETUP", "last check count:" + lastCheckCount + ", curr check count:" + devProperty.update_check_count);
                        // The decision reads the stored deviceItem's devStatus, not the loaded
                        // devProperty. A reported new version ends polling at once via message 1;
                        // anything else counts as one more attempt.
                        if (deviceItem.devStatus.hasNewVersion()) {
                            handler.sendEmptyMessage(1);
                        } else {
                            retryOrFinishCheck();
                        }
                    }
                });
    }

    /**
     * isLoginIn tells the ready screen whether the user is signed in. This is called from the
     * Alexa callback tasks and from onActivityResult.
     */
    final void openAlexaReadyInfo(DeviceItem deviceItem, boolean isLoginIn) {
        FragAmazonAlexaReadyInfo fragAlexaReadyInfo = new FragAmazonAlexaReadyInfo();
        DataInfo info = new DataInfo();
        info.deviceItem = deviceItem;
        info.frameId = R.id.vlink_add_frame;
        fragAlexaReadyInfo.setDataInfo(info);
        fragAlexaReadyInfo.setLoginIn(isLoginIn);
        fragAlexaReadyInfo.setFromEzlink(true);
        ((LinkDeviceAddActivity) getActivity()).switchFragment(fragAlexaReadyInfo, false);
    }

    private void openDuerosReadyInfo(DeviceItem item, boolean isLoginIn) {
        FragDuerosReadyInfo fragment = new FragDuerosReadyInfo();
        DuerosDataInfo info = new DuerosDataInfo(1);
        info.deviceItem = item;
        info.frameId = R.id.vlink_add_frame;
        fragment.setDataInfo(info);
        fragment.setLoginStatus(isLoginIn);
        // The fragment is built before this check, so when the fragment is detached the new screen
        // is simply dropped.
        if (getActivity() == null)
            return;
        ((LinkDeviceAddActivity) getActivity()).switchFragment(fragment, false);
    }

    private void goToNextStep() {
        // without a device item there is nothing left to set up, so finish
        if (deviceItem == null) {
            if (getActivity() != null)
                getActivity().finish();
            return;
        }

        // decide to rename or just exit
        if (0 == deviceItem.Name.trim().length() || deviceItem.Name.equals(deviceItem.ssidName)) {
            AppLog.e("BLE-SETUP", "come to rename");
            // The rename screen gets its device through this static field, wrapped with the "upnp"
            // tag.
            AliasSettingActivity.currentDevice = new DeviceWFUPItem("upnp", deviceItem);
            Intent intent = new Intent(getActivity(), AliasSettingActivity.class);
            intent.putExtra("fromWPS", "fromWPS");
            startActivityForResult(intent, 1);
        } else {
            AppLog.e("BLE-SETUP", "choose resource");
            // The Alexa branch uses the application's backupDevice rather than deviceItem. When it
            // is null the flow stops here with no screen change.
            DeviceItem device = WAApplication.instance.backupDevice;
            if (device == null)
                return;

            AppLog.e("BLE-SETUP", ("deviceItem.Name: " + device.Name + ", IP: " + device.IP + ", alexa_ver: " + device.devStatus.alexa_ver));

            if (WAApplication.instance.backupDevice.devStatus.isSupportAmazonAlexa()) {
                queryAlexaUserInfo(device);
            } else {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    }

    private void prepareStatusCheck() {
        // Resets the attempt count so each scheduled check starts a fresh series of polls.
        checkAttempts = 0;
        if (getActivity() == null)
            return;
        DeviceItem thisDevice = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
        // A device whose firmware parses to 3.6.6923 gets 6 polls instead of 4, which is about 10
        // more seconds of checking.
        if (thisDevice != null && FirmwareNameUtils.parseVersion(thisDevice.devStatus.firmware).equals("3.6.6923")) {
            maxCheckCount = 6;
        }
        requestDeviceProperty();
    }

    private void scheduleStatusCheck() {
        // The first poll starts 5000 ms after the view is built.
        handler.postDelayed(() -> prepareStatusCheck(), 5000);
    }

    private void retryOrFinishCheck() {
        checkAttempts++;
        // Earlier attempts re-request after 5000 ms. On the last one, getInternet() == 1 sends
        // message 2 to continue, and any other value sends message 6 for the offline notice.
        if (checkAttempts >= maxCheckCount) {
            // no more retries: go on if the device is online, otherwise report it as offline
            if (deviceItem.devStatus.getInternet() == 1) {
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(6);
            }
        } else {
            handler.postDelayed(() -> requestDeviceProperty(), 5000);
        }
    }

    private void applyFontIfEnabled() {
        if (FeatureFlags.customFontEnabled) {
            FontApplier.getInstance().applyFont(labelView, FontConfig.getInstance().getTypeface());
        }
    }

    private void updateTheme() {
        if (labelView != null) {
            labelView.setTextColor(ThemeColors.cardBackgroundColor);
        }

        updateViewTheme(rootView);
    }

    public void bindSlots() {

    }

    public void initUtils() {
        applyFontIfEnabled();
        updateTheme();
    }

    public void initView() {
        labelView = rootView.findViewById(R.id.tv_label0);
        toastView = rootView.findViewById(R.id.toast_info);

        // The cast assumes this fragment always lives in a LinkDeviceAddActivity.
        deviceItem = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
        if (labelView != null)
            labelView.setText(SkinUtils.getString("adddevice_Checking_the_firmware_version___"));
        if (toastView != null)
            toastView.setVisibility(View.GONE);

        if (deviceItem != null)
            lastCheckCount = deviceItem.devStatus.update_check_count;
        // Polling starts from view creation, so each newly built view schedules its own series.
        scheduleStatusCheck();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the rename screen, and result code 2 carries the voice assistant step
        // that follows. The extras are checked in the order Alexa, tvs, DUEROS.
        if (requestCode == 1 && resultCode == 2) {
            DeviceItem item = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
            if (item == null) {
                return;
            }

            if (data.hasExtra("Alexa")) {
                boolean isLoginIn = data.getBooleanExtra("Alexa", false);

                // With the splash flag on, a signed-out user sees the Amazon splash if a profile
                // came back in the AlexaSplash extra, and the not-logged-in ready screen if not.
                // With the flag off, the login flag goes straight to the ready screen.
                if (FeatureFlags.alexaSplashEnabled) {
                    if (isLoginIn) {
                        this.openAlexaReadyInfo(item, true);
                    } else {
                        if (data.hasExtra("AlexaSplash")) {
                            this.openAmazonSplash(item, (AlexaProfileInfo) data.getSerializableExtra("AlexaSplash"));
                        } else {
                            this.openAlexaReadyInfo(item, false);
                        }
                    }
                } else {
                    this.openAlexaReadyInfo(item, isLoginIn);
                }
            } else if (data.hasExtra("tvs")) {
                DeviceLinkManager.getInstance().startTvsSetup(this.getActivity(), item);
            } else if (data.hasExtra("DUEROS")) {
                this.openDuerosReadyInfo(item, data.getBooleanExtra("DUEROS", false));
            } else {
                // With no assistant extra, the network-switch screen comes first if the flag is on
                // and a switch is needed; otherwise the activity closes.
                if (FeatureFlags.switchNetworkEnabled && WifiUtils.needSwitchNetwork()) {
                    FragDirectSwitchNetwork_Android_O fragHappyEnd = new FragDirectSwitchNetwork_Android_O();
                    ((LinkDeviceAddActivity) getActivity()).switchFragment(fragHappyEnd, false);
                } else {
                    this.getActivity().finish();
                }
            }
        } else {
            // Any other request or result code ends the same way as a rename result with no
            // assistant extras.
            if (FeatureFlags.switchNetworkEnabled && WifiUtils.needSwitchNetwork()) {
                FragDirectSwitchNetwork_Android_O fragHappyEnd = new FragDirectSwitchNetwork_Android_O();
                ((LinkDeviceAddActivity) getActivity()).switchFragment(fragHappyEnd, false);
            } else {
                this.getActivity().finish();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_direct_check_upgrade_status, null);

        // initView already schedules the first status check, before bindSlots4StepPrevNext runs.
        initView();

        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (toastView != null) {
            // The listener is cleared before cancel so the end callback cannot send a follow-up
            // message. Removing all handler callbacks then drops pending polls and step messages,
            // so nothing touches a destroyed view.
            toastView.animate().setListener(null).cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.e("BLE-SETUP", "update Status:" + LinkDeviceAddActivity.upgradeResult);
        // An upgradeResult of 1 leads to message 7 (search or finish) and 0 leads to message 2
        // (next step). Any other value leaves the polling running.
        if (LinkDeviceAddActivity.upgradeResult == 1) {
            if (getActivity() == null)
                return;
            handler.sendEmptyMessage(7);

        } else if (LinkDeviceAddActivity.upgradeResult == 0) {
            handler.sendEmptyMessage(2);
        }
    }
}
