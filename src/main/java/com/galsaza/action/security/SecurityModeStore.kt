package com.galsaza.action.security

import android.content.Context
import com.common.util.AppHolder

/**
 * The security mode each speaker reported when it came on line after an EasyLink set-up, kept
 * by the speaker's IP address.
 */
object SecurityModeStore {
    private const val PREF_NAME = "device_security_mode"

    @JvmStatic
    fun save(ip: String?, securityMode: String?) {
        if (ip.isNullOrEmpty()) return
        AppHolder.get()?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            ?.edit()?.putString(ip, securityMode ?: "")?.apply()
    }
}
