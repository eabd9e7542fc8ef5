/*
 * Keeps process-wide state for BLE device setup: it collects scanned devices, offers each new one
 * in a force-OTA dialog, connects the chosen one and routes a successful connection to the next
 * setup page. Scan results go from BleScanCallback into addScannedDevice, which removes duplicates
 * using allDevices and queues new devices in pendingDevices. showOtaDialog moves the head of that
 * queue into the dialog, and the dialog's skip and dismiss handlers pull the next device. The
 * connect button runs connectDevice, whose callbacks lead to onConnectSuccess or the failure page.
 * mainHandler delivers listener notifications 200 ms after a show or a final dismiss, and
 * clearSearchInfo resets all state.
 */
package com.galsaza.utils

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.lp.ble.entity.BleDeviceInfo
import com.lp.ble.manager.ApConnectManager
import com.lp.ble.manager.BleConnectCallback
import com.lp.ble.manager.DeviceScanListener
import com.pairing.ble.manager.PairedBleManager
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.presenter.autotrack.AutoTrackReporter
import com.galsaza.presenter.autotrack.BleSetupTrack
import com.galsaza.utils.ble.BleErrorHandler
import com.galsaza.utils.device.ApSetupPrefs
import com.galsaza.utils.device.DeviceResourceUtil
import com.galsaza.view.pagesdevconfig.devicesForceOTA.view.ForceOtaDialog
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3AudioOutput
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3Connecting
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3IndicatorNotOn
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3InputPWD
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3SearchBLE
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.failed.FragBLELInk3BLEConnectionFailed
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.model.APItemInfo
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui.FragEasyLinkNewSearchDevices
import com.galsaza.view.pagesmsccontent.FragMenuContentRT
import com.galsaza.view.pagesmsccontent.outdoor.OutdoorConnectListener
import com.galsaza.view.pagesmsccontent.outdoor.OutdoorConnectManager
import config.FeatureFlags
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.LinkedList
import java.util.concurrent.TimeUnit

/**
 * Singleton that holds the BLE scanning / connection / setup state
 * and drives the force-OTA dialog and the BLE setup pages.
 */
/** Listener set by the setup screens, notified around the force-OTA dialog. */
abstract class BleSetupListener {
    /**
     * Runs through DismissedRunnable 200 ms after the dialog is dismissed while pendingDevices is
     * empty; does nothing by default.
     */
    open fun onExpired() {}
    /**
     * Runs through TimeoutRunnable 200 ms after showOtaDialog actually shows the dialog; does
     * nothing by default.
     */
    open fun onDismissed() {}
}

object BleSetupManager {

    // ── State ────────────────────────────────────────────────────────────────────
    @SuppressLint("StaticFieldLeak")
    private var forceOtaDialog: ForceOtaDialog? = null
    /**
     * The device most recently passed to showOtaDialog; connectDevice, the failure page and every
     * navigation method act on it.
     */
    private var currentDevice: BleDeviceInfo? = null
    /**
     * Set by onConnectSuccess; while true, a dismiss no longer opens the next pending device.
     */
    private var connectSucceeded = false
    /**
     * While true, addScannedDevice only queues new devices instead of showing them.
     * dismissOtaDialog acts only when it is true.
     */
    private var forceOtaShown = false
    /**
     * Set true by each reported scan result, not by startScan itself; blocks starting a second
     * scan.
     */
    private var scanInProgress = false
    private var listener: BleSetupListener? = null
    /**
     * Devices found but not yet shown in the dialog; showOtaDialog removes each device as it shows
     * it, and its head is the next device offered.
     */
    private val pendingDevices = LinkedList<BleDeviceInfo>()
    /**
     * Every device accepted during this search, used only to recognise repeat scan results.
     */
    private var allDevices = LinkedList<BleDeviceInfo>()
    /**
     * Holds the two-minute scan timeout timer so stopScan and disposeSubscriptions can cancel it.
     */
    private val disposables = CompositeDisposable()
    /**
     * Posts delayed listener callbacks on the main thread; removeCallbacksAndMessages(null)
     * cancels every pending one before a new one is posted.
     */
    private var mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * True from connectDevice until a failure, disconnect or new scan; while set, new devices are
     * queued instead of shown.
     */
    private var connecting = false

