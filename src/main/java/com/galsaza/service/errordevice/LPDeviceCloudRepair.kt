/*
 * Tries to bring a device back online through cloud commands and reports whether it returns in
 * time. start sends a WLAN reset, or a silent reboot if the device has no usable apcli0 address.
 * It then polls DeviceManager once a second on a Timer. The timer escalates from reset to reboot
 * and ends the run as online or timed out. Results and the reboot command go through a main-looper
 * Handler, so callbacks reach the UI thread. cancel stops the timer and drops queued messages.
 */
package com.galsaza.service.errordevice

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.galsaza.action.log.AppLogger
import com.galsaza.model.DeviceItem
import com.galsaza.service.DeviceManager
import com.galsaza.utils.cloudRequest.rxhttp.ApiRequest
import com.galsaza.utils.uuid.DeviceManagerUtil
import io.reactivex.functions.Consumer
import java.io.Serializable
import java.util.Timer
import java.util.TimerTask

class LPDeviceCloudRepair(deviceItem: DeviceItem, callback: RepairCallback?):Serializable {

    var mDeviceItem: DeviceItem? = deviceItem
    var mCallback: RepairCallback? = callback

    private val TAG = "LPDeviceCloudRepair"
    private val RESET_TAG = 0
    private val REBOOT_TAG = 1
    /**
     * Records the repair phase, which the timer reads on every tick; it moves from RESET_TAG to
     * REBOOT_TAG at most once per run.
     */
    private var currSendFlag = RESET_TAG

    private val ONE_SECOND = 1000L
    /**
     * Both limits count from the moment startTimer runs. With a reset, the reboot is sent at 65 s.
     * In either phase the run ends at 65 + 90 = 155 s if the device has not reappeared.
     */
    private val RESET_TIME_OUT = 65 * ONE_SECOND
    private val REBOOT_TIME_OUT = 90 * ONE_SECOND
    private val REPAIR_TIMEOUT_ID = 1
    private val REPAIR_DEVICE_ONLINE = 2
    private val SEND_REBOOT_ID = 3
    private var startTimer = 0L
    var timer: Timer? = null

    /**
     * Moves timer-thread decisions to the main thread; onTimeout and onDeviceOnline call cancel,
     * which also removes any reboot request still queued.
     */
    var uihd: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == REPAIR_TIMEOUT_ID) {
                mCallback?.onTimeout()
                //reboot timeout
                cancel()
            } else if (msg.what == REPAIR_DEVICE_ONLINE) {
                mCallback?.onDeviceOnline()
                //device online
                cancel()
            } else if (msg.what == SEND_REBOOT_ID) {
                sendRebootHttpCmd()
            }
        }
    }

    @Synchronized
    private fun cancelTimer() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    // Posts a final result only while the given timer is still the active one
    @Synchronized
    private fun finishIfActive(owner: Timer?, what: Int) {
        // Skips the result when startTimer has replaced or cleared this timer, so a stale tick
        // cannot report anything.
        if (owner != null && timer === owner) {
            cancelTimer()
            uihd.sendEmptyMessage(what)
        }
    }

    // Asks the device through the cloud to reboot silently
    private fun sendRebootHttpCmd() {
        ApiRequest.configureDeviceParams(DeviceManagerUtil.getInstance().getDeviceUuid(mDeviceItem?.uuid), "system.silenceReboot", 0 )
            .subscribe(Consumer { respJson ->
                AppLogger.AppLog.log("MUZO-UI", TAG + ":sendRebootHttpCmd:respJson=" + respJson)
            }, Consumer { error ->
                AppLogger.AppLog.e("MUZO-UI", TAG + ":sendRebootHttpCmd:error=" + error)
            })
    }

    // Resets the WLAN when the device reports an apcli0 address, otherwise falls back to a reboot
    private fun sendWlanReset() {
        currSendFlag = RESET_TAG

        val apcli0 = mDeviceItem?.cloudDeviceStates?.result?.data?.apcli0
        if (TextUtils.isEmpty(apcli0) || TextUtils.equals(apcli0, "0.0.0.0")) {
            currSendFlag = REBOOT_TAG
            uihd.sendEmptyMessage(SEND_REBOOT_ID)
        } else {
            ApiRequest.configureDeviceParams(DeviceManagerUtil.getInstance().getDeviceUuid(mDeviceItem?.uuid), "network.wlanReset", 1 )
                .subscribe(Consumer { respJson ->
                    AppLogger.AppLog.log("MUZO-UI", TAG + ":sendWlanReset:respJson=" + respJson)
                }, Consumer { error ->
                    AppLogger.AppLog.e("MUZO-UI", TAG + ":sendWlanReset:error=" + error)
                })
        }
    }

    private fun startTimer() {
        cancelTimer()
        // Holds the current timer in owner, so ticks from this schedule can later be matched in
        // finishIfActive.
        if (timer == null) timer = Timer()
        startTimer = System.currentTimeMillis()
        val owner = timer
        // Ticks start at once and repeat every second, so a device DeviceManager already lists
        // reports online on the first tick.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                if (currSendFlag == RESET_TAG) {  //reset cmd
                    // Past 65 s with the device still absent, the run switches to reboot; if the
                    // device is present, the check below ends the run.
                    if (System.currentTimeMillis() - startTimer >= RESET_TIME_OUT) {
                        if (DeviceManager.getInstance().findDeviceByUuid(mDeviceItem?.uuid) == null) {
                            currSendFlag = REBOOT_TAG
                            uihd.sendEmptyMessage(SEND_REBOOT_ID)
                        }
                    }
                } else if (currSendFlag == REBOOT_TAG) {
                    // At the final deadline the device state decides the outcome, and the return
                    // stops the generic online check from posting twice.
                    if (System.currentTimeMillis() - startTimer >= (RESET_TIME_OUT + REBOOT_TIME_OUT)) {
                        if (DeviceManager.getInstance().findDeviceByUuid(mDeviceItem?.uuid) != null) {
                            finishIfActive(owner, REPAIR_DEVICE_ONLINE)
                        } else {
                            finishIfActive(owner, REPAIR_TIMEOUT_ID)
                        }
                        return
                    }
                }
                // On any tick before the deadline, finding the device ends the run as online.
                if (DeviceManager.getInstance().findDeviceByUuid(mDeviceItem?.uuid) != null) {
                    finishIfActive(owner, REPAIR_DEVICE_ONLINE)
                }
            }
        }, 0, ONE_SECOND)
    }

    @Synchronized
    fun cancel() {
        cancelTimer()
        // Clears every pending message, including a queued reboot request and any result not yet
        // delivered.
        uihd?.removeCallbacksAndMessages(null)
    }

    /**
     * onRepairStarted runs on the caller's thread, before the first command is sent.
     */
    fun start() {
        mCallback?.onRepairStarted()
        sendWlanReset()
        startTimer()
    }

    /**
     * onDeviceOnline and onTimeout arrive on the main thread, and at most one of them arrives per
     * timer run.
     */
    interface RepairCallback {
        fun onRepairStarted()
        fun onDeviceOnline()
        fun onTimeout()
    }
}
