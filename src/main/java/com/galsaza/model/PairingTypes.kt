/*
 * Checks a device's reachability in three ways: a DLNA query, a connection on TCP port 8819 and a
 * request for its cloud state. Each check stores its outcome, success or failure, in its own field
 * and then calls deliverResultIfReady. That method hands the three outcomes to the callback as one
 * CustomDeviceInfo only after all three are set, and only once per check. The cloud result arrives
 * on an RxJava io thread, so the method is synchronized. Call setCallback before checkStatusAsync,
 * or the finished result is dropped.
 */
package com.galsaza.model

import com.galsaza.action.log.AppLogger
import com.galsaza.presenter.autotrack.CustomDeviceInfo
import com.galsaza.presenter.autotrack.HttpCodeItem
import com.galsaza.presenter.autotrack.TCP8819Item
import com.galsaza.service.DlnaServiceProvider
import com.galsaza.service.ServiceCallback
import com.galsaza.utils.GsonHelper
import com.galsaza.utils.cloudRequest.model.CloudDeviceStates
import com.galsaza.utils.cloudRequest.rxhttp.ApiRequest
import com.galsaza.utils.device.IPUtils
import com.galsaza.utils.uuid.DeviceManagerUtil
import com.galsaza.utils.http.NoOpCallback
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.io.IOException

//检查设备网络状态
open class PairingTypes {
    private val logTag = "CheckDeviceNetStatus"
    /**
     * Each of these three fields is null while its check is pending, and is set on success or
     * failure.
     */
    private var httpCodeItem: HttpCodeItem? = null
    private var tcp8819Item: TCP8819Item? = null
    private var cloudDeviceStates: CloudDeviceStates? = null
    /**
     * Read only at delivery time; if it is null then, the result is lost because delivered is
     * already true.
     */
    private var callback: StatusCallback? = null
    private var cancelled = false
    /**
     * Guards against a second delivery when several results arrive; it is reset only by
     * checkStatusAsync.
     */
    @Volatile
    private var delivered = false

    interface StatusCallback {
        fun onStatus(item: CustomDeviceInfo)
    }

    fun setCallback(callback: StatusCallback) {
        this.callback = callback
    }

    /**
     * Resets the state, then starts the checks off the caller's thread, so this returns at once.
     */
    fun checkStatusAsync(deviceUuid: String, ipAddress: String) {
        // A checker is reused for a new check: its results start empty again.
        httpCodeItem = null
        tcp8819Item = null
        cloudDeviceStates = null
        delivered = false
        // The three checks are started one after another on a new plain thread.
        Thread {
            fetchDlnaDeviceInfo(deviceUuid)
            openTcp8819Connection(deviceUuid, ipAddress)
            fetchCloudStatus(deviceUuid)
        }.start()
    }

    //获取DLNA设备信息GetControlDeviceInfo
    private fun fetchDlnaDeviceInfo(deviceUuid: String) {
        val device = UpnpDeviceRegistry.getInstance().findDevice(deviceUuid)
        // An unknown uuid counts as a failed DLNA check with error code -2, and no query is made.
        if (device == null) {
            httpCodeItem = HttpCodeItem()
            httpCodeItem!!.setErrorcode(-2)
            httpCodeItem!!.setErrorstring("remote device null")
            httpCodeItem!!.setResult(0)
            deliverResultIfReady()
            return
        }

        DlnaServiceProvider.queryDeviceSafe(device, object : ServiceCallback {
            override fun onSuccess(results: Map<*, *>?) {
                AppLogger.log(
                    "Log-Tag",
                    "$logTag:makeDlnaGetControlDeviceInfo:success"
                )
                // The returned map is not read; any success becomes error code 0 and result 1.
                httpCodeItem = HttpCodeItem()
                httpCodeItem!!.setErrorcode(0)
                httpCodeItem!!.setErrorstring("")
                httpCodeItem!!.setResult(1)
                deliverResultIfReady()
            }

            override fun onFailure(error: Throwable) {
                AppLogger.log(
                    "Log-Tag",
                    "$logTag:makeDlnaGetControlDeviceInfo failed"
                )
                // Defaults stay if the message is not JSON. For example, a message of
                // {"errorCode":5,"errorMessage":"busy"} gives code 5 and "busy", while plain text
                // or a parse exception leaves 0 and "".
                var errorCode = 0
                var errorMessage = ""
                try {
                    val errorJson = JSONObject(error.localizedMessage)
                    if (errorJson.has("errorCode")) {
                        errorCode = errorJson.getInt("errorCode")
                    }
                    if (errorJson.has("errorMessage")) {
                        errorMessage = errorJson.getString("errorMessage")
                    }
                } catch (e: Exception) {
                    // ignore parse errors
                }
                httpCodeItem = HttpCodeItem()
                httpCodeItem!!.setErrorcode(errorCode)
                httpCodeItem!!.setErrorstring(errorMessage)
                httpCodeItem!!.setResult(0)
                deliverResultIfReady()
            }
        })
    }

