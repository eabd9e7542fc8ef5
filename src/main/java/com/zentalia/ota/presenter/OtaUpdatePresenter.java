/*
 * Drives a firmware and MCU update on one device and reports it to an OtaUpdateListener. The
 * constructor derives timeouts from the target versions and the OtaConfig timings. startUpdate
 * asks the device to begin; pollStatus then queries its status every five seconds through a
 * main-looper Handler and passes each parsed OtaStatus to onStatusUpdate. The shared fields
 * otaStatus (the previous snapshot), lastUpdateTime, timeout and finished link these steps: a
 * stall longer than timeout ends the update, and finished stops further polls.
 */
package com.zentalia.ota.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zentalia.ota.model.OtaConfig;
import com.zentalia.ota.model.OtaStatus;
import com.galsaza.action.firmware.FirmwareUpdater;
import com.galsaza.action.log.AppLogger;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;

import config.FeatureFlags;

public class OtaUpdatePresenter {


    private OtaUpdateListener listener;
    private DeviceItem device;
    /**
     * Holds the previous poll's snapshot. startUpdate replaces the initial (8, 0) with (0, 0), so
     * a failed first poll reprocesses an ignored status 0 rather than the completion status 8.
     */
    private OtaStatus otaStatus = new OtaStatus(8, 0);
    private long timeout = Integer.MAX_VALUE;
    /**
     * Records the last observed change: a new status code, new download progress or the start
     * request. Stall checks and time-based percentages measure from here.
     */
    private long lastUpdateTime = System.currentTimeMillis();
    private boolean finished = false;
    private Handler handler;
    private String targetFwVersion = "";
    private String targetMcuVersion = "";
    private String lastMessage = "";
    private long startTime = System.currentTimeMillis();
    private final int pollIntervalMs = 5000;
    private long defaultTimeout = 60 * 2 * 1000;
    /**
     * Holds the sum of the write timings of the parts being updated, or defaultTimeout when that
     * sum is 0.
     */
    private long firmwareTimeout = 0;
    private long mcuTimeout = 0;

    private int rebootCheckCount = 0;
    /**
     * checkRebootStatus looks the device up at most this many times, one second apart;
     * rebootCheckCount is never reset.
     */
    private final int maxRebootChecks = 15;


    boolean successReported = false;


    public OtaUpdatePresenter(DeviceItem device, OtaConfig otaConfig, OtaUpdateListener listener) {
        this.device = device;
        this.listener = listener;
        this.timeout = 60 * 2 * 1000;
        this.handler = new Handler(Looper.getMainLooper());

        // With no device or no devStatus, onUpdateFailed fires with resultCode 2 from inside the
        // constructor, before the caller holds the reference, and both timeouts stay 0.
        if (device == null) {
            if (listener != null) {
                otaStatus.resultCode = 2;
                listener.onUpdateFailed(otaStatus);
            }
            return;
        }

        if (device.devStatus == null) {
            if (listener != null) {
                otaStatus.resultCode = 2;
                listener.onUpdateFailed(otaStatus);
            }
            return;
        }

        //parse new firmware info
        String mfwVer = device.devStatus.NewVer;
        // An empty version or "0" means that part gets no update.
        targetFwVersion = TextUtils.isEmpty(mfwVer) || "0".equals(mfwVer) ? "" : mfwVer;
        String mcuVer = device.devStatus.mcu_ver_new;
        targetMcuVersion = TextUtils.isEmpty(mcuVer) || "0".equals(mcuVer) ? "" : mcuVer;

        // calc estimated timing
        long fwWriteTiming = 0;
        long fwRebootTiming = 0;
        // Example: a firmware-only update with the A98 timings gives firmwareTimeout 49000, and
        // because fwRebootTime 57000 is positive, mcuTimeout is 140000.
        if (!TextUtils.isEmpty(targetFwVersion)) {
            fwWriteTiming += otaConfig.fwWriteTime;
            fwRebootTiming = fwRebootTiming + otaConfig.fwRebootTime;
        }
        if (!TextUtils.isEmpty(targetMcuVersion)) {
            fwWriteTiming += otaConfig.mcuWriteTime;
            fwRebootTiming = fwRebootTiming + otaConfig.mcuRebootTime;
        }
        if (fwWriteTiming > 0) {
            this.firmwareTimeout = fwWriteTiming;
        } else {
            this.firmwareTimeout = defaultTimeout;
        }

        // Only the sign of the reboot sum matters; any positive sum gives the fixed 140000.
        if (fwRebootTiming > 0) {
            this.mcuTimeout = 140000;
        } else {
            this.mcuTimeout = defaultTimeout;
        }
    }

