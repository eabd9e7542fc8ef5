/*
 * Checks one device three ways and hands the results to a ProbeCallback in one call. startCheck
 * clears the shared fields and runs the DLNA query, the port check and the IP probe one after
 * another on a new thread. Each step stores its own result and calls checkCompletion. Only the
 * step that fills the last empty result gets onResult delivered, so the callback runs on whichever
 * thread finished last.
 */
package com.galsaza.service.errordevice

import com.galsaza.action.log.AppLogger
import com.galsaza.model.UpnpDeviceRegistry
import com.galsaza.presenter.autotrack.HttpCodeItem
import com.galsaza.service.DlnaServiceProvider
import com.galsaza.service.ServiceCallback
import com.galsaza.utils.device.IPUtils
import com.galsaza.utils.http.NoOpCallback
import org.json.JSONObject
import org.teleal.cling.model.meta.Device

/* Probes a device over DLNA, port 443 and an IP check, and reports the three results together */
class DeviceProbe {

    /**
     * Receives the DLNA outcome, then the IP probe result and the port result, each of the last
     * two being 1 or 0.
     */
    interface ProbeCallback {
        fun onResult(httpCodeItem: HttpCodeItem, resultCode: Int, portCheckResult: Int)
    }

    private var callback: ProbeCallback? = null
    /**
     * The value -1 marks a result that has not arrived yet, and checkCompletion tests for it; a
     * null httpCodeItem plays the same part for the DLNA step.
     */
    private var resultCode = -1
    private var portCheckResult = -1
    private val logTag = "LPOOBECaseManager"
    private var httpCodeItem: HttpCodeItem? = null
    private var cancelled: Boolean = false

    /**
     * Looks the uuid up in the UPnP registry and turns the outcome into an HttpCodeItem where
     * result 1 means the DLNA query succeeded.
     */
    private fun fetchDeviceInfo(uuid: String) {
        val dev: Device? = UpnpDeviceRegistry.getInstance().findDevice(uuid)
        // A device missing from the registry still yields an item, with errorcode -2, so the check
        // can complete.
        if (dev == null) {
            httpCodeItem = HttpCodeItem()
            httpCodeItem?.errorcode = -2
            httpCodeItem?.errorstring = "remote device null"
            httpCodeItem?.result = 0
            checkCompletion()
            return
        }

        DlnaServiceProvider.queryDeviceSafe(dev, object : ServiceCallback {
            override fun onSuccess(p0: MutableMap<Any?, Any?>?) {
                AppLogger.AppLog.e("Log-Tag", "$logTag:makeDlnaGetControlDeviceInfo:success")
                httpCodeItem = HttpCodeItem()
                httpCodeItem?.errorcode = 0
                httpCodeItem?.errorstring = ""
                httpCodeItem?.result = 1
                checkCompletion()
            }

            override fun onFailure(throwable: Throwable) {
                val exception = throwable
                AppLogger.AppLog.e("Log-Tag", "$logTag:makeDlnaGetControlDeviceInfo failed")
                var errCode = 0
                var errMsg = ""
                try {
                    // Reads errorCode and errorMessage when the failure message is JSON; any parse
                    // error leaves errcode 0 with an empty string.
                    val jb = JSONObject(exception.localizedMessage)
                    if (jb.has("errorCode")) errCode = jb.getInt("errorCode")
                    if (jb.has("errorMessage")) errMsg = jb.getString("errorMessage")
                } catch (e: Exception) {

                }

                httpCodeItem = HttpCodeItem()
                httpCodeItem?.errorcode = errCode
                httpCodeItem?.errorstring = errMsg
                httpCodeItem?.result = 0
                checkCompletion()
            }
        })
    }

    private fun checkDeviceIp(deviceId: String, deviceIp: String) {
        // Passes 0 as the third argument; only an Int reply equal to 1 counts as success, and any
        // other reply or a failure records 0.
        IPUtils.probeDevice(deviceId, deviceIp, 0, object: NoOpCallback() {
            override fun onSuccess(p0: Any?) {
                super.onSuccess(p0)
                updateResultCode(if (p0 is Int) {
                    if (p0 == 1) 1 else 0
                } else {
                    0
                })
                checkCompletion()
            }

            override fun onFailure(p0: Exception?) {
                super.onFailure(p0)
                updateResultCode(0)
                checkCompletion()
            }

        })
    }

    private fun checkPort(ip: String) {
        // Runs on the worker thread started by startCheck, after the DLNA query has been issued.
        portCheckResult = if (IPUtils.isPortOpen(ip, 443)) { //443 端口为 https 默认端口
            1
        } else {
            0
        }
        checkCompletion()
    }

    /**
     * Resets every result before a new run, so a second call replaces the callback and discards
     * results still pending from an earlier run.
     */
    fun startCheck(uuid: String, ip: String, callback: ProbeCallback) {
        try {
            this.callback = callback
            resultCode = -1
            portCheckResult = -1
            httpCodeItem = null

            Thread(Runnable {
                fetchDeviceInfo(uuid)
                checkPort(ip)
                checkDeviceIp(uuid, ip)
            }).start()
        } catch (th: Exception) {
        }
    }

    fun checkCompletion() {
        // Fires only when all three results are present; the calls made before that do nothing.
        if (httpCodeItem != null && portCheckResult != -1 && resultCode != -1) {
            AppLogger.AppLog.e("Log-Tag", "$logTag:onCompletes.")
            if (cancelled) {
                AppLogger.AppLog.e("Log-Tag", "$logTag:Cancel.")
                return
            }
            callback?.onResult(httpCodeItem!!, resultCode, portCheckResult)
        }
    }

    /**
     * Sets the IP probe result that checkCompletion checks for -1.
     */
    fun updateResultCode(code: Int) {
        this.resultCode = code
    }

}
