/*
 * Checks whether a device has new firmware and moves the user on from the checking page. onResume
 * picks the route: a device already in "ota" state or reporting a new version goes straight to the
 * upgrade flow, and otherwise the cloud version check runs and decides between moving on and
 * polling the device every 2.5 seconds on a Timer. Each poll reads the device's properties or its
 * download status, and each outcome stops pending work and then shows the OTA page, the release
 * notes, the no-update page or the activity's next step. The deviceInfoMode flag switches those
 * endings between the Device Info entry and the upgrade activity. onPause stops polling and drops
 * the handler, so no step is posted while paused.
 */
package com.zentalia.ota.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.firmware.update.UpdateTask;
import com.zentalia.ota.flow2.OTA2Fragment;
import com.zentalia.ota.model.OtaConfig;
import com.zentalia.ota.model.OtaStatus;
import com.zentalia.ota.presenter.OtaUpdateListener;
import com.rxjava.rxlife.RxLife;
import com.skin.SkinUtils;
import com.skin.SkinViewHelper;
import com.skin.font.LPFontUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.utils.ClickableTextBuilder;
import com.galsaza.utils.HtmlUtils;
import com.galsaza.utils.cloudRequest.model.CheckFWResp;
import com.galsaza.utils.cloudRequest.rxhttp.ApiRequest;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.FeatureFlags;
import config.ThemeColors;

