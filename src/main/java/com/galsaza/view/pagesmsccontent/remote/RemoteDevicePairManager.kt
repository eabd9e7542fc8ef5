/*
 * Finds remote devices to pair, either by a BLE scan or by an HTTP query to a device at an IP, and
 * offers them to the user one at a time in a dialog. Every found device is appended to
 * discoveredDevices, then re-filtered against ignoredDevices into pendingDevices, and the first
 * pending one is shown. A Handler runs a repeating scan, check, stop and restart cycle for a
 * limited number of rounds. Confirming reports startPairMessage to the SearchListener and
 * cancelling ignores the device and shows the next one. setPairTarget or startHttpSearch must
 * supply an activity before a dialog can be built.
 */
package com.galsaza.view.pagesmsccontent.remote

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.lp.ble.entity.BleDeviceInfo
import com.lp.ble.manager.ApConnectManager
import com.lp.ble.manager.DeviceScanListener
import com.galsaza.action.DeviceSettingAction
import com.galsaza.action.log.AppLogger
import com.galsaza.utils.AppState
import com.galsaza.utils.GsonHelper
import com.galsaza.utils.http.HttpResult
import com.galsaza.utils.http.NoOpCallback
import com.galsaza.utils.report.ErrorReporter
import com.galsaza.view.dlg.extenddlg.ExtendDialogListener2
import java.util.LinkedList
import org.json.JSONObject

object RemoteDevicePairManager {
    /**
     * Singleton state shared by all callers; it lasts across attempts until reset clears part of
     * it or a setter overwrites it.
     */
    private var pairCallback: SearchListener? = null
    private var currentActivity: FragmentActivity? = null
    private var resultDialog: PairRemoteDialog? = null
    private var currentDevice: LPRemoteDevItem? = null
    /**
     * Set true whenever a dialog is built; only setPairing clears it.
     */
    private var pairing = false
    /**
     * Gate for searchHttpRemote, set by HttpSearchTimeoutCallback and cleared on its failure or by
     * reset.
     */
    private var httpSearchReady = false
    private var targetIp = ""
    /**
     * Number of 3 s checks scheduled in the current cycle.
     */
    private var scanCount = 0
    /**
     * Combined with isShowing, keeps showPairDialog from replacing a dialog the user has not
     * answered.
     */
    private var dialogShown = false

    // 设备列表
    private val discoveredDevices = LinkedList<LPRemoteDevItem>()   // 所有发现过的设备
    private val pendingDevices = LinkedList<LPRemoteDevItem>()     // 待处理的新设备
    private val ignoredDevices = LinkedList<LPRemoteDevItem>()      // 用户已忽略的设备

    /**
     * Texts passed to SearchListener; the getters at the end expose the same values.
     */
    const val startPairMessage = "start pair remote device"
    private const val pairSuccessMessage = "pair remote success"
    const val notFoundMessage = "not find remote device"
    const val notSupportHttpMessage = "not support http search remote"
    private const val searchSuccessMessage = "search success"

    /**
     * Trace: startScan sets scanCount to 0 and the first check makes it 1; each restart adds 1,
     * and the check that finds 5 with nothing pending gives up, so there are at most five 3 s scan
     * windows with 2 s gaps.
     */
    private var maxScanCount = 5

    private const val MSG_SCAN = 1

    fun setPairTarget(ip: String, activity: FragmentActivity, listener: SearchListener) {
        targetIp = ip
        currentActivity = activity
        pairCallback = listener
    }

    /**
     * Returns without scanning when AppState.canScan() is false; resetting scanCount here gives a
     * fresh five-round budget.
     */
    fun startScan() {
        if (!AppState.canScan()) return
        startBleScan()
        scanCount = 0
        scheduleScanCheck()
    }

