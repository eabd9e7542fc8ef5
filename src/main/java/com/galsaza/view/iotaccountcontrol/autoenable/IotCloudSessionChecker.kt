/*
 * Keeps all session state in IOTLocalPreference: the access token, its expiry, the refresh token
 * and the client id. A successful refresh writes the new tokens back there, so later checks pass
 * without another request. Every path ends in one callback call. The call is immediate when stored
 * values decide the outcome, and comes later from the HTTP result callback when a refresh is
 * needed.
 */
package com.galsaza.view.iotaccountcontrol.autoenable

import com.google.gson.Gson
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference
import com.galsaza.action.iotaccountcontrol.IotAccountManager
import com.galsaza.action.log.AppLogger
import com.galsaza.model.DeviceItem
import com.galsaza.utils.http.HttpClient
import com.galsaza.utils.http.HttpResult
import com.galsaza.view.iotaccountcontrol.model.callback.LoginCallBack

/**
 * Makes sure the IoT cloud account is signed in before a cloud request for a speaker: a stored,
 * unexpired access token passes at once; an expired one is refreshed with the refresh token.
 * The callback gets false when nobody is signed in or the refresh fails.
 */
object IotCloudSessionChecker {

    @JvmStatic
    fun checkSession(device: DeviceItem?, callback: (Boolean) -> Unit) {
        // A null device fails at once, before any stored token is read.
        if (device == null) {
            callback(false)
            return
        }
        val accessToken = IOTLocalPreference.getAccessToken()
        if (accessToken.isEmpty()) {
            AppLogger.e("IOT_SERVICE", "checkSession: not signed in")
            callback(false)
            return
        }
        val expiresAt = IOTLocalPreference.getExpiresAt()
        // An expiry of 0 counts as unknown and passes. Otherwise the token passes while its expiry
        // is still ahead of the clock, in the same milliseconds as currentTimeMillis. For example,
        // expiresAt 1000 passes with the clock at 999, but at 1000 it goes on to refresh.
        if (expiresAt == 0L || expiresAt > System.currentTimeMillis()) {
            callback(true)
            return
        }
        val refreshToken = IOTLocalPreference.getRefreshToken()
        if (refreshToken.isEmpty()) {
            callback(false)
            return
        }
        IotAccountManager.getInstance().refreshToken(refreshToken, IOTLocalPreference.getClientId(),
            object : HttpClient.ResultCallback<Any?>() {
                override fun onSuccess(t: Any?) {
                    // A result that is not an HttpResult, or a message that is not LoginCallBack
                    // JSON, ends up as null and so counts as a failure.
                    val reply = try {
                        Gson().fromJson((t as? HttpResult)?.message, LoginCallBack::class.java)
                    } catch (e: Exception) {
                        null
                    }
                    val token = reply?.result?.accessToken
                    // Success needs code "0" and a non-empty access token. A missing or empty
                    // refresh token in the reply keeps the stored one instead of clearing it.
                    if (reply?.code == "0" && !token.isNullOrEmpty()) {
                        IOTLocalPreference.setAccessToken(token)
                        reply.result?.refreshToken?.takeIf { it.isNotEmpty() }
                            ?.let { IOTLocalPreference.setRefreshToken(it) }
                        callback(true)
                    } else {
                        callback(false)
                    }
                }

                override fun onError(e: Exception?) {
                    AppLogger.e("IOT_SERVICE", "checkSession: refresh failed $e")
                    callback(false)
                }
            })
    }
}