    /**
     * Used after an outdoor connection succeeds: tears down the application state, finishes the
     * top activity and closes the dialog.
     */
    private fun exitSetup() {
        WAApplication.instance.teardown()
        ActivityUtils.getTopActivity().finish()
        dismissOtaDialog()
    }

    // ── Show OTA dialog when a BLE device is discovered ──────────────────────────
    private fun showOtaDialog(bleDevice: BleDeviceInfo) {
        // Recorded before any of the checks below, so connectDevice targets this device even when
        // the dialog is not shown.
        currentDevice = bleDevice
        val topActivity = ActivityUtils.getTopActivity()
        // Only a live setup activity can host the dialog; otherwise the device stays in
        // pendingDevices.
        if (topActivity !is FragmentActivity) return
        if (topActivity !is LinkDeviceAddActivity && topActivity !is MusicContentPagersActivity) return
        if (topActivity.isDestroyed || topActivity.isFinishing) return
        var currentFragment: Fragment? = null
        // Takes the first fragment of one of the four search or indicator types; the break leaves
        // the for loop, not just the when.
        for (fragment in topActivity.supportFragmentManager.fragments) {
            when (fragment) {
                is FragEasyLinkNewSearchDevices,
                is FragMenuContentRT,
                is FragBLELink3SearchBLE,
                is FragBLELink3IndicatorNotOn -> {
                    currentFragment = fragment
                    break
                }
            }
        }
        // The dialog appears only over a search fragment that is both visible and marked
        // user-visible.
        if (currentFragment != null && currentFragment.isVisible && currentFragment.userVisibleHint) {
            if (forceOtaDialog == null) {
                // Built once with the application context and reused until clearSearchInfo drops
                // it.
                forceOtaDialog = ForceOtaDialog(Utils.getApp(), ForceOtaListener())
                forceOtaDialog?.setOnDismissListener(DialogDismissListener)
            }
            forceOtaDialog?.dismiss()
            forceOtaDialog?.setDevice(bleDevice)
            forceOtaShown = true
            // Removing the shown device makes the skip and dismiss handlers move on to the next
            // one.
            pendingDevices.remove(bleDevice)
            forceOtaDialog?.show(topActivity)
            // Cancels any earlier queued notification, including a pending onExpired, then
            // schedules onDismissed 200 ms later.
            mainHandler.removeCallbacksAndMessages(null)
            mainHandler.postDelayed(TimeoutRunnable, 200L)
        }
    }

    /**
     * Deduplicates: a valid device matches an entry with the same normalized MAC, and an invalid
     * one matches an entry with the same identification. A match replaces that entry in place and
     * goes no further. Any copy already waiting in pendingDevices is the old object.
     */
    fun addScannedDevice(bleDevice: BleDeviceInfo) {
        val ssidUtils = SsidUtils.normalize(bleDevice.mac)
        val deviceCount = allDevices.size
        var replaced = false
        val isValid = bleDevice.isValid
        for (i in 0 until deviceCount) {
            val item = allDevices[i]
            if (isValid) {
                if (SsidUtils.normalize(item.mac) == ssidUtils) {
                    allDevices[i] = bleDevice
                    replaced = true
                    break
                }
            } else if (bleDevice.identification == item.identification) {
                allDevices[i] = bleDevice
                replaced = true
                break
            }
        }
        // An unmatched device is dropped entirely, not even remembered in allDevices, unless a
        // setup activity is on top, so a later scan result can still add it.
        if (!replaced) {
            val topActivity = ActivityUtils.getTopActivity()
            // Only the setup screens take newly found devices.
            if (topActivity !is LinkDeviceAddActivity && topActivity !is MusicContentPagersActivity) return
            AppLogger.AppLog.e("BLE-SETUP", "Add BLEDevice: ${bleDevice.device.name}")
            allDevices.add(bleDevice)
            pendingDevices.add(bleDevice)
            // Shows the device immediately only when no dialog is up and no connection is running;
            // otherwise it waits in pendingDevices.
            if (!forceOtaShown && !connecting) {
                showOtaDialog(bleDevice)
            }
        }
    }

