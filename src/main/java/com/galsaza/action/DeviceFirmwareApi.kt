/*
 * Sends a command string to a device through DeviceRequest and reports the outcome to a
 * ResultCallback. The boolean helpers run asynchronously and turn the raw reply into true or false
 * by comparing it with two expected strings. Any other reply becomes a failure whose message is
 * the reply itself.
 */
package com.galsaza.action

import com.zentalia.wiimu.common.CommonUtils
import com.zentalia.wiimu.common.support.http.callback.HttpCallback
import com.zentalia.wiimu.common.support.http.callback.ResultCallback
import com.galsaza.model.DeviceItem

object DeviceFirmwareApi {
    @JvmStatic
    fun <T> execute(item: DeviceItem?, command: String?, async: Boolean, callback: ResultCallback<T>?) {
        val request = DeviceRequest(item, command, async, callback)
        request.execute()
    }

    @JvmStatic
    fun requestAsBoolean(
        item: DeviceItem?, command: String?, trueValue: String?,
        falseValue: String?, callback: ResultCallback<Boolean>?
    ) {
        // Always asynchronous here; the inner callback receives the reply as a String before
        // translating it for the caller.
        execute(item, command, true, object : HttpCallback<String>() {
            override fun onSuccess(data: String) {
                if (data == trueValue) {
                    callback?.onSuccess(true)
                } else if (data == falseValue) {
                    callback?.onSuccess(false)
                } else {
                    // An unexpected reply goes through this object's own onFailure, so it is
                    // logged and forwarded just like a transport error.
                    onFailure(Throwable(data))
                }
            }

            override fun onFailure(failure: Throwable) {
                CommonUtils.logMessage("DeviceFirmwareApi.requestAsBoolean.onFailure: message = ${failure.message}")
                callback?.onFailure(failure as? Exception ?: Exception(failure))
            }
        })
    }

    @JvmStatic
    fun requestOkFailed(item: DeviceItem?, command: String?, callback: ResultCallback<Boolean>?) {
        requestAsBoolean(item, command, "OK", "Failed", callback)
    }

    @JvmStatic
    fun requestOneZero(item: DeviceItem?, command: String?, callback: ResultCallback<Boolean>?) {
        requestAsBoolean(item, command, "1", "0", callback)
    }

}
