/*
 * Wraps one device setting query. execute fires onStart, then asks DeviceSettingAction for the
 * command's value with this object as the callback, and turns the reply into either a parsed
 * result or a failure. When async is true, each call to the caller's callback is posted through
 * CommonUtils.runOnBackground; otherwise it runs on the calling thread. Both outcomes finish with
 * onCompleted.
 */
package com.galsaza.action

import com.zentalia.wiimu.common.CommonUtils
import com.zentalia.wiimu.common.network.converter.GsonConverter
import com.zentalia.wiimu.common.support.http.callback.ResultCallback
import com.galsaza.model.DeviceItem

class DeviceRequest<T>(
    private val device: DeviceItem?,
    private val command: String?,
    private val async: Boolean,
    private val callback: ResultCallback<T>?
) : DeviceSettingAction.SimpleCallback {

    private fun doFailure(e: Throwable) {
        val message = "DeviceFirmwareApi.Request.doFailure: command = $command, message = ${e.message}; ${device}"
        CommonUtils.logMessage(message)
        // A Throwable that is not an Exception is wrapped, so the caller always receives an
        // Exception.
        callback?.onFailure(e as? Exception ?: Exception(e))
        callback?.onCompleted()
    }

    private fun doStart() {
        if (async) {
            CommonUtils.runOnBackground { callback?.onStart() }
        } else {
            callback?.onStart()
        }
    }

    private fun doSuccess(t: T?) {
        callback?.onSuccess(t)
        callback?.onCompleted()
    }

    fun execute() {
        doStart()
        DeviceSettingAction.getSettingValue(device, command, this)
    }

    override fun onFailure(failure: Throwable) {
        if (async) {
            CommonUtils.runOnBackground { doFailure(failure) }
        } else {
            doFailure(failure)
        }
    }

    override fun onSuccess(response: String?) {
        try {
            // This literal reply is treated as a failure instead of being parsed.
            if ("unknown command" == response) {
                onFailure(Throwable(response))
            } else if (async) {
                CommonUtils.runOnBackground {
                    // The target type comes from the callback's runtime class. A result that
                    // cannot be cast to T becomes null and is still delivered as a success.
                    val t = GsonConverter.fromJson2(response, callback?.javaClass) as? T
                    doSuccess(t)
                }
            } else {
                val t = GsonConverter.fromJson2(response, callback?.javaClass) as? T
                doSuccess(t)
            }
        } catch (e: Throwable) {
            onFailure(e)
        }
    }

}