    private void reportFailure(OtaStatus status) {
        // Setting finished makes the next scheduled poll return without running.
        finished = true;
        if (listener != null) {
            listener.onUpdateFailed(status);
        }
    }

    /**
     * Handles both success and timeout paths and sets finished in every case. It reports failure
     * unless the device is found again by MAC and the status is 8 or 6.
     */
    private void completeUpdate(OtaStatus status) {
        finished = true;

        if (device == null || device.devStatus == null || TextUtils.isEmpty(device.devStatus.mac)) {
            if (listener != null) listener.onUpdateFailed(status);
            return;
        }

        // A fresh DeviceItem is fetched so the success callback gets the current record; this
        // local shadows the field.
        DeviceItem device = DeviceManager.getInstance().getDeviceItemByMac(this.device.devStatus.mac);
        if (device == null) {
            AppLogger.appLog.e("FIRMWARE-UPDATE", "otaFailed 000");
            if (listener != null) listener.onUpdateFailed(status);
            return;
        }

        // The resultCode set by the caller is kept, for example 6 or 7 after a timeout in status 1
        // or 3.
        if (status.getStatus() != 8 && status.getStatus() != 6) {
            AppLogger.appLog.e("FIRMWARE-UPDATE", "otaFailed 1111");
            if (listener != null) listener.onUpdateFailed(status);
            return;
        }

        prepareDevice(device);

        status.setDownloadPercent(100);
        status.setUpdatePercent(100);
        status.setRebootPercent(100);
        status.setRemainTime(0);

        device.devInfoExt.setVerUpdateFlag(0);
        if (listener != null) {
            successReported = true;
            status.resultCode = 1;
            // A final onProgress with all percentages at 100 and remainTime 0 comes before
            // onUpdateComplete.
            listener.onProgress(status);
            listener.onUpdateComplete(status, device);
        }
    }

    private void prepareDevice(DeviceItem device) {
    }

    /**
     * Receives the new poll result while otaStatus still holds the previous one, because
     * pollStatus stores the new snapshot only after onStatusUpdate returns.
     */
    private void handleStatus(OtaStatus status) {
        // A stall longer than timeout ends the update: status 1 gives resultCode 6, status 3 gives
        // 7 and any other status gives 8. Only 8 waits for the device to reappear; 6 and 7 go to
        // completeUpdate, which reports failure.
        if (System.currentTimeMillis() - lastUpdateTime > timeout) {
            AppLogger.appLog.e("FIRMWARE-UPDATE", "ZentaliaOTA timeout otaStatus=" + status.getStatus());
            this.finished = true;
            if (status.getStatus() == 1) {
                status.resultCode = 6;
            } else if (status.getStatus() == 3) {
                status.resultCode = 7;
            } else {
                status.resultCode = 8;
            }

            if (status.resultCode == 8) {
                checkRebootStatus(status);
            } else {
                completeUpdate(status);
            }
            // updateProgress still runs after this return, because onStatusUpdate calls it
            // unconditionally.
            return;
        }

        // Status 0 changes nothing, so the stall timer keeps counting from the start request.
        if (status.getStatus() == 0) {
            return;
        }
        if (status.getStatus() == 1) {
            //reset timeout to default
            timeout = defaultTimeout;

            if (otaStatus != null && status.getProgress() != otaStatus.getProgress()) {
                lastUpdateTime = System.currentTimeMillis();
            }

            if (status.getProgress() > 0) {
                long past = System.currentTimeMillis() - startTime;
                // Example: progress 25 with past 30000 gives downloadTime 100/25*30000 = 120000.
                // With timeouts 49000 and 140000 the total is 309000, leaving remainTime 279000.
                float downloadTime = 100.0f / status.getProgress() * past;
                long total = (long) (firmwareTimeout + downloadTime + mcuTimeout);
                long remainTime = total - past;
                AppLogger.appLog.e("FIRMWARE-UPDATE", "ZentaliaOTA past" + past + "  has downloaded " + status.getProgress() + "  download time " + downloadTime
                        + "  total time " + total + "   remain time " + remainTime);
                status.setRemainTime(remainTime);
            }
        } else if (status.getStatus() == 3) {

            // Writing gets both timeouts, measured from the last change; for example 49000 +
            // 140000 = 189000 with past 20000 leaves 169000.
            timeout = firmwareTimeout + mcuTimeout;
            long past = System.currentTimeMillis() - lastUpdateTime;
            long total = firmwareTimeout + mcuTimeout;
            long remainTime = total - past;
            status.setRemainTime(remainTime);
            AppLogger.appLog.e("FIRMWARE-UPDATE", "ZentaliaOTA past" + past + "  total time" + total + "   remain time" + remainTime);
        } else if (status.getStatus() == 6) {

            timeout = mcuTimeout;
            // The fixed 180000 overrides the mcuTimeout just assigned.
            timeout = 60 * 3 * 1000;
            // Coming straight from status 3 restarts the timer, so the reboot countdown starts at
            // the full 180000.
            if (otaStatus != null && otaStatus.getStatus() == 3) {
                lastUpdateTime = System.currentTimeMillis();
            }
            long past = System.currentTimeMillis() - lastUpdateTime;
            long total = timeout;
            long remainTime = total - past;
            status.setRemainTime(remainTime);
            AppLogger.appLog.e("FIRMWARE-UPDATE", "ZentaliaOTA past" + past + "  total time" + total + "   remain time" + remainTime);
        } else if (status.getStatus() == 2 || status.getStatus() == 5) {
            AppLogger.appLog.e("FIRMWARE-UPDATE", "ZentaliaOTA otaFailed 5555");
            if (status.getStatus() == 2) {
                status.resultCode = 3;
            } else if (status.getStatus() == 5) {
                status.resultCode = 4;
            }
            reportFailure(status);
        } else if (status.getStatus() == 8) {
            // Until DeviceManager knows the MAC again, status 8 waits for later polls, bounded by
            // the stall timeout.
            if (DeviceManager.getInstance().getDeviceItemByMac(device.devStatus.mac) == null) {
                AppLogger.appLog.e("FIRMWARE-UPDATE", "ZentaliaOTA MV_UP_STATUS_NOT_IN_OTA  getDeviceItemByMac device = null");
                return;
            }
            finished = true;
            status.resultCode = 1;
            completeUpdate(status);
        } else if (status.getStatus() == 9) {
            AppLogger.appLog.e("FIRMWARE-UPDATE", "ZentaliaOTA firmware retry failed otaFailed");
            status.resultCode = 5;
            reportFailure(status);
        }
    }

