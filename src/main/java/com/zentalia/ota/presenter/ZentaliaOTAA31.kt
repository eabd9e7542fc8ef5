/*
 * Drives a device firmware update and reports it to an OTAListener. startUpdate records the
 * expected firmware and MCU versions, then requests the update start; on success the status is
 * polled again five seconds after each response, while a watchdog checks the status after two
 * minutes and then once a minute. handleStatus maps each parsed status to download, update and
 * reboot percentages and reports it through onProgress. When the device reports step 6, polling
 * stops and a two-second reboot poll waits for the device to come back with the expected versions,
 * then reports success or a timeout. The updateFinished flag, the stored status and the shared
 * CompositeDisposable tie these paths together.
 */
package com.zentalia.ota.presenter

import android.os.Handler
import android.text.TextUtils
import com.zentalia.ota.model.OtaStatus
import com.galsaza.action.command.CommandFactory
import com.galsaza.action.firmware.FirmwareUpdater
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.service.DeviceManager
import com.galsaza.utils.http.HttpClient
import com.galsaza.utils.http.HttpResult
import com.galsaza.utils.http.NoOpCallback
import com.galsaza.view.pagesdevconfig.devicesForceOTA.model.OTAUtil
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class ZentaliaOTAA31 {

    /**
     * Every failure path in this class calls onError followed by onFailure; the status passed is
     * usually the last stored one and can be null.
     */
    interface OTAListener {
        // 进度
        fun onProgress(status: OtaStatus)

        // 升级成功
        fun onUpdateSuccess(status: OtaStatus, deviceItem: DeviceItem)

        // 升级失败
        fun onFailure(status: OtaStatus?, error: Exception)

        // 出错
        fun onError(error: Exception)
    }

    private lateinit var otaDevice: DeviceItem

    private var firmwareVersion: String = ""
    private var mcuVersion: String = ""

    private var listener: OTAListener? = null

    /**
     * Set on success, failure or step 6; a pending five-second poll checks it and stops
     * rescheduling.
     */
    private var updateFinished: Boolean = false
    /**
     * Counts reboot-poll ticks that passed all filters; it drives both the reboot percentage and
     * the timeout and is never reset.
     */
    private var updateCount: Int = 0

    private val tag: String = "LinkplayOTAA31"

    /**
     * Created with the no-argument constructor on first use, so it posts to the looper of the
     * thread that first touches it.
     */
    private val handler: Handler by lazy {
        Handler()
    }

    /**
     * Captured from otaDevice on first read, so otaDevice must already be set then.
     */
    private val deviceName: String by lazy {
        otaDevice.ssidName
    }
    /**
     * Consecutive failed status requests; any non-null response resets it, and the sixth
     * consecutive failure ends polling.
     */
    private val failCount = AtomicInteger(0)
    private val maxFailures = 5
    /**
     * Last status accepted by handleStatus; failure steps 2 and 5 do not replace it.
     */
    private var status: OtaStatus? = null
    /**
     * Holds the start watchdog and the reboot poll; clearing it cancels both.
     */
    private val disposables = CompositeDisposable()

    // 得到OTA状态
    fun pollUpdateStatus() {
        // Each call sends one status request and, unless the update has finished, posts the next
        // call five seconds after the response is handled, so polls chain rather than run on a
        // fixed timer.
        requestUpdateStatus(otaDevice, object: UpdateStatusCallback {
            override fun onSuccess(str: String) {
                failCount.set(0)
                if (TextUtils.isEmpty(str)) {
                    // This calls the callback's own onFailure, so an empty or unparsable body is
                    // handled like a failed request.
                    onFailure(Exception("updateStatus result is empty."))
                    return
                }

                val otaStatus = OtaStatus.fromJson(str)
                if (otaStatus == null) {
                    onFailure(Exception("OTAStatus convert error"))
                    return
                }

                // 判断版本
                checkVersion()
                // checkVersion runs on every successful poll, so matching versions can end the
                // update through notifySuccess before the device ever reports step 6.
                handleStatus(otaStatus)
                handler.postDelayed(object: Runnable {
                    override fun run() {
                        if (!updateFinished) {
                            pollUpdateStatus()
                        }
                    }
                }, 5*1000)
            }

            override fun onFailure(error: Exception) {
                // Returning without rescheduling ends the poll chain.
                if (failCount.addAndGet(1) > maxFailures) {
                    listener?.onError(Exception("updateStatus onFailure"))
                    listener?.onFailure(status, Exception("updateStatus onFailure"))
                    return
                }

                // Below the limit the last stored status is reported again, so the listener keeps
                // receiving progress while the poll is retried.
                handleStatus(status)
                handler.postDelayed(object: Runnable {
                    override fun run() {
                        if (!updateFinished) {
                            pollUpdateStatus()
                        }
                    }
                }, 5*1000)
            }
        })
    }

    /**
     * 设备状态
     * 1: 下载中
     * 2: 下载失败
     * 3: 校验中
     * 5: 升级失败
     * 6: 升级成功
     */
    @Suppress("IntroduceWhenSubject")
    private fun handleStatus(otaStatus: OtaStatus?) {
        if (otaStatus == null) {
            return
        }

        val step = otaStatus.getStatus()
        // Values matching no branch, such as 0 or 4, are still stored and reported unchanged.
        when (step) {
            1 -> {

                // 下载中
                otaStatus.setDownloadPercent(otaStatus.getProgress())
                // While downloading, the device progress is the download percentage and the later
                // phases stay at 0.
                otaStatus.setUpdatePercent(0)
                otaStatus.setRebootPercent(0)

            }

            2, 5 -> {
                // 下载失败, 升级失败
                handleFailure(otaStatus.toString())
                // Returning here skips storing this status and the onProgress call, so the
                // listener gets the failure with the previous status.
                return
            }

            3 -> {
                // 固件校验
                otaStatus.apply {

                    var updatePercent: Int
                    // Below 100 the device progress is used directly; at 100 the percentage comes
                    // from written over total size, e.g. 300 of 1200 written gives 25.
                    if (otaStatus.getProgress() < 100) {
                        updatePercent = otaStatus.getProgress()
                    } else {
                        // 更新百分比
                        updatePercent = (writtenSize * 100.0f / totalSize).toInt()
                    }

                    setDownloadPercent(100)
                    setUpdatePercent(updatePercent)
                    setRebootPercent(0)
                }

            }

            6 -> {

                // 升级成功
                otaStatus.apply {
                    setDownloadPercent(100)
                    setUpdatePercent(100)
                    setRebootPercent(0)
                }
                // 停止轮询
                finishUpdate()
                // After finishUpdate stops polling, rebootDevice watches for the device to return;
                // this step-6 status is still stored and reported below.
                rebootDevice()
            }
        }
        this.status = otaStatus
        listener?.onProgress(otaStatus)
    }

    private fun checkVersion() {
        // Reads the record now held by DeviceManager, not otaDevice: by uuid, else by the MAC
        // stored at start. Both targets must be non-empty and equal; an empty target never matches.
        val deviceItem = DeviceManager.getInstance().findDeviceByUuid(otaDevice.uuid)
            ?: DeviceManager.getInstance().findDeviceByMac(otaDevice.devStatus?.mac)
        val devStatus = deviceItem?.devStatus ?: return
        if (firmwareVersion.isNotEmpty() && firmwareVersion == devStatus.firmware &&
            mcuVersion.isNotEmpty() && mcuVersion == devStatus.mcu_ver) {
            AppLogger.info("OTA", "$tag:handleVersion:deviceName=$deviceName: version compare matched, updateSuccess")
            notifySuccess()
        }
    }

    private fun rebootDevice() {
        AppLogger.debug("OTA", "$tag:rebootDevice:deviceName=$deviceName: try to find device")
        // Clearing first cancels the start watchdog and any earlier reboot poll, leaving this one
        // as the only subscription.
        disposables.clear()
        // Ticks every two seconds after a two-second delay on an IO thread and is handled on the
        // main thread; ticks dropped by the filters, for example while the app is in the
        // background, do not advance updateCount.
        disposables.add(
            Flowable.interval(2, 2, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(object: Predicate<Long> {
                    override fun test(t: Long) = listener != null
                })
                .filter(object: Predicate<Long> {
                    override fun test(t: Long) = status != null
                })
                .filter(AppForegroundPredicate)
                .subscribe(object: Consumer<Long> {
                    override fun accept(t: Long) {
                        val otaStatus = status!!

                        otaStatus.setDownloadPercent(100)
                        otaStatus.setUpdatePercent(100)
                        // The timeout comes on the 71st counted tick, about 142 seconds of counted
                        // time at two seconds per tick.
                        updateCount++

                        if (updateCount > 70) {
                            otaStatus.setRebootPercent(100)
                            listener?.onProgress(otaStatus)
                            listener?.onError(Exception("OTA timeout"))
                            listener?.onFailure(otaStatus, Exception("OTA timeout"))
                            disposables.clear()
                        } else {
                            // For example, tick 30 gives 30*100/60 = 50; tick 60 would give 100
                            // but is capped at 99, so only success or timeout reaches 100.
                            val rebootPercent = ((updateCount*100.0f)/60).toInt().coerceAtMost(99)
                            otaStatus.setRebootPercent(rebootPercent)
                            listener?.onProgress(otaStatus)

                            // The device is not looked up before the 20th counted tick, about 40
                            // seconds in.
                            if (updateCount < 20) {
                                return
                            }

                            // The lookup runs after finishUpdate asked DeviceManager to remove
                            // this uuid, first by uuid and then by the MAC saved at start.
                            var deviceItem: DeviceItem? = DeviceManager.getInstance().findDeviceByUuid(otaDevice.uuid)
                            if (null == deviceItem) {
                                val mac = otaDevice.devStatus?.mac
                                deviceItem = DeviceManager.getInstance().findDeviceByMac(mac)
                            }

                            if (null == deviceItem) {
                                AppLogger.debug("OTA", "$tag:rebootDevice:deviceName=${deviceName}: waiting online...")
                                return
                            }

                            AppLogger.debug("OTA", "$tag:rebootDevice:deviceName=${deviceName}: find success")
                            // Finding the device is not enough: success is reported only when
                            // checkVersion sees the expected versions, otherwise the ticks
                            // continue until the timeout.
                            checkVersion()
                        }
                    }
                }
            )

        )
    }

    private fun finishUpdate() {
        // Stops the poll chain and reports the uuid as removed to the service manager and
        // DeviceManager before the reboot poll starts looking it up.
        updateFinished = true
        AppLogger.info("OTA", "$tag:updateFinished:deviceName=$deviceName: updateFinished reconfirm")
        WAApplication.serviceManager.onDeviceRemoved(otaDevice.uuid)
        DeviceManager.getInstance().removeDevice(otaDevice.uuid)
    }

    private fun notifySuccess() {
        val deviceItem = DeviceManager.getInstance().findDeviceByUuid(otaDevice.uuid)
            ?: DeviceManager.getInstance().findDeviceByMac(otaDevice.devStatus?.mac)
        // Without a stored status or a device record nothing happens, so a later tick or poll can
        // try again.
        val otaStatus = status ?: return

        if (null != deviceItem) {
            // The final status is forced to step 6 with every percentage at 100 before the
            // listener is told.
            updateFinished = true
            otaStatus.setStatus(6)
            otaStatus.setDownloadPercent(100)
            otaStatus.setUpdatePercent(100)
            otaStatus.setRebootPercent(100)
            listener?.onProgress(otaStatus)
            listener?.onUpdateSuccess(otaStatus, deviceItem)
            disposables.clear()
        }
    }

    private fun handleFailure(errorMsg: String) {
        // Ends the poll chain; subscriptions in disposables are left for the caller to clear.
        updateFinished = true
        AppLogger.error("OTA", "$tag:updateFailed:deviceName=$deviceName:ota failed: $errorMsg")
        listener?.onError(Exception(errorMsg))
        listener?.onFailure(status, Exception(errorMsg))
    }

    // 开始升级
    private fun requestUpdateStart(deviceItem: DeviceItem) {
        FirmwareUpdater.requestStart(deviceItem, object: NoOpCallback() {
            override fun onSuccess(response: Any?) {
                // Calls this callback's own onFailure, so a null response is reported like a
                // failed start request.
                if (null == response) {
                    onFailure(Exception("response null"))
                    return
                }

                val result = response as HttpResult
                AppLogger.info("OTA", "$tag:requestUpdateStart:deviceName=$deviceName: getMvRemoteUpdateStart onSuccess: ${result.message}")
                // Status polling and the watchdog start only after the device accepted the start
                // request.
                pollUpdateStatus()
                schedulePolling()
            }

            override fun onFailure(error: Exception) {
                AppLogger.error("OTA", "$tag:requestUpdateStart:deviceName=$deviceName: getMvRemoteUpdateStart onFailure: $error")
                listener?.onError(error)
                listener?.onFailure(status, error)
            }
        })
    }

    // 获取升级状态
    private fun requestUpdateStatus(deviceItem: DeviceItem, callback: UpdateStatusCallback?) {
        // Only the response message string is passed on; a null response goes through this
        // callback's onFailure.
        val client = HttpClient.forDevice(deviceItem)
        val path = CommandFactory.getUpdateOTAStatus(deviceItem)
        client.get(path, object: NoOpCallback() {
            override fun onSuccess(response: Any?) {
                if (null == response) {
                    onFailure(Exception("response null"))
                    return
                }

                val result = response as HttpResult
                AppLogger.info("OTA", "$tag:requestUpdateStatus:deviceName=${deviceName}: getMvRomDownloadStatus onSuccess: ${result.message}")

                callback?.onSuccess(result.message)
            }

            override fun onFailure(error: Exception) {
                super.onFailure(error)
                AppLogger.warn("OTA", "$tag:requestUpdateStatus:deviceName=${deviceName}: getMvRomDownloadStatus onFailure:$path $error")
                callback?.onFailure(error)
            }
        })
    }

    // 定时轮询
    private fun schedulePolling() {
        // Emits 30 ticks, the first two minutes after start and then one per minute, so the check
        // runs from minute 2 to minute 31 unless cleared earlier, for example by rebootDevice.
        disposables.add(Flowable.intervalRange(0, 30, 2, 1, TimeUnit.MINUTES, Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: Consumer<Long> {
                override fun accept(t: Long) {
                    // Ticks before any status is stored are skipped; a status still at step 0 or
                    // with 0% download counts as a stalled update.
                    val otaStatus = status ?: return

                    // 状态仍为0或下载进度为0时视为失败
                    if (otaStatus.getStatus() == 0 || (otaStatus.getDownloadPercent() == 0)) {
                        handleFailure(status.toString())
                        disposables.clear()
                    }
                }
            }))
    }

    fun startUpdate(deviceItem: DeviceItem?, listener: OTAListener) {
        // The listener is stored before the null check so the error path and all later callbacks
        // can reach it.
        this.listener = listener

        if (null != deviceItem) {
            // otaDevice is lateinit and set only here, so methods that read it need startUpdate to
            // have been given a device first.
            otaDevice = deviceItem
        }

        if (null == deviceItem) {
            listener.onError(Exception("device is empty updateStatus onFailure"))
            listener.onFailure(null, Exception("device is empty updateStatus onFailure"))
            return
        }

        val devStatus = deviceItem.devStatus
        var firmware: String? = devStatus?.NewVer
        // A valid new firmware version is the target. Otherwise the current firmware version is
        // expected to stay unchanged, as for the MCU below.
        firmwareVersion = if (firmware != null && OTAUtil.isValidVersion(firmware)) {
            firmware
        } else {
            devStatus?.firmware ?: ""
        }

        var mcu: String? = devStatus?.mcu_ver_new
        // An invalid new MCU version is discarded, so the current MCU version becomes the expected
        // one and must be unchanged after the update.
        if (mcu != null && !OTAUtil.isValidVersion(mcu)) {
            mcu = null
        }

        if (mcu != null) {
            mcuVersion = mcu
            // Both expected versions are set before the start request because checkVersion
            // compares against them from the first poll.
            requestUpdateStart(deviceItem)
            return
        }

        val mcuCurrent = deviceItem.devStatus?.mcu_ver
        mcuVersion = mcuCurrent as String
        requestUpdateStart(deviceItem)
    }

    /**
     * Result of one status request: the raw response message on success, or the error.
     */
    interface UpdateStatusCallback {
        fun onSuccess(str: String)
        fun onFailure(error: Exception)
    }

}
