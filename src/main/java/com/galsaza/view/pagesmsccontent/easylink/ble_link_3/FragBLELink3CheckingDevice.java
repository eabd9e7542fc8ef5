/*
 * Runs the waiting page that follows BLE Wi-Fi provisioning and decides where setup goes next.
 * Polling runs on a worker thread that starts a once-per-second Timer, which looks for the device
 * by id or IP and reports back through uiHandler messages on the main thread. A match sends the
 * user to the OTA check or the rename screen. If nothing is found after 60 seconds, the page
 * either opens a network error page or fades in not-found hints, a cancel button and a tappable
 * label that queries the cloud for the device's state. The setters must run before onResume,
 * because onResume starts polling with deviceIp and deviceId.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.blekit.core.bond.BondManager;
import com.zentalia.ota.view.DeviceUpgradeActivity;
import com.zentalia.setup.RenameActivity;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.lp.ble.entity.BleDeviceInfo;
import com.lp.ble.manager.ApItem;
import com.lp.ble.manager.ApConnectManager;
import com.lp.ble.manager.LPBLEDeviceInfo;
import com.rxjava.rxlife.RxLife;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceNetStatusChecker;
import com.galsaza.model.DeviceProperty;
import com.galsaza.presenter.autotrack.BleSetupTrack;
import com.galsaza.presenter.autotrack.CustomDeviceInfo;
import com.galsaza.service.DeviceListManager;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.errordevice.ErrorDeviceManager;
import com.galsaza.utils.GsonHelper;
import com.galsaza.utils.ViewUtils2;
import com.galsaza.utils.WifiUtils;
import com.galsaza.utils.cloudRequest.model.CloudDeviceStates;
import com.galsaza.utils.cloudRequest.rxhttp.ApiRequest;
import com.galsaza.utils.device.ApSetupPrefs;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.utils.uuid.DeviceManagerUtil;
import com.galsaza.view.pagesmsccontent.devicerepair.DeviceRepairCallback;
import com.galsaza.view.pagesmsccontent.devicerepair.DeviceRepairDialog;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.FeatureFlags;
import config.ThemeColors;

import com.skin.SkinUtils;

import io.reactivex.functions.Consumer;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FragBLELink3CheckingDevice extends FragBLELink3Base {
    TextView label1, label2, label3;
    Button cancelButton;
    private Thread checkThread = null;
    private Timer timer;
    private String deviceIp = "";
    private String deviceId = "";
    private String rssiText = "";
    private String secondaryInfo = "";
    private String searchTarget = "";
    private ApItem apItem;
    private String deviceName;
    private BleDeviceInfo bleDevice;
    /**
     * Set once the 60-second not-found hints have been shown, so the timeout branch runs only once
     * while the timer keeps searching.
     */
    private boolean connectPromptShown = false;
    /**
     * When set by the caller, the first timeout tick also starts the device status check and the
     * log upload. It is then cleared so this happens only once.
     */
    private boolean needsRecheck = false;
    /**
     * Set when the repair dialog opens. From then on onPause and onResume no longer stop or
     * restart polling, and the found-device tracking report is skipped.
     */
    private boolean repairShown = false;

    /**
     * Base time for the elapsed seconds in tracking reports. It is separate from the local
     * startTime inside pollDeviceState.
     */
    public long startTime = 0;

    /**
     * Always runs pollDeviceState on a new Thread, because a Java Thread cannot be started twice.
     * stopChecking sets checkThread to null, so the null check below always passes after a
     * restart.
     */
    private void startCheckThread() {
        if (checkThread != null) {
            stopChecking();
        }
        if (checkThread == null) {
            checkThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    pollDeviceState(deviceIp, deviceId);
                }
            });
        }
        checkThread.start();
    }

    /**
     * true shows the searching state. false animates to the not-found state, and the early return
     * below keeps that animation from running more than once.
     */
    private void updateCheckingUi(boolean isChecking) {
        if (isChecking) {
            if (FeatureFlags.showNextWhileChecking) {
                showNextViewInVisible(rootView, false);
            }
            if (label1 != null) {
                label1.setText(String.format(SkinUtils.getString("newadddevice_Searching_for______"), searchTarget));
            }
            if (label2 != null) {
                label2.setText(SkinUtils.getString("adddevice_Keep_your_router__phone__and_device_close_to_each_other_"));
            }
            if (label3 != null) {
                label3.setText("");
            }
            if (cancelButton != null) {
                cancelButton.setText(SkinUtils.getString("adddevice_Cancel"));
                cancelButton.setVisibility(View.INVISIBLE);
            }
        } else {
            if (FeatureFlags.showNextWhileChecking) {
                showNextArrow(rootView, true);
            }
            if (cancelButton.getVisibility() == View.VISIBLE) {
                return;
            }
            // The animation goes from 1 down to 0 and back to 1 over 300 ms, so the texts can be
            // swapped while the labels are nearly invisible.
            ValueAnimator value = ValueAnimator.ofFloat(1f, 0f, 1f);
            value.setDuration(300L);
            value.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Truncates alpha to one decimal. For example, 0.57 becomes 5.7, then int 5,
                    // then 0.5. Steps of 0.1 keep the alpha <= 0.2 test stable near the dip.
                    float alpha = (int)(((float) animation.getAnimatedValue() * 10)) / 10.0f;

                    if (label2 != null) {
                        if (alpha <= 0.2) {
                            label2.setText(SkinUtils.getString("newadddevice_Your_device_has_already_connected_to_Wi_Fi_network__but_app_couldn_t_find_your_device_"));
                        }
                        label2.setAlpha(alpha);
                    }
                    if (label3 != null) {
                        if (alpha <= 0.2) {
                            label3.setText(SkinUtils.getString("newadddevice_Cound_not_find_your_device__"));
                        }
                        label3.setAlpha(alpha);
                    }
                    if (cancelButton != null) {
                        if (alpha <= 0.2) {
                            cancelButton.setVisibility(View.VISIBLE);
                        }
                        cancelButton.setAlpha(alpha);
                    }
                }
            });
            value.start();
        }
    }

    /**
     * Uploads the device log under the formatted uuid with the "blesetup" tag. RxLife ties the
     * request to this fragment's lifecycle, and both the result and any error are only logged.
     */
    private void uploadSetupLog() {
        ApiRequest.instance.uploadDeviceLog(DeviceManagerUtil.getInstance().formatUuid(deviceId), "blesetup")
                .as(RxLife.b(this))
                .b((Consumer<String>) respJson -> {
                           AppLogger.INSTANCE.debug("BLE-SETUP", "notifydevice.uploadLog:respJson=" + respJson);
                       },
                        error -> {
                            AppLogger.INSTANCE.info("BLE-SETUP", "notifydevice.uploadLog:error=" + error);
                        });
    }


    /**
     * All UI changes from the timer and cloud threads go through here. Message 1 shows the
     * not-found hints, 2 means the device was found, 3 opens the network error page, and 5 resumes
     * after the repair dialog.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                updateCheckingUi(false);
            } else if (msg.what == 2) {
                onDeviceFound();
            } else if (msg.what == 3) {
                if (getActivity() == null) {
                    return;
                }
                FragBLELink3ConnectErrorNetwork fragment = new FragBLELink3ConnectErrorNetwork();
                fragment.setApItemAndPassword(apItem, deviceName);
                fragment.setSsidAndDeviceId(deviceIp, deviceId);
                fragment.setDeviceName(searchTarget);
                fragment.setDeviceInfo(bleDevice);
                ((LinkDeviceAddActivity) getActivity()).showFragment(fragment, true);
            } else if (msg.what == 5) {
                startCheckThread();
                // If the device is already known, findDeviceAndProceed calls stopChecking. That
                // interrupts the new thread during its 3-second sleep, so no timer starts.
                findDeviceAndProceed(deviceId,deviceIp);
            }
        }
    };

    /**
     * Runs on the main thread once the device item has been stored on the activity. Without an
     * item the activity closes. Otherwise it reports, releases BLE resources and moves on.
     */
    private void onDeviceFound() {
        if (getActivity() == null) {
            return;
        }

        DeviceItem deviceItem = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();

        if (deviceItem == null) {
            getActivity().finish();
            return;
        } else {
            if (DeviceProperty.isMuzoMiniProject(deviceItem.project)) {
                reportHardwareInfo(deviceItem);
            }
        }

        if (FeatureFlags.bleSetupTrackEnabled) {
            if (!repairShown) {
                // The elapsed time is cast to int before dividing, so it is whole seconds. For
                // example, 45,300 ms gives 45.
                BleSetupTrack.INSTANCE.reportBleSetup(deviceItem, 1, (int) (System.currentTimeMillis() - startTime) / 1000, 12);
            }
        }

        if (!FeatureFlags.bleSetupTrackEnabled) {//发现设备
            releaseBleResources();
            goToOtaOrRename(deviceItem);
        } else {
            releaseBleResources();
            goToOtaOrRename(deviceItem);
        }
    }

    private void stopChecking() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (checkThread != null && checkThread.isAlive()) {
            checkThread.interrupt();
        }
        checkThread = null;
    }

    /**
     * Runs on checkThread. The 3-second sleep delays the first lookup. An interrupt during the
     * sleep, as stopChecking sends, returns before any timer is created.
     */
    private void pollDeviceState(String deviceIp, String deviceId) {
        if (timer != null) {
            timer.cancel();
        }
        try {
            Thread.sleep(3000);
        } catch (InterruptedException exception) {
            exception.printStackTrace();
            return;
        }
        // The timer's own clock starts after the sleep. It drives the 60-second timeout and the
        // 3-second minimum wait below.
        final long startTime = System.currentTimeMillis();

        timer = new Timer();
        // The first tick comes after 500 ms, then one every 1000 ms on the Timer's thread.
        // Cancelling from inside a task stops later ticks but lets the current one finish.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long NowTime = System.currentTimeMillis();
                // Once 60 s have passed without the prompt, the code checks once which failure
                // screen applies. The lookup below still runs in this same tick.
                if (NowTime - startTime > 60000 && !connectPromptShown) {
                    if (needsRecheck) {
                        needsRecheck = false;
                        startDeviceInfoRequest();
                    }
                    // Phone is not on the target Wi-Fi: show the network error page, else show the not-found hints
                    if (apItem == null || !WifiUtils.getConnectedSsid().equals(apItem.getDisplaySSID())) {
                        uiHandler.sendEmptyMessage(3);
                        stopChecking();
                        return;
                    } else {
                        connectPromptShown = true;
                        uiHandler.sendEmptyMessage(1);
                    }
                }

                // The device is looked up first by uuid and then by IP in DeviceManager. If
                // neither matches, the code falls back to DeviceListManager by uuid only.
                DeviceItem deviceItem = DeviceManager.getInstance().getDeviceByUuid(deviceId);

                if (deviceItem == null) {
                    deviceItem = DeviceManager.getInstance().getDeviceByIp(deviceIp);
                }

                if (deviceItem != null) {
                    if (getActivity() != null && getActivity() instanceof LinkDeviceAddActivity) {
                        ((LinkDeviceAddActivity) getActivity()).setDeviceItem(deviceItem);
                    }
                    stopChecking();

                    final int delay;
                    // Keeps the searching page on screen for at least about 3 s. A match 1.5 s
                    // after the timer starts waits another 3000 ms, while a match at 10 s proceeds
                    // at once.
                    if (NowTime - startTime > 3000) {
                        delay = 0;
                    } else {
                        delay = 3000;
                    }
                    uiHandler.sendEmptyMessageDelayed(2, delay);
                } else {
                    // This fallback stores the item only while the hosting activity is a
                    // LinkDeviceAddActivity. Otherwise polling simply goes on.
                    DeviceItem d = DeviceListManager.getInstance().getDeviceByUuid(deviceId);

                    if (d != null && getActivity() != null && getActivity() instanceof LinkDeviceAddActivity) {
                        ((LinkDeviceAddActivity) getActivity()).setDeviceItem(d);
                        stopChecking();
                        final int delay;
                        if (NowTime - startTime > 3000) {
                            delay = 0;
                        } else {
                            delay = 3000;
                        }
                        uiHandler.sendEmptyMessageDelayed(2, delay);
                    }
                }
            }
        }, 500, 1000);
    }

    /**
     * Only runs when setup tracking is enabled. The BLE bond is removed only if Wi-Fi saving is
     * enabled, and the AP connection is closed in either case.
     */
    private void releaseBleResources() {
        if (FeatureFlags.bleSetupTrackEnabled) {
            if (FeatureFlags.bleWifiSaveEnabled) {
                BondManager.getInstance().unbond();
            }
            ApConnectManager.getInstance().disconnect();
        }
    }

    /**
     * Created on first use by startDeviceInfoRequest and reused after that, so the callback is
     * registered only once.
     */
    DeviceNetStatusChecker deviceInfoChecker = null;

    /**
     * Handles a tap on the not-found label. It reuses or registers an error-device entry, with the
     * normalized uuid as its key and the formatted uuid in devStatus, then queries the cloud on a
     * new thread.
     */
    private void fetchCloudDeviceInfo() {
        DeviceItem device = ErrorDeviceManager.getInstance().getDevice(deviceId);
        if (device == null) {
            device = new DeviceItem();
            device.devStatus.uuid = DeviceManagerUtil.getInstance().formatUuid(deviceId);
            device.uuid = DeviceManagerUtil.getInstance().normalizeUuid(deviceId);
            device.IP = deviceIp;
            ErrorDeviceManager.getInstance().addDevice(device.uuid, device);
        }

        final DeviceItem target = device;

        new Thread(new Runnable() {
            // The device counts as online only if the result's connect status is "connected". A
            // response that cannot be parsed, or has no result, marks it offline. The cloud name
            // is used only when the item has no name yet.
            private void onCloudResponse(DeviceItem target,String respJson){
                AppLogger.INSTANCE.debug("BLE-SETUP", "getCloudDeviceInfo:respJson= " + respJson);
                CloudDeviceStates deviceInfo = GsonHelper.Companion.getInstance().fromJson(respJson, CloudDeviceStates.class);

                if (deviceInfo != null && deviceInfo.getResult() != null) {
                    target.cloudDeviceStates = deviceInfo;
                    if (TextUtils.isEmpty(target.Name)) {
                        target.Name = StringUtils2.decodeHex(deviceInfo.getResult().getData().getDeviceName());
                    }
                    if (TextUtils.equals(deviceInfo.getResult().getConnectStatus(), "connected")) {
                        target.bOfflineDevice = false;
                    } else {
                        target.bOfflineDevice = true;
                    }
                } else {
                    target.bOfflineDevice = true;
                }
                showRepairOrOffline(target);
            }

            // A failed query counts as offline, so the user still gets the help page instead of
            // nothing.
            private void onCloudError(DeviceItem target,Throwable error){
                target.bOfflineDevice = true;
                AppLogger.INSTANCE.error("BLE-SETUP",
                        "getCloudDeviceInfo:error=" + error);
                showRepairOrOffline(target);
            }

            @Override
            public void run() {
                ApiRequest.instance.queryDeviceState(deviceId).subscribe(
                        (Consumer<String>) respJson -> onCloudResponse(target,respJson),
                        (Consumer<Throwable>) error -> onCloudError(target,error));
            }
        }).start();
    }

    /**
     * Each call starts a new asynchronous status check and a log upload. The status result feeds
     * fillAutoTrackInfo.
     */
    private void startDeviceInfoRequest() {
        if (deviceInfoChecker == null) {
            deviceInfoChecker = new DeviceNetStatusChecker();
            deviceInfoChecker.setCallback(info -> fillAutoTrackInfo(info));
        }
        deviceInfoChecker.checkStatusAsync(deviceId, deviceIp);
        uploadSetupLog();
    }

    /**
     * Stores the hardware mode preference. A failed request or unparsable JSON stores "1", and
     * source "1" stores "3". Any other reply stores the "hardware" value, or an empty string if it
     * is missing. A null or non-HttpResult reply stores nothing.
     */
    private void reportHardwareInfo(DeviceItem device) {
        DeviceSettingAction.getNewAudioOutputHardwareMode(device, new NoOpCallback() {
            @Override
            public void onFailure(Exception Error) {
                super.onFailure(Error);
                ApSetupPrefs.DeviceHardwareHelper.setHardwareMode("1");
            }

            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                if (result != null && result instanceof HttpResult) {
                    HttpResult httpResult = (HttpResult)result;
                    String s = httpResult.message;
                    try {
                        JSONObject object = new JSONObject(s);
                        String source = object.has("source") ? object.getString("source") : "";
                        String hardwareVersion = object.has("hardware") ? object.getString("hardware") : "";
                        if (TextUtils.equals(source, "1")) {
                            ApSetupPrefs.DeviceHardwareHelper.setHardwareMode("3");
                        } else {
                            ApSetupPrefs.DeviceHardwareHelper.setHardwareMode(hardwareVersion);
                        }
                    } catch (JSONException e) {
                        ApSetupPrefs.DeviceHardwareHelper.setHardwareMode("1");
                    }
                }
            }
        });
    }

    /**
     * Leaves setup for one of two screens. Both branches finish the host activity, so setup cannot
     * be resumed with the back button.
     */
    private void goToOtaOrRename(DeviceItem deviceItem) {
        if (deviceItem == null) {
            getActivity().finish();
            return;
        }

        // Wi-Fi is saved before leaving, only for a paired BLE device (as FragBLELink3Connecting does).
        if (FeatureFlags.bleWifiSaveEnabled && bleDevice != null && bleDevice.isPaired()) {
            saveWifiCredentials(deviceItem.IP);
        }

        // When renaming after setup is enabled, the OTA check is skipped.
        if (FeatureFlags.renameAfterSetup) {
            startActivity(new Intent(getActivity(), RenameActivity.class));
            getActivity().finish();
            return;
        }

        // These extras open the upgrade screen in check-for-update mode and mark it as coming from
        // setup.
        Intent intent = new Intent(getActivity(), DeviceUpgradeActivity.class);
        intent.putExtra("ZENTALIA_OTA_VIEW", "ZENTALIA_CHECK_FOR_UPDATE");
        intent.putExtra("ZENTALIA_OTA_FROM_SETUP", true);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Adds the uuid from the BLE device's common info when that chain is present. It also adds the
     * RSSI, using 0 when the stored text is not an integer, then sends the setup report.
     */
    private void fillAutoTrackInfo(CustomDeviceInfo deviceInfo) {
        if (bleDevice != null) {
            LPBLEDeviceInfo bleInfo = bleDevice.getDeviceInfo();
            if (bleInfo != null) {
                LPBLEDeviceInfo.CommonInfo commonInfo = bleInfo.getCommonInfo();
                if (commonInfo != null) {
                    deviceInfo.setUuid(commonInfo.getUuid());
                }
            }
        }

        if (StringUtils2.isInteger(rssiText)) {
            deviceInfo.setRssi(StringUtils2.parseIntSafe(rssiText));
        } else {
            deviceInfo.setRssi(0);
        }
        BleSetupTrack.INSTANCE.reportSetup(deviceInfo, 0, (int) (System.currentTimeMillis() - startTime) / 1000, 10);
    }

    /**
     * Used after the repair dialog closes. The lookup order matches the timer's, but a miss here
     * goes back through onClickPrev instead of waiting longer.
     */
    private void findDeviceAndProceed(String deviceId, String deviceIp) {
        DeviceItem deviceItem = DeviceManager.getInstance().getDeviceByUuid(deviceId);
        if (deviceItem == null) {
            deviceItem = DeviceManager.getInstance().getDeviceByIp(deviceIp);
        }
        if (deviceItem != null) {
            if (getActivity() != null && getActivity() instanceof LinkDeviceAddActivity) {
                ((LinkDeviceAddActivity) getActivity()).setDeviceItem(deviceItem);
            }
            stopChecking();
            // The 500 ms delay lets this method return before onDeviceFound runs on the main
            // thread.
            uiHandler.sendEmptyMessageDelayed(2, 500);
        } else {
            DeviceItem d = DeviceListManager.getInstance().getDeviceByUuid(deviceId);
            if (d != null && getActivity() != null && getActivity() instanceof LinkDeviceAddActivity) {
                ((LinkDeviceAddActivity) getActivity()).setDeviceItem(d);
                stopChecking();
                uiHandler.sendEmptyMessageDelayed(2, 500);
            } else {
                onClickPrev();
            }
        }
    }

    /**
     * Called from the cloud query thread. The activity is checked again inside the posted Runnable
     * because it may be gone by the time the main thread runs it.
     */
    private void showRepairOrOffline(DeviceItem deviceItem) {
        if (getActivity() == null) {
            return;
        }

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                // An offline device gets the help page fragment, and polling is left as it was.
                if (deviceItem != null && deviceItem.bOfflineDevice) {
                    FragBLELink3HelperH5 helper = new FragBLELink3HelperH5();
                    helper.setUrl("https://help.example/support/solutions/articles/72000531116?from_type=app");
                    ((LinkDeviceAddActivity) getActivity()).showFragment(helper, true);
                    return;
                }
                // Polling stops before the dialog opens. repairShown then keeps onResume from
                // starting it again while the dialog is up.
                stopChecking();
                repairShown = true;
                DeviceRepairDialog dialog = new DeviceRepairDialog(getActivity());
                dialog.setDeviceItem(deviceItem);
                dialog.setUserTriggered(true);
                dialog.setRecoverId(BleSetupTrack.INSTANCE.getActionId());
                // The dialog cannot be cancelled by back or an outside tap. Both of its callbacks
                // send message 5, so either choice resumes the search.
                dialog.setCancelable(false);
                dialog.setSecondaryCallback(new DeviceRepairCallback() {
                    @Override
                    public void onConfirm(Object data) {
                        uiHandler.sendEmptyMessage(5);
                    }

                    @Override
                    public void onCancel() {
                        uiHandler.sendEmptyMessage(5);
                    }
                });
                dialog.hideDialog();
            }
        });
    }

    /**
     * Saves the Wi-Fi settings on the device at the given IP. Success and failure are only logged
     * and do not change where setup goes.
     */
    private void saveWifiCredentials(String deviceIp) {
        DeviceSettingAction.saveWifi(deviceIp, new NoOpCallback() {
            @Override
            public void onFailure(Exception Error) {
                super.onFailure(Error);
                AppLogger.INSTANCE.error("BLE-SETUP", "FragBLELink3Connecting:checkSuccess:saveWiFi failed:"+ Error.getLocalizedMessage());
            }

            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                AppLogger.INSTANCE.info("BLE-SETUP", "FragBLELink3Connecting:checkSuccess:saveWiFi success");
            }
        });
    }

    /**
     * Must be called before the fragment resumes. searchTarget goes into the searching label and
     * is passed on as the device name to the network error page.
     */
    public void setDeviceDetails(String ip, String id, String rssi, String title, String subtitle) {
        deviceIp = ip;
        deviceId = id;
        rssiText = rssi;
        searchTarget = title;
        secondaryInfo = subtitle;
    }

    public void setBleDevice(BleDeviceInfo bleDevice) {
        this.bleDevice = bleDevice;
    }

    public void setApItem(ApItem apItem) {
        this.apItem = apItem;
    }

    public void setNeedsRecheck(boolean needsRecheck) {
        this.needsRecheck = needsRecheck;
    }

    /**
     * label3 and cancelButton are assigned in initView, which onCreateView calls first, so the
     * listeners attach to real views.
     */
    @Override
    public void bindSlots() {
        super.bindSlots();

        // The underlined label only becomes meaningful after the not-found animation swaps its
        // text. A tap starts the cloud state query.
        if (label3 != null) {
            ViewUtils2.setUnderline(label3);
            label3.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("CheckResult")
                @Override
                public void onClick(View v) {
                    fetchCloudDeviceInfo();
                }
            });
        }

        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() == null) {
                        return;
                    }
                    // Cancel goes through the same back logic as the header's previous button.
                    FragBLELink3CheckingDevice.this.onClickPrev();
                }
            });
        }
    }

    /**
     * Runs after initView, so the themed colors apply to label views that already exist.
     */
    @Override
    public void initUtils() {
        super.initUtils();
        applyTheme(rootView);
        if (label1 != null) {
            label1.setTextColor(ThemeColors.cardBackgroundColor);
        }
        if (label2 != null) {
            label2.setTextColor(ThemeColors.hintTextColor);
        }
        if (label3 != null) {
            label3.setTextColor(ThemeColors.highlightColor);
        }
    }

    /**
     * Looks up the views and shows the searching state with the header's previous and next
     * controls hidden. This leaves cancel, shown later, as the way out.
     */
    @Override
    public void initView() {
        super.initView();
        label1 = (TextView) rootView.findViewById(R.id.tv_label1);
        label2 = (TextView) rootView.findViewById(R.id.tv_label2);
        label3 = (TextView) rootView.findViewById(R.id.tv_label3);
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);

        setHeaderTitle(rootView, SkinUtils.getString("adddevice_Please_wait"));
        showNextViewInVisible(rootView, false);
        showHeaderTitleView(rootView, true);
        showPrevViewInVisible(rootView, false);
        updateCheckingUi(true);
    }

    /**
     * Finishes the activity if DeviceManager already knows any device. Otherwise it goes back to
     * the device search step of the add flow.
     */
    @Override
    public void onClickPrev() {
        super.onClickPrev();

        if (getActivity() == null) {
            return;
        }

        if (DeviceManager.getInstance().hasDevices()) {
            getActivity().finish();
        } else {
            ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
        }
    }

    /**
     * The order matters here: views are found first, then listeners and theme are applied, then
     * step navigation is wired, then the page is marked ready.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_blelink3_checking_device, null);
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        onPageReady();
        return rootView;
    }

    /**
     * While the page is in the background, keep-screen-on is cleared and polling stops, unless the
     * repair dialog owns the flow.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (!repairShown) {
            stopChecking();
        }
    }

    /**
     * Keeps the screen on while the page is visible. Polling restarts from the beginning, with the
     * 3-second sleep and a new 60-second window, unless the repair dialog is showing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (!repairShown) {
            startCheckThread();
        }
    }
}