    //获取APP服务器设备信息getCloudDeviceStatus
    private fun fetchCloudStatus(deviceUuid: String) {
        // The request uses the id returned by upnpUuid2Uuid, not the raw upnp uuid.
        ApiRequest.instance.queryDeviceState(
            DeviceManagerUtil.getInstance().upnpUuid2Uuid(deviceUuid)
        )
            .subscribeOn(Schedulers.io())
            .subscribe(
                { respJson ->
                    AppLogger.debug(
                        "Log-Tag",
                        "$logTag:getCloudDeviceStatus:respJson=$respJson"
                    )
                    cloudDeviceStates = GsonHelper.getInstance()
                        .fromJson(respJson, CloudDeviceStates::class.java)
                    // Gson can return null, for example for an empty body. An empty object keeps
                    // the field non-null so delivery is not blocked.
                    if (cloudDeviceStates == null) {
                        cloudDeviceStates = CloudDeviceStates()
                    }
                    deliverResultIfReady()
                },
                { throwable ->
                    AppLogger.log(
                        "Log-Tag",
                        "$logTag:getCloudDeviceStatus:error=$throwable"
                    )
                    // Errors also store an empty object, so a failed cloud request still lets the
                    // other results through.
                    cloudDeviceStates = CloudDeviceStates()
                    deliverResultIfReady()
                }
            )
    }

    //连接设备TCP 8819端口
    private fun openTcp8819Connection(deviceUuid: String, ipAddress: String) {
        try {
            IPUtils.c(
                deviceUuid,
                ipAddress,
                8819,
                object : NoOpCallback() {
                    override fun onSuccess(result: Any) {
                        super.onSuccess(result)
                        AppLogger.log(
                            "Log-Tag",
                            "$logTag:connectTCP8819:success"
                        )
                        // Any other result type leaves tcp8819Item null, and delivery waits for a
                        // value that this check will not set again.
                        if (result is TCP8819Item) {
                            tcp8819Item = result
                        }
                        deliverResultIfReady()
                    }

                    override fun onFailure(error: Exception) {
                        super.onFailure(error)
                        AppLogger.log(
                            "Log-Tag",
                            "$logTag:connectTCP8819:onFailure"
                        )
                        // A failed connection is recorded as all zeros, with connected, duration,
                        // size and speed set to 0, so delivery can proceed.
                        tcp8819Item = TCP8819Item()
                        tcp8819Item!!.setConnected(0)
                        tcp8819Item!!.setDuration(0)
                        tcp8819Item!!.setSize(0)
                        tcp8819Item!!.setSpeed(0f)
                        deliverResultIfReady()
                    }
                })
        } catch (ex: IOException) {
            AppLogger.log(
                "Log-Tag",
                "$logTag:connectTCP8819:Exception:${ex.localizedMessage}"
            )
            ex.printStackTrace()
            // A synchronous IOException is recorded with the same all-zero item as onFailure.
            tcp8819Item = TCP8819Item()
            tcp8819Item!!.setConnected(0)
            tcp8819Item!!.setDuration(0)
            tcp8819Item!!.setSize(0)
            tcp8819Item!!.setSpeed(0f)
            deliverResultIfReady()
        }
    }

    // 三项结果都返回后才回调
    @Synchronized
    private fun deliverResultIfReady() {
        // Returns until the last of the three results arrives. For example, if the TCP and cloud
        // results come first, only the DLNA result's call gets past this check.
        if (delivered || httpCodeItem == null || tcp8819Item == null || cloudDeviceStates == null) {
            return
        }
        // Set before the cancel check, so a cancelled check still counts as delivered and later
        // calls do nothing.
        delivered = true
        AppLogger.log("Log-Tag", "$logTag:onCompletes.")
        if (cancelled) {
            AppLogger.log("Log-Tag", "$logTag:Cancel.")
            return
        }

        val item = CustomDeviceInfo()
        item.setHttpcode(httpCodeItem)
        item.setTcp8819(tcp8819Item)
        item.setCloudInfo(cloudDeviceStates)
        if (callback != null) {
            callback!!.onStatus(item)
        }
    }
}
