/*
 * Pairs devices with the Soundtrack service by checking each device's pairing state through its
 * service provider, logging a device in, fetching a pairing code from the Soundtrack partner API
 * and opening that code through AuthManager. Login and user-info replies arrive as a map whose
 * "Result" entry is JSON that may carry a "paired" flag. requestPairingCode stamps
 * lastRequestTime, and every login report subtracts it from the current time to give elapsed
 * milliseconds. init must run before openPairingPage, because only init creates the listener that
 * holds the page's callback.
 */
package com.galsaza.action.soundtrack

import android.app.Activity
import android.text.TextUtils
import com.lib.app.AppContext as LPMSConfig
import com.common.provider.callback.ProviderCallback
import com.zentalia.lpmdpkit.okhttp.OkHttpUtils
import com.zentalia.lpmdpkit.utils.AuthManager
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmdpkit.utils.LogUtils
import com.zentalia.lpmdpkit.utils.ThreadPools
import com.vifa.home.R
import com.galsaza.action.callback.BooleanCallback
import com.galsaza.action.callback.StringCallback
import com.galsaza.action.lpmslib.soundtrack.bean.SoundtrackDevicesResult
import com.galsaza.action.lpmslib.soundtrack.bean.SoundtrackPostBody
import com.galsaza.action.lpmslib.soundtrack.bean.SoundtrackPostResult
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.presenter.autotrack.AutoTrackReporter
import com.galsaza.service.DeviceServiceManager
import com.galsaza.view.pagesmsccontent.soundtrack.bean.SoundtrackDeviceItem
import com.galsaza.view.pagesmsccontent.devices.callback.DeviceListCallback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject

/**
 * A single process-wide object, so its two fields are shared by all callers, including the pool
 * thread used by requestPairingCode.
 */
internal object SoundtrackHelper {

    /** The object itself, for callers that reach it through instance. */
    @JvmField
    val instance: SoundtrackHelper = this


    /**
     * Set only by init and null until then, so openPairingPage called earlier drops its callback.
     */
    private var pendingCallbacks: SoundtrackUrlListener? = null
    /**
     * Epoch milliseconds of the latest pairing-code request; while it is still 0, a report's
     * elapsed time equals the whole current epoch time.
     */
    private var lastRequestTime = 0L

    /**
     * Logs in with empty credentials and records the pairing state on item; callback gets true on
     * failure, on success and with no provider, so it signals completion rather than success.
     */
    fun login(item: SoundtrackDeviceItem?, callback: BooleanCallback?) {
        val provider =
            WAApplication.instance.getServiceProviderFor(item?.getDevice())

        // Without a provider nothing is reported and the answer is still true.
        if (provider != null) {
            provider.loginUser(
                "Soundtrack",
                "",
                "",
                "",
                object : com.galsaza.service.ServiceMessages.ServiceCallback {
                    override fun onFailure(error: Throwable?) {
                        error?.printStackTrace()
                        LogUtils.log("Soundtrack", "UPNP Login error : ${error?.message}")
                        // A message that is not JSON carries no error code
                        val errorCode = try {
                            // A message such as {"errorCode":401} gives 401; JSON without the key
                            // gives -1, and a null message parses "" and throws, which also gives
                            // -1.
                            JSONObject(error?.message ?: "").let {
                                if (it.has("errorCode")) it.getInt("errorCode")
                                else -1
                            }
                        } catch (e: JSONException) {
                            -1
                        }
                        // Zero or negative codes, including both -1 fallbacks, are reported as
                        // 500.
                        val code = if (errorCode <= 0) 500 else errorCode
                        //Report upnp user login
                        AutoTrackReporter.getInstance().reportUserLogin(
                            item?.getDevice(),
                            "Soundtrack",
                            "-1",
                            System.currentTimeMillis() - lastRequestTime,
                            code.toString()
                        )
                        // Failure still answers true, so callers can't tell it from success by
                        // this value.
                        callback?.onResult(true)
                    }

                    override fun onSuccess(datamap: MutableMap<*, *>) {
                        val brief = datamap.get("Result")
                        // Wrapped in a lambda so the report runs only after the paired flag is
                        // read; a paired item reports "0" with an empty code, anything else "-1"
                        // with "-1".
                        val reportLogin = {
                            if (item != null && item.isPaired()) {
                                //Report upnp user login
                                AutoTrackReporter.getInstance().reportUserLogin(
                                    item.getDevice(),
                                    "Soundtrack",
                                    "0",
                                    System.currentTimeMillis() - lastRequestTime,
                                    ""
                                )
                            } else {
                                //Report upnp user login
                                AutoTrackReporter.getInstance().reportUserLogin(
                                    item?.getDevice(),
                                    "Soundtrack",
                                    "-1",
                                    System.currentTimeMillis() - lastRequestTime,
                                    "-1"
                                )
                            }

                            callback?.onResult(true)
                        }
                        if (brief != null) {
                            LogUtils.log("Soundtrack", "checkDevicePairStatus : $brief")
                            // A Result that is not JSON is handed to onFailure, which reports and
                            // answers; the return keeps the success path from answering a second
                            // time.
                            val json = try {
                                JSONObject(brief.toString())
                            } catch (e: JSONException) {
                                onFailure(e)
                                return
                            }
                            // A missing "paired" key leaves the item's flag unchanged, and only
                            // the exact text "true" marks it paired.
                            if (json.has("paired")) {
                                item?.setPaired(json.getString("paired") == "true")
                            }
                            reportLogin()

                        } else {
                            onFailure(java.lang.Exception("UPNP Login null result..."))
                        }
                    }
                })
        } else {
            callback?.onResult(true)
        }
    }