    /**
     * Cancels only the scan timeout timer; the scan itself keeps running.
     */
    fun disposeSubscriptions() {
        disposables.clear()
    }

    /**
     * Resets the error handler and shows the BLE connection failure page, replacing the fragment
     * if LinkDeviceAddActivity is on top, otherwise starting it with extras.
     */
    fun onConnectFailed() {
        BleErrorHandler.getInstance().reset()
        val topActivity = ActivityUtils.getTopActivity()
        if (topActivity is LinkDeviceAddActivity) {
            val failedFragment = FragBLELInk3BLEConnectionFailed()
            // The alternative option is offered only when the current device reports it is still
            // connected.
            val bAlternative = currentDevice != null && currentDevice!!.isConnected
            failedFragment.setShowAlternative(bAlternative)
            topActivity.showFragment(failedFragment, false)
        } else {
            val intent = Intent(topActivity, LinkDeviceAddActivity::class.java)
            intent.putExtra("LinkLoader", "ble_connect_failed")
            val bAlternative = currentDevice != null && currentDevice!!.isConnected
            intent.putExtra("bAlternative", bAlternative)
            topActivity.startActivity(intent)
        }
        dismissOtaDialog()
    }

    // ── Public accessors ───────────────────────────────────────────────────────────
    fun getCurrentDevice(): BleDeviceInfo? = currentDevice
    fun getMainHandler(): Handler = mainHandler
    fun getListener(): BleSetupListener? = listener
    fun isConnectSucceeded(): Boolean = connectSucceeded
    fun isForceOtaShown(): Boolean = forceOtaShown
    /**
     * Returns the live queue, so changes made by a caller alter which device skip and dismiss show
     * next.
     */
    fun getPendingDevices(): LinkedList<BleDeviceInfo> = pendingDevices

    /**
     * Empties pendingDevices before dismissing the dialog, so a dismiss notification takes the
     * empty-queue branch. The callbacks it posts are then cancelled by removeCallbacksAndMessages
     * and the listener is dropped.
     */
    fun clearSearchInfo() {
        AppLogger.AppLog.e("BLE-SETUP", "Clear BLESearch Info")
        pendingDevices.clear()
        dismissOtaDialog()
        scanInProgress = false
        forceOtaShown = false
        connectSucceeded = false
        allDevices.clear()
        mainHandler.removeCallbacksAndMessages(null)
        listener = null
        currentDevice = null
        // Dropping the dialog makes the next showOtaDialog build a fresh one.
        forceOtaDialog = null
        connecting = false
    }

    // ── Setters ──────────────────────────────────────────────────────────────────
    fun setConnecting(connecting: Boolean) {
        this.connecting = connecting
    }

    fun setListener(l: BleSetupListener) {
        listener = l
    }

    fun setScanInProgress(scan: Boolean) {
        scanInProgress = scan
    }

    fun setForceOtaShown(shown: Boolean) {
        forceOtaShown = shown
    }

    /**
     * Toggles the dialog's loading state around connection attempts; does nothing if no dialog has
     * been built.
     */
    fun updateOtaDialog(loading: Boolean) {
        forceOtaDialog?.setLoading(loading)
    }

    fun connectDevice() {
        // Set before the null check so scan results stop opening the dialog as soon as a
        // connection is requested.
        connecting = true
        val device = currentDevice ?: return
        AppLogger.AppLog.info("BLE-SETUP", "connectDevice: ${device.device?.name}")
        // A paired device stops the paired scanner first; the AP device scan is stopped in every
        // case.
        if (FeatureFlags.supportPairedDevices && device.isPaired) {
            PairedBleManager.getInstance().stopScan()
        }
        ApConnectManager.getInstance().stopDeviceScan()
        // Chooses among three routes. The outdoor route applies only when logging is enabled, and
        // its success exits setup while its failure only clears the flags. Otherwise paired
        // devices go to PairedBleManager and the rest to ApConnectManager, both reporting to
        // bleConnectListener.
        if (FeatureFlags.outdoorConnect && WAApplication.isLoggingEnabled) {
            updateOtaDialog(true)
            OutdoorConnectManager.getInstance().connect(device, object : OutdoorConnectListener {
                override fun onSuccess(uuid: String?) {
                    updateOtaDialog(false)
                    exitSetup()
                }
                override fun onFailure(exception: Exception?) {
                    setConnecting(false)
                    updateOtaDialog(false)
                }
            })
        } else if (FeatureFlags.supportPairedDevices && device.isPaired) {
            PairedBleManager.getInstance().connectDevice(device, bleConnectListener)
        } else {
            ApConnectManager.getInstance().connectDevice(device, bleConnectListener)
        }
    }