import java.text.DateFormat;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class CheckForUpdateFragment extends BaseOTAFragment {

    /**
     * Main-looper handler created in onResume and set to null in onPause; the step helpers skip
     * their post while it is null, so results arriving after a pause do not navigate.
     */
    private Handler handler;
    /**
     * cancelPendingTasks cancels this timer and sets it to null, so the next startPolling builds a
     * fresh one.
     */
    private Timer pollTimer;
    private TextView titleView;
    private TextView hintView;
    private TextView toastView;
    DeviceItem deviceItem = null;
    private boolean deviceInfoMode = false;
    /**
     * Device's update_check_count taken in onResume as the baseline for spotting that the device
     * ran new checks; it stays -1 if onResume saw no device status.
     */
    private int oldCheckCount = -1;
    /**
     * First entry of the last cloud version check, reused by startUpgradeFlow and passed to the
     * release-notes page.
     */
    private CheckFWResp.Result firmwareResult = null;
    /**
     * Consecutive property-read failures; reset on every successful read, and onCheckFailed fires
     * once it reaches maxFailCount.
     */
    private int failCount = 0;
    private int maxFailCount = 3;
    /**
     * Lets sendRemoteUpdateStart run only on the first qualifying property response of this
     * fragment instance.
     */
    private boolean firstCheck = true;

    /**
     * Stops both kinds of pending work, the poll timer and anything queued on the handler. Callers
     * run it before posting their own next step, so that step is not removed along with the rest.
     */
    private void cancelPendingTasks() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * In deviceInfoMode a missing cloud result ends straight on the no-update page. Otherwise the
     * first poll runs at once and the rest every 2500 ms on the timer's thread.
     */
    private void startPolling(CheckFWResp.Result result) {
        if (deviceInfoMode) {
            if (result == null) {
                showNoUpdatePage();
                return;
            }
        }
        if (pollTimer == null) {
            pollTimer = new Timer();
        }
        pollTimer.schedule(new TimerTask() {
            // The counter lives in the task, so each startPolling call starts counting again at 1.
            AtomicInteger count = new AtomicInteger(1);

            @Override
            public void run() {
                AppLog.error("FIRMWARE-UPDATE", "check for update:" + count.get());
                // getAndAdd returns the value before incrementing, so ticks 1 through 8 poll and
                // the ninth tick, 8 × 2500 = 20000 ms after the start, ends polling: next page if
                // the device reports internet status 1, timeout otherwise.
                if (count.getAndAdd(1) > 8) {
                    if (deviceItem != null && deviceItem.devStatus != null && deviceItem.devStatus.getInternet() == 1) {
                        scheduleNextPage();
                    } else {
                        scheduleTimeout();
                    }

                } else {
                    // Device Info polls only read properties; the upgrade flow reads the download
                    // status on devices with bHasgc4aVer and the properties on the rest.
                    if (deviceInfoMode) {
                        requestDeviceProperty(deviceItem);
                    } else {
                        if (deviceItem != null && deviceItem.devStatus != null && deviceItem.devStatus.bHasgc4aVer) {
                            checkDownloadStatus(deviceItem);
                        } else {
                            requestDeviceProperty(deviceItem);
                        }
                    }
                }
            }
        }, 0, 2500);
    }

    private void requestFirmwareVersion() {
        // A device status with an empty uuid skips the cloud request and polls with no result
        // instead.
        if (deviceItem != null && deviceItem.devStatus != null && TextUtils.isEmpty(deviceItem.devStatus.uuid)) {
            startPolling(null);
            return;
        }
        ApiRequest.Companion.checkFirmwareVersion(deviceItem)
                .as(RxLife.b(this))
                .subscribe(
                        resp -> handleFwVersionResponse(resp),
                        error -> handleFwVersionError(error)
                );
    }

    private void showNoUpdatePage() {
        // Added into activity_container, not swapped into the OTA container that showOtaFragment
        // uses.
        ChecNoUpdate checkNoUpdate = new ChecNoUpdate();
        FragmentUtils.addFragment(getActivity(), R.id.activity_container, checkNoUpdate, false);
    }

    /**
     * Stops polling, then starts an UpdateTask with timings parsed from the stored firmware and
     * MCU versions; completion and failure both move on through scheduleNextPage. Without an
     * activity or a device it counts as a failed check.
     */
    private void startFirmwareUpdate() {
        if (getActivity() != null && deviceItem != null) {
            String name = deviceItem.Name;
            cancelPendingTasks();
            OtaConfig config = OtaConfig.loadVersions(getActivity());
            // parseTimings builds a new config from the two loaded version strings, and that
            // config replaces the loaded one.
            config = OtaConfig.parseTimings(config.firmwareVersion, config.mcuVersion);
            long estimatedUpdateTime = config.fwRebootTime;
            UpdateTask updateTask = new UpdateTask(deviceItem, config,
                    new OtaUpdateListener() {

                        @Override
                        public void onProgress(OtaStatus status) {

                        }

                        @Override
                        public void onUpdateComplete(OtaStatus status, DeviceItem dev) {
                            scheduleNextPage();
                        }

                        @Override
                        public void onUpdateFailed(OtaStatus status) {
                            scheduleNextPage();
                        }
                    });
            updateTask.start();

            // While paused the handler is null and the title and hint are not changed, but the
            // update task has already started.
            if (handler == null)
                return;
            handler.post(() -> showUpdatingText(name));

        } else {
            onCheckFailed();
        }
    }

    /**
     * A failed check ends where a normal finish does: the no-update page in Device Info mode, the
     * activity's next step otherwise. Polling is cancelled first, so no later tick repeats the
     * ending.
     */
    private void onCheckFailed() {
        cancelPendingTasks();

        if (deviceInfoMode) {
            AppLog.error("FIRMWARE-UPDATE", "failed go to No Update");
            showNoUpdatePage();
        } else {
            AppLog.error("FIRMWARE-UPDATE", "failed next page");
            advanceUpgradeFlow();
        }
    }

    /**
     * Asks the device itself over HTTP for its ROM download status; a transport error and a result
     * that is not an HttpResult both count as a failed check.
     */
    private void checkDownloadStatus(final DeviceItem deviceItem) {
        if (deviceItem == null) {
            return;
        }
        HttpClient httpTool = HttpClient.forDevice(deviceItem);
        String cmd = HttpClient.buildDeviceUrl(deviceItem) + "getMvRomDownloadStatus";
        // Feature flag 102 or a device reporting bHasgc4aVer selects the V2 status command.
        // startPolling calls this only for bHasgc4aVer devices, so that path always uses V2.
        if (FeatureFlags.featureFlag102) {
            cmd = HttpClient.buildDeviceUrl(deviceItem) + "getMvRomDownloadV2Status";
        } else {
            if (deviceItem != null && deviceItem.devStatus != null && deviceItem.devStatus.bHasgc4aVer) {
                cmd = HttpClient.buildDeviceUrl(deviceItem) + "getMvRomDownloadV2Status";
            }
        }
        httpTool.get(cmd, new NoOpCallback() {
            @Override
            public void onError(Exception error) {
                AppLog.error("FIRMWARE-UPDATE", "getDownloadStatus onFailure " + error.getLocalizedMessage());
                onCheckFailed();

            }

            @Override
            public void onSuccess(Object result) {
                if (result != null && result instanceof HttpResult) {
                    HttpResult _result = (HttpResult) result;
                    AppLog.error("FIRMWARE-UPDATE", "getDownloadStatus onSuccess " + _result.message);
                    OtaStatus status = OtaStatus.fromJson(_result.message);
                    int state = status.getStatus();
                    // 8 means the download has finished
                    if (state != 8) {
                        startFirmwareUpdate();
                    }
                } else {
                    onError(new Exception("err"));
                }
            }
        });
    }

    /**
     * A null device fails at once. Errors fail the check only after maxFailCount in a row, letting
     * the timer retry in between: error, error, success, error leaves failCount at 1 and the check
     * still running.
     */
    private void requestDeviceProperty(DeviceItem deviceItem) {
        if (deviceItem == null) {
            onCheckFailed();
            return;
        }
        DeviceSettingAction.loadDeviceProperty(deviceItem, new DeviceSettingAction.DevicePropertyCallback() {
            @Override
            public void onError(Throwable error) {
                AppLog.error("FIRMWARE-UPDATE", "requestDeviceProperty onFailed:" + error);
                failCount++;
                if (failCount >= maxFailCount) {
                    onCheckFailed();
                }
            }

            @Override
            public void onPropertyLoaded(String uuid, DeviceProperty prop) {
                failCount = 0;
                if (prop == null) {
                    onCheckFailed();
                    return;
                }
                AppLog.error("FIRMWARE-UPDATE", "requestDeviceProperty update_check_count:" + prop.update_check_count + "  hasNewVersion:" + prop.hasNewVersion() + "  dev_state:" + prop.dev_state);

                // A device in "ota" state or reporting a new version enters the upgrade flow,
                // which cancels polling.
                if ("ota".equals(prop.dev_state) || prop.hasNewVersion()) {
                    startUpgradeFlow();
                } else {
                    // In Device Info mode, or when the property date lies within 24 hours of now,
                    // only the first such response triggers sendRemoteUpdateStart.
                    if (deviceInfoMode || isWithinOneDay(prop.date)) {
                        if (firstCheck) {
                            firstCheck = false;
                            sendRemoteUpdateStart();
                            sendRemoteUpdateStart();
                        }
                    }
                    // Two or more checks run by the device since onResume end the wait. With a
                    // baseline of 5 and a reported 7 the difference is 2, so the next page
                    // follows; with the -1 default a reported 1 already qualifies.
                    if (prop.update_check_count - oldCheckCount >= 2) {
                        AppLog.error("FIRMWARE-UPDATE", "requestDeviceProperty update_check_count - oldCheckCount >= 2 直接进入下一步");
                        scheduleNextPage();
                    }
                }
            }

        });
    }

    private void showReleaseNotes() {
        FragReleaseNotes frag = new FragReleaseNotes();
        frag.setCheckResult(firmwareResult);
        FragmentUtils.addFragment(getActivity(), R.id.activity_container, frag, false);
    }

    /**
     * Parses the date with the yyyy:MM:dd pattern and takes the span to now in hours (unit 60 × 60
     * × 1000 ms). The sign is dropped, so a span of 23 hours either way counts and 30 does not.
     */
    private boolean isWithinOneDay(String updateTime) {
        DateFormat localFormat = TimeUtils.getSafeDateFormat("yyyy:MM:dd");
        long diff = TimeUtils.getTimeSpanByNow(updateTime, localFormat, 60 * 60 * 1000);
        return Math.abs(diff) < 24;
    }

    /**
     * An unusable reply or a first entry with a nonzero code still polls the device with no
     * result. newOta "no" moves on without polling, and any other value polls with the result
     * kept. Only the first result entry is read.
     */
    private void handleFwVersionResponse(String respJson) {
        AppLog.info("FIRMWARE-UPDATE", "checkFwVersion:respJson=" + respJson);

        CheckFWResp resp = GsonUtils.fromJson(respJson, CheckFWResp.class);
        AppLog.info("FIRMWARE-UPDATE", "checkFwVersion:resp=" + resp);
        if (resp == null || resp.getCode() != 0 || resp.getResult() == null || resp.getResult().isEmpty()) {
            startPolling(null);
            return;
        }
        firmwareResult = resp.getResult().get(0);
        if (firmwareResult == null || firmwareResult.getCode() != 0) {
            startPolling(null);
        } else if (TextUtils.equals(firmwareResult.getNewOta(), "no")) {
            scheduleNextPage();
        } else {
            startPolling(firmwareResult);
        }
    }

    /**
     * A failed request falls back to polling with no result, which in Device Info mode shows the
     * no-update page.
     */
    private void handleFwVersionError(Throwable error) {
        AppLog.error("FIRMWARE-UPDATE", "checkFwVersion:error=" + error);
        startPolling(null);
    }

    private void showUpdatingText(String name) {
        if (titleView != null)
            titleView.setText(SkinUtils.translate("Updating " + name + " speaker"));

        if (hintView != null)
            hintView.setText(SkinUtils.translate("The latest " + name + " Speaker software is being installed."));
    }

    /**
     * Reached through scheduleNextPage on the main thread; clears the toast, then ends like
     * onCheckFailed.
     */
    private void proceedAfterCheck() {
        if (toastView != null) {
            toastView.setVisibility(View.INVISIBLE);
            toastView.setText("");
        }
        if (deviceInfoMode) {
            AppLog.error("FIRMWARE-UPDATE", "go to No Update");
            showNoUpdatePage();
        } else {
            AppLog.error("FIRMWARE-UPDATE", "next page");
            advanceUpgradeFlow();
        }
    }

    /**
     * Device Info counterpart of handleFwVersionResponse: an unusable reply, a nonzero entry code
     * and newOta "no" all show the no-update page, and only an available update opens the release
     * notes.
     */
    private void handleDeviceInfoResponse(String respJson) {
        AppLog.info("FIRMWARE-UPDATE", "deviceinfo checkFwVersion:respJson=" + respJson);
        CheckFWResp resp = GsonUtils.fromJson(respJson, CheckFWResp.class);
        AppLog.info("FIRMWARE-UPDATE", "deviceinfo  checkFwVersion:resp=" + resp);
        if (resp == null || resp.getCode() != 0 || resp.getResult() == null || resp.getResult().isEmpty()) {
            showNoUpdatePage();
            return;
        }
        firmwareResult = resp.getResult().get(0);
        if (firmwareResult == null || firmwareResult.getCode() != 0) {
            showNoUpdatePage();
        } else if (TextUtils.equals(firmwareResult.getNewOta(), "no")) {
            showNoUpdatePage();
        } else {
            showReleaseNotes();
        }
    }

    private void handleDeviceInfoError(Throwable error) {
        AppLog.error("FIRMWARE-UPDATE", "deviceinfo  checkFwVersion:error=" + error);
        showNoUpdatePage();
    }

    /**
     * Flag 198 picks OTA2Fragment over OTAFragment, the same choice DeviceUpgradeActivity makes
     * when it opens an OTA page itself.
     */
    private void showOtaPage() {
        if (toastView != null) {
            toastView.setVisibility(View.INVISIBLE);
            toastView.setText("");
        }
        AppLog.error("FIRMWARE-UPDATE", "to ota page");
        if (FeatureFlags.featureFlag198) {
            showOtaFragment(new OTA2Fragment(), false);
        } else {
            showOtaFragment(new OTAFragment(), false);
        }
    }

    /**
     * Ends the same way as a finished check; it differs from proceedAfterCheck only in what it
     * logs.
     */
    private void onCheckTimeout() {
        if (toastView != null) {
            toastView.setVisibility(View.INVISIBLE);
            toastView.setText("");
        }
        if (deviceInfoMode) {
            AppLog.error("FIRMWARE-UPDATE", "timeout go to No Update");
            showNoUpdatePage();
        } else {
            AppLog.error("FIRMWARE-UPDATE", "timeout next page");
            advanceUpgradeFlow();
        }
    }

    /**
     * Cancels first and then posts, so cancelPendingTasks cannot remove this post. When it is
     * called from a timer tick, the page switch still runs on the main thread.
     */
    private void scheduleNextPage() {
        cancelPendingTasks();
        if (handler == null)
            return;
        handler.post(this::proceedAfterCheck);
    }

    /**
     * Polling is cancelled either way. Device Info mode shows the release notes from a cached
     * cloud result or fetches one first; the upgrade flow posts the OTA page.
     */
    private void startUpgradeFlow() {
        cancelPendingTasks();
        if (deviceInfoMode) {
            if (firmwareResult == null) {
                // An empty uuid cannot be checked in the cloud; with deviceInfoMode set,
                // startPolling(null) shows the no-update page instead of polling.
                if (deviceItem != null && deviceItem.devStatus != null && TextUtils.isEmpty(deviceItem.devStatus.uuid)) {
                    startPolling(null);
                    return;
                }
                ApiRequest.Companion.checkFirmwareVersion(deviceItem)
                        .as(RxLife.b(this))
                        .subscribe(
                                resp -> handleDeviceInfoResponse(resp),
                                error -> handleDeviceInfoError(error)
                        );
            } else {
                showReleaseNotes();
            }
        } else {
            if (handler == null)
                return;
            handler.post(this::showOtaPage);
        }
    }

    private void advanceUpgradeFlow() {
        // Needs an attached activity; proceedToNextStep then acts only inside
        // DeviceUpgradeActivity.
        if (getActivity() == null) {
            return;
        }
        proceedToNextStep();
    }

    private void sendRemoteUpdateStart() {
        if (deviceItem == null) {
            return;
        }
        // The reply is only logged; neither success nor failure changes the check.
        DeviceSettingAction.getRouterInfo(deviceItem, new NoOpCallback() {
            @Override
            public void onError(Exception error) {
                AppLog.error("FIRMWARE-UPDATE", "getMvRemoteUpdateStartCheck onFailed:" + error);
            }

            @Override
            public void onSuccess(Object result) {
                AppLog.error("FIRMWARE-UPDATE", "getMvRemoteUpdateStartCheck onSuccess");
            }


        });
    }

    /**
     * The format gets the estimate wrapped in a font tag, but toString on the Html result drops
     * that markup, so the highlight on the estimate comes from ClickableTextBuilder. hintView must
     * be non-null, which onCreateView checks before calling.
     */
    private void showEstimateHint() {
        String format = SkinUtils.translate("newadddevice_It_may_take_____");
        String color = HtmlUtils.toHexColor(ThemeColors.highlightColor);
        String text = SkinUtils.translate("newadddevice_20_s");
        String str = String.format(format, "<font color='" + color + "'>" + text + "</font>");
        CharSequence spanned = Html.fromHtml(str);
        ClickableTextBuilder htmlSpan = new ClickableTextBuilder();
        htmlSpan.setText(spanned.toString());
        htmlSpan.setHighlight(text, ThemeColors.highlightColor);
        htmlSpan.setUnderline(false);
        htmlSpan.setClickListener(null);
        SkinViewHelper.applySpannable(hintView, htmlSpan.build(), -1);
        // LinkMovementMethod lets the built spans react to touch, and the transparent highlight
        // colour hides the tap tint.
        hintView.setHighlightColor(Color.TRANSPARENT);
        hintView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Same cancel-then-post order as scheduleNextPage, ending in onCheckTimeout.
     */
    private void scheduleTimeout() {
        cancelPendingTasks();
        if (handler == null)
            return;
        handler.post(this::onCheckTimeout);
    }

    private void updateTheme() {
        if (titleView != null)
            titleView.setTextColor(ThemeColors.cardBackgroundColor);

        if (hintView != null)
            hintView.setTextColor(ThemeColors.hintTextColor);
    }

    /**
     * 设置ota页面是否是 Device Info 页面点击 Software update 打开的
     */
    public void setDeviceInfoModeValue(boolean inDeviceInfo) {
        // Must be set before onCreate runs, because onCreate reads this flag to take the device
        // from backupDevice when the host is not DeviceUpgradeActivity.
        this.deviceInfoMode = inDeviceInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The upgrade activity supplies its own device. Any other host gets a device only in
        // Device Info mode, and otherwise deviceItem stays null.
        if (getActivity() != null) {
            if (getActivity() instanceof DeviceUpgradeActivity) {
                deviceItem = ((DeviceUpgradeActivity) getActivity()).getDeviceItem();
            } else if (deviceInfoMode) {
                deviceItem = WAApplication.instance.backupDevice;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_check_for_update, null);

        titleView = rootView.findViewById(R.id.tv_check);
        hintView = rootView.findViewById(R.id.tv_hint);
        toastView = rootView.findViewById(R.id.tv_toast);
        if (titleView != null)
            titleView.setText(SkinUtils.translate("newadddevice_Checking_the_latest_firmware_"));

        updateTheme();
        applyPageTheme(rootView);

        if (hintView != null) {
            // Flag 166 hides the hint entirely; otherwise it shows the highlighted time estimate.
            if (FeatureFlags.featureFlag166) {
                hintView.setVisibility(View.GONE);
            } else {
                showEstimateHint();
            }
        }
        LPFontUtils.a().f(titleView, LPFontUtils.LP_Enum_Text_Type.Text_Body_Title);
        LPFontUtils.a().f(toastView, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelPendingTasks();

        // cancelPendingTasks already emptied the queue; setting the handler to null makes later
        // results skip their posts until onResume builds a new one.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.error("FIRMWARE-UPDATE", "check for update +++");

        if (deviceItem != null && deviceItem.devStatus != null) {

            toastView.setVisibility(View.INVISIBLE);

            // Baseline for the update_check_count comparison in requestDeviceProperty, taken again
            // on every resume.
            this.oldCheckCount = deviceItem.devStatus.update_check_count;
            AppLog.error("FIRMWARE-UPDATE", "UpdateVersion = " + deviceItem.devStatus.hasNewVersion()
                    + ", newFWVersion=" + deviceItem.devStatus.NewVer
                    + ", newMCUVersion=" + deviceItem.devStatus.mcu_ver_new
                    + ",check for update, oldCheckCount:" + oldCheckCount);
            // Created before the routes below because they post their next step through it.
            if (handler == null)
                handler = new Handler(Looper.getMainLooper());

            // A device already updating skips the cloud check, like one that reports a new
            // version.
            if ("ota".equals(deviceItem.devStatus.dev_state)) {
                AppLog.error("FIRMWARE-UPDATE", "dev_state:" + "ota" + " ---> ota process");
                startUpgradeFlow();
                return;
            }

            if (deviceItem.devStatus.hasNewVersion()) {
                startUpgradeFlow();
            } else {
                requestFirmwareVersion();
            }

        } else {
            // Without a device status the check cannot start here. In Device Info mode this shows
            // the no-update page; otherwise polling runs, and a null device fails on the first
            // tick.
            startPolling(null);
        }
    }
}
