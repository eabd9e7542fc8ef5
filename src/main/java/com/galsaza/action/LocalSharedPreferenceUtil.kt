package com.galsaza.action

import android.content.Context
import android.content.SharedPreferences
import com.galsaza.app.WAApplication

/**
 * Small settings the app keeps on the phone: the hidden debug mode, the uuid of the device last
 * set up, and the model name of each media server seen.
 */
class LocalSharedPreferenceUtil {
    companion object {
        private const val PREF_NAME = "local_shared_preference"
        private const val KEY_DEBUG_MODE = "debug_mode"
        private const val KEY_DEVICE_UUID = "setup_device_uuid"

        @JvmField
        val INSTANCE = this

        private val prefs: SharedPreferences
            get() = WAApplication.instance.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

        fun setDebugMode(enabled: Boolean) {
            prefs.edit().putBoolean(KEY_DEBUG_MODE, enabled).apply()
        }

        /** True once the debug mode was unlocked on the logo page. */
        fun isEnabled(): Boolean = prefs.getBoolean(KEY_DEBUG_MODE, false)

        /** The uuid of the device being (or last) set up; "" when none. */
        @JvmStatic
        fun getDeviceUuid(): String = prefs.getString(KEY_DEVICE_UUID, "") ?: ""

        @JvmStatic
        fun setDeviceUuid(uuid: String?) {
            prefs.edit().putString(KEY_DEVICE_UUID, uuid ?: "").apply()
        }
    }

    /** The model name of each media server (NAS), by its uuid. */
    object MediaServerInfo {
        private const val PREF_NAME = "media_server_info"

        @JvmStatic
        fun getModelName(uuid: String?): String =
            WAApplication.instance.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(uuid ?: "", "") ?: ""

        @JvmStatic
        fun saveModelName(uuid: String?, modelName: String?) {
            WAApplication.instance.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(uuid ?: "", modelName ?: "").apply()
        }
    }
}