    fun dismissOtaDialog() {
        // Does nothing once forceOtaShown is false.
        if (forceOtaShown) {
            forceOtaDialog?.dismiss()
        }
    }

    // ── Force OTA dialog listener ─────────────────────────────────────────────────
    class ForceOtaListener : ForceOtaDialog.Callback() {
        /**
         * The skipped device already left the queue when it was shown, so the head here is the
         * next unseen device; an empty queue just closes the dialog.
         */
        override fun onSkip() {
            if (pendingDevices.isEmpty()) {
                dismissOtaDialog()
            } else {
                val nextDevice = pendingDevices.first
                showOtaDialog(nextDevice)
            }
        }
        /**
         * Connects currentDevice, the device last passed to showOtaDialog.
         */
        override fun onConnect() {
            connectDevice()
        }
    }

    /**
     * Ends the round when the queue is empty by clearing forceOtaShown and sending onExpired 200
     * ms later. Otherwise, unless a connection already succeeded, it shows the next pending
     * device, even while a connection is still running.
     */
    object DialogDismissListener : PopupWindow.OnDismissListener {
        override fun onDismiss() {
            if (pendingDevices.isEmpty()) {
                forceOtaShown = false
                mainHandler.removeCallbacksAndMessages(null)
                mainHandler.postDelayed(DismissedRunnable, 200L)
            } else if (!connectSucceeded) {
                val nextDevice = pendingDevices.first
                showOtaDialog(nextDevice)
            }
        }
        object DismissedRunnable : Runnable {
            override fun run() {
                listener?.onExpired()
            }
        }
    }

    /**
     * Posted by showOtaDialog to send onDismissed.
     */
    object TimeoutRunnable : Runnable {
        override fun run() {
            listener?.onDismissed()
        }
    }

    /**
     * Fires on the io scheduler two minutes after a timed scan starts; it stops only the AP device
     * scan, not the paired scanner.
     */
    object ScanTimeoutConsumer : Consumer<Long> {
        override fun accept(t: Long?) {
            setScanInProgress(false)
            AppLogger.AppLog.e("BLE-SETUP", "BLESearch set timeout: stopScan")
            ApConnectManager.getInstance().stopDeviceScan()
        }
    }

    // ── BLE connection callbacks ──────────────────────────────────────────────────
    private var bleConnectListener: BleConnectCallback = object : BleConnectCallback {
        // Puts the dialog into its loading state for the duration of the attempt.
        override fun onStartConnect() {
            AppLogger.AppLog.info("BLE-SETUP", "onStartConnect")
            updateOtaDialog(true)
        }
        // Clears connecting and loading without dismissing the dialog, so the user can retry or
        // skip.
        override fun onConnectFail(errorCode: Int, message: String?) {
            AppLogger.AppLog.info("BLE-SETUP", "onFailed:code=$errorCode,error=$message")
            setConnecting(false)
            updateOtaDialog(false)
        }
        // Navigation in onConnectSuccess dismisses the dialog; loading is turned off afterwards.
        override fun onConnectSuccess(gatt: BluetoothGatt?, status: Int) {
            AppLogger.AppLog.info("BLE-SETUP", "onConnectSuccess:status=$status")
            BleSetupManager.onConnectSuccess()
            updateOtaDialog(false)
        }
        override fun onDisConnected(isActiveDisconnect: Boolean, gatt: BluetoothGatt?, status: Int) {
            AppLogger.AppLog.info("BLE-SETUP", "onDisConnected:isActiveDisConnected=$isActiveDisconnect,status=$status")
            setConnecting(false)
            updateOtaDialog(false)
        }
        // Shows the failure page only when the flag is on; otherwise the dialog simply leaves its
        // loading state.
        override fun onError(error: Exception) {
            AppLogger.AppLog.info("BLE-SETUP", "onConnectFail:error=$error")
            setConnecting(false)
            if (FeatureFlags.showConnectFailedPage) {
                onConnectFailed()
            }
            updateOtaDialog(false)
        }
    }