    private void pollStatus() {
        HttpClient client = HttpClient.forDevice(device);
        // The V2 endpoint is used when FeatureFlags.isV2OTA is on or devStatus.bHasgc4aVer is set.
        String url = HttpClient.buildDeviceUrl(device) + "getMvRomDownloadStatus";
        if (FeatureFlags.isV2OTA) {
            url = HttpClient.buildDeviceUrl(device) + "getMvRomDownloadV2Status";
        } else {
            if (device.devStatus != null && device.devStatus.bHasgc4aVer) {
                url = HttpClient.buildDeviceUrl(device) + "getMvRomDownloadV2Status";
            }
        }
        client.get(url, new NoOpCallback() {
            @Override
            public void onSuccess(Object object) {
                // A non-HttpResult reply takes the failure path, which schedules its own next
                // poll; the return prevents a second one.
                if (object == null || !(object instanceof HttpResult)) {
                    onFailure(new Exception("err"));
                    return;
                }
                HttpResult result = (HttpResult) object;
                AppLogger.appLog.e("FIRMWARE-UPDATE", "getMvRomDownloadV2Status onSuccess " + result.message);
                OtaStatus otaStatus = OtaStatus.fromJson(result.message);
                if (otaStatus != null) {
                    onStatusUpdate(otaStatus);
                } else {
                    // Unparseable JSON reprocesses the previous snapshot, so the stall timeout can
                    // still fire.
                    onStatusUpdate(OtaUpdatePresenter.this.otaStatus);
                }
                // A poll is scheduled even after finishing; the finished check inside run is what
                // ends the loop.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (finished) return;
                        pollStatus();
                    }
                }, pollIntervalMs);

                // Same status as before: store it for the next comparison and return so
                // lastUpdateTime keeps the time of the last status change.
                if (otaStatus != null && OtaUpdatePresenter.this.otaStatus != null
                        && otaStatus.getStatus() == OtaUpdatePresenter.this.otaStatus.getStatus()) {
                    OtaUpdatePresenter.this.otaStatus = otaStatus;
                    return;
                }
                if (otaStatus != null) {
                    OtaUpdatePresenter.this.otaStatus = otaStatus;
                    lastUpdateTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onFailure(Exception e) {
                AppLogger.appLog.e("FIRMWARE-UPDATE", "getMvRomDownloadV2Status onFailure " + e.getLocalizedMessage());
                // Here otaStatus is the field, so an unreachable device still advances the stall
                // check.
                onStatusUpdate(otaStatus);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (finished) return;
                        pollStatus();
                    }
                }, pollIntervalMs);
            }
        });
    }

    /**
     * Checks once a second for the device by MAC. On the sixteenth run it calls completeUpdate
     * without looking, and completeUpdate fails if the device is still unknown.
     */
    private void checkRebootStatus(OtaStatus status) {
        if (handler == null){
            handler = new Handler();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppLogger.appLog.e("FIRMWARE-UPDATE", "ZentaliaOTA device reboot last check status.");
                rebootCheckCount++;

                if (rebootCheckCount > maxRebootChecks) {
                    completeUpdate(status);
                    return;
                }
                if (DeviceManager.getInstance().getDeviceItemByMac(device.devStatus.mac) == null) {
                    checkRebootStatus(status);
                    return;
                }
                // For a found device, status 8 or 6 becomes a success and 6 is rewritten to 8. Any
                // other status keeps resultCode 8, and completeUpdate reports failure.
                if (status.getStatus() == 8 || status.getStatus() == 6) {
                    status.resultCode = 1;
                }
                if (status.getStatus() == 6) {
                    status.setStatus(8);
                }
                completeUpdate(status);
            }
        }, 1000);
    }

    private void updateProgress(final OtaStatus status) {
        if (status == null) {
            return;
        }

        // Gives the share of timeout elapsed since the last change, capped at 100; adding 0.0f
        // avoids long division truncating to 0. For example, 60000 ms of 180000 gives 33.
        int progress = (int) ((System.currentTimeMillis() - lastUpdateTime + 0.0f) / timeout * 100);
        if (progress > 100) {
            progress = 100;
        }
        if (status.getStatus() == 0) return;
        // Only statuses 1, 3 and 6 produce onProgress here.
        if (status.getStatus() == 1) {
            status.setUpdatePercent(0);
            status.setRebootPercent(0);
            status.setDownloadPercent(status.getProgress());
            // A download reading below the previous poll's is not passed to the listener.
            if (otaStatus != null && status.getProgress() >= otaStatus.getProgress()) {
                if (listener != null) {
                    listener.onProgress(status);
                }
            }
        } else if (status.getStatus() == 3) {
            status.setDownloadPercent(100);
            // The write and reboot percentages come from elapsed time, not from the device.
            status.setUpdatePercent(progress);
            status.setRebootPercent(0);

            if (listener != null) {
                listener.onProgress(status);
            }
        } else if (status.getStatus() == 6) {
            status.setDownloadPercent(100);
            status.setUpdatePercent(100);
            status.setRebootPercent(progress);
            if (listener != null) {
                listener.onProgress(status);
            }
        }
    }

    /**
     * Does nothing without a device. On success it restarts the timers and resets the snapshot to
     * status 0 before the first poll; on failure the stored snapshot gets resultCode 2.
     */
    public void startUpdate() {
        if (device == null) return;
        AppLogger.appLog.e("FIRMWARE-UPDATE", "firmwareStartUpdate targetFWVersion: " + targetFwVersion + "  targetMCUVersion: " + targetMcuVersion);
        FirmwareUpdater.requestStart(device, new NoOpCallback() {
            @Override
            public void onSuccess(Object object) {
                if (object == null || !(object instanceof HttpResult)) {
                    onFailure(new Exception("err"));
                    return;
                }
                HttpResult result = (HttpResult) object;
                AppLogger.appLog.e("FIRMWARE-UPDATE", "getMvRemoteUpdateStart onSuccess " + result.message);
                lastUpdateTime = System.currentTimeMillis();
                startTime = System.currentTimeMillis();
                otaStatus = new OtaStatus(0, 0);
                pollStatus();
            }

            @Override
            public void onFailure(Exception e) {
                AppLogger.appLog.e("FIRMWARE-UPDATE", "getMvRemoteUpdateStart onFailure " + e.getLocalizedMessage());
                lastUpdateTime = System.currentTimeMillis();
                startTime = System.currentTimeMillis();
                otaStatus.resultCode = 2;
                reportFailure(otaStatus);
            }
        });
    }

    public void onStatusUpdate(OtaStatus status) {
        // handleStatus must run first because it sets timeout and lastUpdateTime, which
        // updateProgress divides with. For example, status 6 right after status 3 starts its
        // reboot percentage at 0.
        handleStatus(status);
        updateProgress(status);
    }
}
