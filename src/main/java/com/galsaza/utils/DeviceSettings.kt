/*
 * Holds device-related settings: the device picked for PIN entry, a setup source code, an
 * OOBE-pending flag in the default SharedPreferences and per-UUID tokens stored in the "DEVICE_SP"
 * preferences behind an in-memory map.
 */
package com.galsaza.utils

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.galsaza.model.DeviceItem
import com.galsaza.view.pagesmsccontent.EnterPINActivity

object DeviceSettings {
    /**
     * Exposes the object to Java callers as a static field.
     */
    @JvmField val instance = this


    private var selectedDevice: DeviceItem? = null
    private var source: String = "0"
    /**
     * Filled only by saveToken; getToken reads preferences on a cache miss without storing the
     * result here.
     */
    private val uuidTokenCache = mutableMapOf<String, String>()

    /** Marks OOBE as done. */
    fun markOobeDone() {
        SPUtils.getInstance().put("oobe", false)
    }

    /**
     * An empty UUID yields an empty token without touching storage.
     */
    fun getToken(uuid: String): String {
        if (uuid.isEmpty()) return ""
        return uuidTokenCache[uuid]
            ?: SPUtils.getInstance("DEVICE_SP").getString(uuid, "")
    }

    fun getSelectedDevice(): DeviceItem? = selectedDevice

    fun getSource(): String = source

    /** True until OOBE is marked as done. */
    val isOobe: Boolean
        get() = SPUtils.getInstance().getBoolean("oobe", true)

    /**
     * A null device leaves the previous selection unchanged and starts nothing.
     */
    fun openEnterPin(device: DeviceItem?) {
        selectedDevice = device ?: return
        ActivityUtils.startActivity(EnterPINActivity::class.java)
    }

    fun saveToken(uuid: String, token: String) {
        if (uuid.isEmpty()) return
        SPUtils.getInstance("DEVICE_SP").put(uuid, token)
        uuidTokenCache[uuid] = token
    }

    fun setSource(src: String) {
        // Value "3" becomes "2" while OOBE is still pending, stays "3" otherwise.
        var value = src
        if ("3" == value) {
            value = if (isOobe) "2" else "3"
        }
        // Any value other than "3" is stored exactly as given.
        source = value
    }
}