    /**
     * connectSucceeded is set first so the dismiss triggered by navigation does not offer another
     * device. The next page is audio output if the device image supports it, else connecting if a
     * saved AP matches the current Wi-Fi SSID with reuseSavedApInfo on, else password entry.
     */
    fun onConnectSuccess() {
        connectSucceeded = true
        if (FeatureFlags.trackBleConnectSuccess) {
            BleSetupTrack.reportBleConnectSuccess(
                currentDevice?.deviceInfo?.commonInfo?.uuid,
            )
        }
        // The UUID is cached whether or not the success report is sent.
        BleSetupTrack.cacheUuid(currentDevice?.deviceInfo?.commonInfo)
        currentDevice?.deviceInfo?.commonInfo?.let {
            AutoTrackReporter.getInstance().setRetryCount(it.first_oobe)
        }
        val imageInfo = DeviceResourceUtil.findImageByColor(
            currentDevice?.let { it.pid.toString() },
            currentDevice?.color,
        )
        // A missing image, audio info or flag counts as no audio output step.
        val hasOobeAudioOutput = imageInfo?.audio_output_info?.oobe_audio_output
        if (hasOobeAudioOutput == true) {
            showAudioOutput()
        } else {
            var apItemInfo: APItemInfo? = null
            if (FeatureFlags.reuseSavedApInfo) {
                val ssid = WiFiUtils.getConnectedSsid()
                currentDevice?.let {
                    apItemInfo = ApSetupPrefs.loadApItemInfo(ssid, it.isPaired)
                }
                AppLogger.AppLog.info("BLE-SETUP", "connectSuccess:ssid=$ssid,apInfo=$apItemInfo")
                // A saved AP entry skips password entry and goes straight to the connecting page.
                if (apItemInfo != null) {
                    showConnecting(apItemInfo!!)
                    return
                }
            }
            showInputPassword()
        }
    }

    // ── Setup page navigation ─────────────────────────────────────────────────────
    fun showAudioOutput() {
        // When setup is already on top, the fragment is swapped in place; otherwise the device is
        // passed through a static field and LinkLoader tells the new activity which page to open.
        val topActivity = ActivityUtils.getTopActivity()
        if (topActivity is LinkDeviceAddActivity) {
            val audioFragment = FragBLELink3AudioOutput()
            audioFragment.setDeviceInfo(currentDevice)
            topActivity.showFragment(audioFragment, false)
        } else {
            LinkDeviceAddActivity.bleDevice = currentDevice
            val intent = Intent(topActivity, LinkDeviceAddActivity::class.java)
            intent.putExtra("LinkLoader", "audio_out_put")
            topActivity.startActivity(intent)
        }
        dismissOtaDialog()
    }

    fun showConnecting(apItemInfo: APItemInfo) {
        // Dismisses before the null check, so with no current device the dialog closes and no page
        // opens.
        dismissOtaDialog()
        if (currentDevice == null) return
        val topActivity = ActivityUtils.getTopActivity()
        if (topActivity is LinkDeviceAddActivity) {
            val connectingFragment = FragBLELink3Connecting()
            connectingFragment.setDeviceInfo(currentDevice!!)
            connectingFragment.setCredentials(apItemInfo.apItem.ssid, apItemInfo.password)
            connectingFragment.setApItem(apItemInfo.apItem)
            topActivity.showFragment(connectingFragment, false)
        } else {
            // The new activity reads both the device and the AP credentials from these static
            // fields.
            LinkDeviceAddActivity.bleDevice = currentDevice
            LinkDeviceAddActivity.apInfo = apItemInfo
            val intent = Intent(topActivity, LinkDeviceAddActivity::class.java)
            intent.putExtra("LinkLoader", "ble_connecting")
            topActivity.startActivity(intent)
        }
    }