    /**
     * Clears the dialog, all three lists and queued handler work, so ignored devices can be
     * offered again; the listener, activity, scan counter and pairing and dialogShown flags are
     * kept, and the BLE scan itself is not stopped.
     */
    fun reset() {
        resultDialog?.dismiss()
        resultDialog = null
        httpSearchReady = false
        currentDevice = null
        discoveredDevices.clear()
        pendingDevices.clear()
        ignoredDevices.clear()
        uiHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Handler() with no looper binds to the looper of the thread that first initializes this
     * object; MSG_SCAN and ScanStopTask run on it.
     */
    private val uiHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_SCAN -> {
                    // 如果没有待处理的设备，继续扫描
                    if (pendingDevices.isEmpty()) {
                        // The cycle repeats only while nothing is pending and the limit is not
                        // reached: a 3 s check, a stop, a 2 s wait, then a restart. Once a device
                        // is pending, no further check is scheduled.
                        if (scanCount >= maxScanCount) {
                            stopBleScan()
                            pairCallback?.onError(notFoundMessage)
                        } else {
                            stopScanAndReport()
                        }
                    }
                }
            }
        }
    }

    private fun scheduleScanCheck() {
        // Incremented when the check is scheduled, so the handler sees the number of the round it
        // is checking.
        scanCount++
        uiHandler.sendEmptyMessageDelayed(MSG_SCAN, 3000)
    }

    /**
     * 筛选新设备 - 从 discoveredDevices 中排除 ignoredDevices，得到 pendingDevices
     */
    private fun filterNewDevices() {
        // Rebuilt on each call in discovery order and matched by identification. Example:
        // discovered A, B, C with B ignored gives pending A, C, and the dialog offers A.
        pendingDevices.clear()
        for (device in discoveredDevices) {
            var isIgnored = false
            for (ignored in ignoredDevices) {
                if (TextUtils.equals(device.identification, ignored.identification)) {
                    isIgnored = true
                    break
                }
            }
            if (!isIgnored) {
                pendingDevices.add(device)
            }
        }
    }

    /**
     * 显示配对对话框 - 只显示 pendingDevices 的第一个设备
     * 用户操作结果:
     * - onConfirm: 通知回调开始配对
     * - onCancel: 忽略该设备，继续显示下一个 pending 设备
     */
    private fun showPairDialog() {
        // 先筛选新设备
        filterNewDevices()

        // Runs on every added device, so a rediscovered ignored device with nothing else pending
        // also reports notFoundMessage.
        if (pendingDevices.isEmpty()) {
            pairCallback?.onError(notFoundMessage)
            return
        }

        // 取第一个待处理的设备
        val device = pendingDevices.first

        // While a dialog is open, later devices wait in pendingDevices until it is answered.
        if (resultDialog?.isShowing() == true && dialogShown) return
        if (resultDialog != null) {
            resultDialog?.dismiss()
            resultDialog = null
        }

        pairing = true
        dialogShown = true
        // No dialog is created when currentActivity is null.
        resultDialog = currentActivity?.let { PairRemoteDialog(it) }
        resultDialog?.apply {
            setCancelable(false)
            setRemoteDevice(device)
            // Recorded so the caller can read the chosen device through getCurrentDevice after
            // confirming.
            currentDevice = device
            setListener(PairResultDialogCallback(device))
            resume()
        }
    }

    /**
     * Reaches the manager's state directly because the manager is an object. Both paths clear
     * dialogShown and resultDialog first, so the next showPairDialog builds a new dialog.
     */
    class PairResultDialogCallback(private val device: LPRemoteDevItem) : ExtendDialogListener2 {
        override fun onCancel() {
            AppLogger.log.e("UI", "$TAG_REMOTE_CONTROL showResultDlg:onCancel")
            setDialogShown(false)
            setResultDialog(null)
            // 将当前设备标记为已忽略，继续显示下一个 pending 设备
            ignoredDevices.add(device)
            // If no device remains after this one is ignored, the listener receives
            // notFoundMessage.
            showPairDialog()
        }

        override fun onConfirm(data: Any?) {
            AppLogger.log.e("UI", "$TAG_REMOTE_CONTROL showResultDlg:onConfirm")
            setDialogShown(false)
            setResultDialog(null)
            // No pair request is sent here; startPairing does that, and pairing stays true.
            pairCallback?.onSuccess(startPairMessage)
        }
    }

    fun startBleScan() {
        ApConnectManager.getInstance().startDeviceScan(object : DeviceScanListener {
            override fun onDeviceFound(info: BleDeviceInfo?) {
                // A configured device is added; a null info adds nothing but still refreshes the
                // dialog.
                if (info == null || info.isConfigured) {
                    addBleDevice(info)
                }
            }

            override fun onScanFinished() {
                AppLogger.log.e("UI", "$TAG_REMOTE_CONTROL LPBLEScanFinish.")
            }

            override fun onScanError(errorCode: Int) {
                AppLogger.log.e("UI", "$TAG_REMOTE_CONTROL LPBLEScanFailed :$errorCode")
                // Scan errors are shown through ErrorReporter with the current activity.
                ErrorReporter.getInstance().showError(currentActivity, errorCode)
            }
        })
    }

    private fun addBleDevice(info: BleDeviceInfo?) {
        info?.let {
            var duplicated = false
            // Linear de-duplication by identification keeps the first sighting; a device with no
            // BLE name keeps item.name unset.
            for (existingDevice in discoveredDevices) {
                if (TextUtils.equals(existingDevice.identification, it.identification)) {
                    duplicated = true
                    break
                }
            }
            if (!duplicated) {
                AppLogger.log.e("UI", "$TAG_REMOTE_CONTROL addRemoteControl: ${it.device?.name} ${it.identification}")
                val deviceName = it.device?.name
                val item = LPRemoteDevItem()
                item.identification = it.identification
                if (deviceName != null) {
                    item.name = deviceName
                }
                discoveredDevices.add(item)
            }
        }
        // Called even for duplicates, so every scan result re-runs filtering and may show or
        // refresh the dialog.
        showPairDialog()
    }

    private fun addHttpDevice(resultItem: RemoteScanBleResultItem.ResultItem?) {
        resultItem?.let {
            var duplicated = false
            for (existingDevice in discoveredDevices) {
                // HTTP results use ad as the identification, so a device seen by both BLE and HTTP
                // counts once only if ad equals its BLE identification.
                if (TextUtils.equals(existingDevice.identification, it.ad)) {
                    duplicated = true
                    break
                }
            }
            if (!duplicated) {
                AppLogger.log.e("UI", "$TAG_REMOTE_CONTROL addHttpRemoteControl: ${it.name} ${it.ad}")
                val item = LPRemoteDevItem()
                item.identification = it.ad
                item.name = it.name
                discoveredDevices.add(item)
            }
        }
        showPairDialog()
    }

    private fun stopScanAndReport() {
        // stopBleScan clears the handler, so the restart has to be posted after it.
        stopBleScan()
        uiHandler.postDelayed(ScanStopTask, 2000)
    }

    object ScanStopTask : Runnable {
        override fun run() {
            startBleScan()
            scheduleScanCheck()
        }
    }

    fun stopBleScan() {
        // Clearing the handler drops any queued MSG_SCAN or ScanStopTask, which ends the retry
        // cycle.
        uiHandler.removeCallbacksAndMessages(null)
        ApConnectManager.getInstance().stopDeviceScan()
    }

    fun setHttpSearchReady(ready: Boolean) {
        httpSearchReady = ready
    }

    fun setPairing(pairing: Boolean) {
        this.pairing = pairing
    }

    fun setDialogShown(shown: Boolean) {
        this.dialogShown = shown
    }

    fun setResultDialog(dialog: PairRemoteDialog?) {
        this.resultDialog = dialog
    }

    fun searchHttpRemote(ip: String) {
        // Without a prior successful startHttpSearch, the listener gets notSupportHttpMessage at
        // once.
        if (!httpSearchReady) {
            pairCallback?.onError(notSupportHttpMessage)
            return
        }
        DeviceSettingAction.getBleDiscoveryResult(ip, object : NoOpCallback() {
            override fun onFailure(e: Exception?) {
                super.onFailure(e)
                AppLogger.log.e("UI", "$TAG_REMOTE_CONTROL get http search remote discovery result failed:$e")
                pairCallback?.onError(notSupportHttpMessage)
            }

            override fun onSuccess(response: Any?) {
                super.onSuccess(response)
                if (response == null) {
                    // Routed through onFailure so a null response, an empty result and a request
                    // failure all end in notSupportHttpMessage.
                    onFailure(Exception("response is null"))
                    return
                }
                val result = response as HttpResult
                val responseContent = result.message
                AppLogger.log.e("UI", "$TAG_REMOTE_CONTROL get http search remote discovery result success:$responseContent")
                val bleResponse = GsonHelper.getInstance().fromJson(responseContent, RemoteScanBleResultItem::class.java)
                // Empty means a null parse, num of 0 or less, or a null or empty list.
                if (bleResponse == null || bleResponse.num <= 0 || bleResponse.list == null || bleResponse.list.size <= 0) {
                    onFailure(Exception("search http remote  empty"))
                } else {
                    for (item in bleResponse.list) {
                        // Entries named LP RC, in any letter case, are skipped.
                        if ("LP RC".equals(item.name, true)) {
                            continue
                        }
                        addHttpDevice(item)
                    }
                    // Counts all discovered devices, not just this response. Example: three
                    // entries all named LP RC with nothing found before gives a failure, but one
                    // earlier BLE device prevents it.
                    if (discoveredDevices.size == 0) {
                        onFailure(Exception("search http remote  empty"))
                    }
                }
            }
        })
    }

    /**
     * With a device named X the body holds timeout 30 and name X; with a null device or empty name
     * it holds only timeout 30.
     */
    fun getDevicePairParams(device: LPRemoteDevItem?): String {
        val paramJson = JSONObject()
        paramJson.put("timeout", 30)
        val name = device?.name
        if (!TextUtils.isEmpty(name)) {
            paramJson.put("name", name)
        }
        val addr = ""
        if (!TextUtils.isEmpty(addr)) {
            paramJson.put("addr", addr)
        }
        return paramJson.toString()
    }

    fun startPairing(ip: String, device: LPRemoteDevItem?, listener: SearchListener) {
        val params = getDevicePairParams(device)
        AppLogger.log.e("UI", "$TAG_REMOTE_CONTROL startPairing param:$params")
        // The result goes to the listener passed in, not to pairCallback.
        DeviceSettingAction.pairBleHid(ip, params, PairCallback(listener))
    }

    class PairCallback(private val listener: SearchListener) : NoOpCallback() {
        override fun onFailure(e: Exception?) {
            super.onFailure(e)
            AppLogger.log.e("UI", "$TAG_REMOTE_CONTROL bleHIDPair onFailure:${e?.localizedMessage}")
            // The listener is told of every failure. The reason is added when the exception
            // carries a message.
            if (e != null && e.localizedMessage != null) {
                listener.onError("pair failed:${e.localizedMessage}")
            } else {
                listener.onError("pair failed")
            }
        }

        override fun onSuccess(response: Any?) {
            super.onSuccess(response)
            if (response == null) {
                onFailure(Exception("response is null"))
                return
            }
            val result = response as HttpResult
            val responseContent = result.message
            AppLogger.log.e("UI", "$TAG_REMOTE_CONTROL bleHIDPair success:$responseContent")
            // The raw reply becomes the success text, so onSuccess can carry either this or
            // startPairMessage from the dialog.
            listener.onSuccess(responseContent)
        }
    }

    /**
     * Sets currentActivity so dialogs can be built without setPairTarget; readiness is recorded
     * only when the callback answers, and until then searchHttpRemote reports
     * notSupportHttpMessage.
     */
    fun startHttpSearch(ip: String, activity: FragmentActivity, timeout: Int) {
        currentActivity = activity
        DeviceSettingAction.startBleScan(ip, timeout, HttpSearchTimeoutCallback())
    }

    class HttpSearchTimeoutCallback : NoOpCallback() {
        override fun onFailure(e: Exception?) {
            super.onFailure(e)
            setHttpSearchReady(false)
            AppLogger.log.e("UI", "$TAG_REMOTE_CONTROL start http search remote set timeout failed:$e")
        }

        override fun onSuccess(response: Any?) {
            super.onSuccess(response)
            if (response == null) {
                onFailure(Exception("response is null"))
                return
            }
            val result = response as HttpResult
            val responseContent = result.message
            AppLogger.log.e("UI", "$TAG_REMOTE_CONTROL start http search remote set timeout success:$responseContent")
            // Only a reply of OK, in any letter case, enables HTTP search; any other text disables
            // it.
            if ("OK".equals(responseContent, true)) {
                setHttpSearchReady(true)
            } else {
                setHttpSearchReady(false)
            }
        }
    }

    fun getCurrentDevice(): LPRemoteDevItem? = currentDevice

    fun isPairing(): Boolean = pairing

    fun getPairCallback(): SearchListener? = pairCallback

    fun getCurrentActivity(): FragmentActivity? = currentActivity

    /**
     * These return the live lists, not copies, so a caller's changes affect filtering and the
     * dialog.
     */
    fun getDiscoveredDevices(): LinkedList<LPRemoteDevItem> = discoveredDevices

    fun getPendingDevices(): LinkedList<LPRemoteDevItem> = pendingDevices

    fun getIgnoredDevices(): LinkedList<LPRemoteDevItem> = ignoredDevices

    fun getNotFoundMessage(): String = notFoundMessage

    fun getNotSupportHttpMessage(): String = notSupportHttpMessage

    fun getStartPairMessage(): String = startPairMessage

}

/**
 * A file-private value visible to the manager and its nested classes; it resolves to RemoteControl
 * through PairingTypes.
 */
private val TAG_REMOTE_CONTROL = PairingTypes.getTag()