    /**
     * Each device that supports Soundtrack is counted with addTotal before its query starts, and
     * each answer is passed to setResult together with callback.
     */
    fun checkAllDevices(callback: DeviceListCallback?) {
        val result = SoundtrackDevicesResult()

        com.galsaza.service.WAUpnpDeviceManager.me().getAllDevices()?.forEach { item ->
            if (item != null &&
                item.getServicesCapability()?.isSupportSoundtrack == true
            ) {
                result.addTotal()
                getUserInfo(item, object : ProviderCallback {
                    override fun onFailure(value: String?) {
                        result.setResult(false, item, callback)
                    }

                    override fun onSuccess(value: String?) {
                        value?.let {
                            try {
                                // A value that is not JSON or lacks "paired" becomes null and goes
                                // to onError, so the device is recorded as false.
                                JSONObject(it).getString("paired")
                            } catch (e: JSONException) {
                                null
                            }?.let {
                                result.setResult(it == "true", item, callback)
                            } ?: onError(java.lang.Exception("error result"))
                        } ?: onError(java.lang.Exception("error result"))
                    }

                    override fun onError(error: Exception?) {
                        result.setResult(false, item,callback)
                    }
                })
            }
        }

        // Checked once the loop has started every query, while answers may still be pending.
        if (result.noDevices()) {
            callback?.onError(java.lang.Exception("null devices"))
        }
    }