    fun showInputPassword() {
        val topActivity = ActivityUtils.getTopActivity()
        AppLogger.AppLog.info("BLE-SETUP", "toInputPassPage $topActivity")
        if (topActivity is LinkDeviceAddActivity) {
            val inputPwdFragment = FragBLELink3InputPWD()
            inputPwdFragment.setDeviceInfo(currentDevice)
            topActivity.showFragment(inputPwdFragment, false)
        } else {
            LinkDeviceAddActivity.bleDevice = currentDevice
            val intent = Intent(topActivity, LinkDeviceAddActivity::class.java)
            intent.putExtra("LinkLoader", "ble_password")
            topActivity.startActivity(intent)
        }
        dismissOtaDialog()
    }

    /** As startScan(withTimeout); the callbacks hear whether a scan started or was refused. */
    fun startScan(withTimeout: Boolean, callbacks: SetupCallbacks.Listener?) {
        // Applies the same two checks startScan(withTimeout) applies, so onSuccess is reported
        // only when that call will really start a scan.
        if (!AppState.canStartScan() || scanInProgress) {
            callbacks?.onFailure()
            return
        }
        startScan(withTimeout)
        callbacks?.onSuccess()
    }

    /** Stops the running scan; the next startScan begins a new one. */
    fun stopScan() {
        // Also cancels the timeout timer; the paired scanner is not touched here.
        ApConnectManager.getInstance().stopDeviceScan()
        scanInProgress = false
        disposables.clear()
    }

    /** Drops the Bluetooth connection to the device being set up. */
    fun disconnect() {
        ApConnectManager.getInstance().disconnect()
        connecting = false
    }

    /**
     * scanInProgress is set only once the first result arrives in BleScanCallback.
     */
    fun startScan(withTimeout: Boolean) {
        if (!AppState.canStartScan()) return
        if (scanInProgress) return
        // Clearing connecting lets devices found by this scan open the dialog again.
        connecting = false
        ApConnectManager.getInstance().startDeviceScan(BleScanCallback())
        AppLogger.AppLog.e("BLE-SETUP", "BLESearch set timeout: $withTimeout")
        // The timer is added, not replaced, so each timed call keeps its own two-minute timeout
        // until disposables is cleared.
        if (withTimeout) {
            disposables.add(
                Flowable.timer(2, TimeUnit.MINUTES, Schedulers.io())
                    .subscribe(ScanTimeoutConsumer),
            )
        }
    }

    class BleScanCallback : DeviceScanListener {
        override fun onDeviceFound(device: BleDeviceInfo) {
            // Marks the scan as running for every result, including results rejected below.
            setScanInProgress(true)
            // Rejects unnamed, already configured, paired (when unsupported) and, with filtering
            // on, devices that have flag 16 without flag 8.
            if (TextUtils.isEmpty(device.device?.name)) return
            if (!FeatureFlags.supportPairedDevices && device.isPaired) return
            if (device.isConfigured) return
            if (FeatureFlags.filterFlaggedDevices && device.hasOobeFlag16() && !device.hasOobeFlag8()) return
            // With outdoor connect on, a device whose oobeFlags equals 4 is kept only while
            // logging is enabled, and any other value is always kept. For example, oobeFlags 4
            // with logging off is dropped.
            if (FeatureFlags.outdoorConnect) {
                if (device.oobeFlags == 4 && WAApplication.isLoggingEnabled) {
                    addScannedDevice(device)
                } else if (device.oobeFlags != 4) {
                    addScannedDevice(device)
                }
            } else {
                addScannedDevice(device)
            }
        }
        override fun onScanFinished() {}
        /**
         * Shows scan errors over whichever activity is on top.
         */
        override fun onScanError(error: Int) {
            val topActivity = ActivityUtils.getTopActivity()
            BleErrorHandler.getInstance().showError(topActivity, error)
        }
    }
}
