/*
 * Stores a firmware version string for each device uuid in one private SharedPreferences file, so
 * a saved version can be read back later with the same uuid.
 */
package com.galsaza.action

import android.content.Context
import android.content.SharedPreferences
import com.galsaza.app.WAApplication

class DevicePrefs {
    companion object {
        private const val lastSelectKey = "last select device"
        val prefs: SharedPreferences =
            WAApplication.instance.getSharedPreferences(lastSelectKey, Context.MODE_PRIVATE)
        private const val upgradeFirmwareKey = "user operate upgrade firmware"

        /**
         * 读取按设备 uuid 保存的版本号
         */
        fun getVersion(uuid: String): String? {
            // A uuid with nothing saved yields the empty default rather than null.
            return prefs.getString(uuid, "")
        }

        /**
         * 按设备 uuid 保存版本号
         */
        fun saveVersion(uuid: String, version: String) {
            val editor = prefs.edit()
            editor.putString(uuid, version)
            // apply() writes asynchronously without blocking the caller.
            editor.apply()
        }
    }
}