    /**
     * Does the network work on a cached pool thread, so callback runs on that thread; success
     * passes the first pairing code, failure passes the body text plus the status code or the
     * exception message.
     */
    fun requestPairingCode(item: SoundtrackDeviceItem?, callback: StringCallback?) {
        lastRequestTime = System.currentTimeMillis()
        ThreadPools.getCachedThreadPool().execute {
            var errorMessage = ""
            try {
                // Label, hardware id and description are set only when item and its lower-case
                // UUID are both non-null; otherwise an empty body is posted.
                val requestPostBody = SoundtrackPostBody().apply {
                    if (item != null) {
                        //Use lower UUID
                        val uuid = item.getLowerCaseUUID()
                        if (uuid != null) {
                            setLabel(item.getLabel())
                            setHardwareIds(listOf(uuid))
                            setDescription(item.getDevice()?.devStatus?.project)
                        }
                    }
                }
                val requestBody = JsonUtils.toJson(requestPostBody)
                LogUtils.log("Soundtrack", "getDevicePairingCode requestBody = $requestBody")
                val request = Request.Builder().apply {
                    url("https://partner.soundtrackyourbrand.com/api")
                    post(requestBody.toRequestBody("application/json; charset=UTF-8".toMediaTypeOrNull()))
                }
                    .addHeader(
                        "Authorization",
                        LPMSConfig.getSafeString(R.string.soundtrack_basic)
                    )
                    .addHeader("Content-Type", "application/json")
                    .build()

                val okHttpClient = OkHttpUtils.getInstance()
                // newBuilder().build() makes a client from the shared client's settings, and
                // execute blocks the pool thread until the reply arrives.
                val response =
                    okHttpClient.getOkHttpClient().newBuilder().build()
                        .newCall(request).execute()
                response.body?.string()?.also {
                    // The body is kept so a failure message includes the server's reply text.
                    errorMessage = it
                    it.also { value ->
                        LogUtils.log("Soundtrack", "getDevicePairingCode = $value")
                    }
                    response.body?.close()
                    // Only a successful status with a non-empty body is parsed; an empty first
                    // code falls through to the failure path.
                    if (response.isSuccessful && !TextUtils.isEmpty(errorMessage)) {
                        val postResult =
                            JsonUtils.fromJson(
                                it,
                                SoundtrackPostResult::class.java
                            )
                        postResult?.data?.generatePairingCodes?.codes
                            ?.firstOrNull()
                            ?.pairingCode?.let {
                                if (it.isNotEmpty()) {
                                    callback?.onSuccess(it)
                                    // Leaving the runnable here skips the failure report and
                                    // onError.
                                    return@execute
                                }
                            }
                    }
                }
                // For example, a 401 reply with body {"errors":[]} yields {"errors":[]} error code
                // = 401; a null body yields only the suffix.
                errorMessage += " error code = ${response.code}"
            } catch (e: Exception) {
                e.printStackTrace()
                // A null exception message appends the text "null".
                errorMessage += e.message
            }
            LogUtils.log("Soundtrack", "getDevicePairingCode error = $errorMessage")
            // Every failure path reports code "500", whatever the HTTP status was.
            AutoTrackReporter.getInstance().reportUserLogin(
                item?.device,
                "Soundtrack",
                "-1",
                System.currentTimeMillis() - lastRequestTime,
                "500"
            )
            callback?.onError(Exception(errorMessage))
        }
    }

    fun getDeepLinkUrl(): String {
        return LPMSConfig.getSafeString(R.string.lp_custom_tabs_deep_link_scheme) + "://" +
                LPMSConfig.getSafeString(R.string.lp_custom_tabs_deep_link_host)
    }

    /**
     * Looks up the provider by the device's uuid through DeviceServiceManager, unlike login, and
     * passes the provider's "Result" entry on as a string.
     */
    fun getUserInfo(item: DeviceItem?, callback: ProviderCallback?) {
        val provider = DeviceServiceManager.getInstance().getServiceProvider(item?.uuid)
        if (provider != null) {
            provider.getUserInfo("Soundtrack", object : com.galsaza.service.ServiceMessages.ServiceCallback {

                override fun onFailure(er: Throwable?) {
                    AppLogger.log("Soundtrack", "getUserInfo  onFailure: ${er?.localizedMessage}")
                    // With no message the exception is built from null.
                    callback?.onError(Exception(er?.localizedMessage))
                }

                override fun onSuccess(p0: Map<*, *>?) {
                    val result = p0?.get("Result")
                    if (result != null) {
                        AppLogger.log("Soundtrack", "getUserInfo: result = $result")
                        callback?.onSuccess(result.toString())
                    } else {
                        // A missing Result is routed through onFailure, so callback receives
                        // onError with "null result".
                        onFailure(Exception("null result"))
                    }
                }


            })
        } else {
            callback?.onError(Exception("null service provider"))
        }
    }


    /**
     * Each call creates a new listener and installs it both here and in AuthManager, so a callback
     * stored in an earlier listener is no longer reachable.
     */
    fun init() {
        val listener = SoundtrackUrlListener()
        pendingCallbacks = listener
        AuthManager.setUrlListener(listener)

    }

    fun openPairingPage(activity: Activity?, code: String?, callback: BooleanCallback?) {
        // The callback is stored before AuthManager.open starts the flow, so the listener already
        // holds it when open runs.
        pendingCallbacks?.setCallback(callback)
        AuthManager.open(
            activity,
            code
        )
    }
}
