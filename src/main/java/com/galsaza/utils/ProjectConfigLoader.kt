/*
 * Reads values from project_config.json in the app assets through one shared instance. getValue
 * checks for the file with hasConfigFile. On the first call it reads the asset into a UTF-8
 * string, then on every call it parses that string into a new JSONObject to look up the key.
 */
package com.galsaza.utils

import android.text.TextUtils
import com.galsaza.app.WAApplication

import java.io.IOException
import java.io.InputStream

import org.json.JSONObject

class ProjectConfigLoader {
    private var stream: InputStream? = null
    private var json = ""

    /**
     * Returns the trimmed value stored under [key] in the bundled project config,
     * or an empty string when the file, the key or the value is missing.
     */
    fun getValue(key: String): String {
        if (!hasConfigFile()) return ""
        val assets = WAApplication.me.assets
        try {
            // The stream is closed but never set back to null, so later calls skip this block and
            // reuse the cached json text.
            if (stream == null) {
                stream = assets.open("project_config.json")
                val buffer = ByteArray(stream!!.available())
                stream!!.read(buffer)
                json = String(buffer, charset("utf-8"))
            }

            val obj = JSONObject(json)
            if (!obj.has(key)) return ""
            val value = obj.getString(key)
            // A present key whose value is empty gives ""; any other value is trimmed, so " 12 "
            // returns "12".
            return if (TextUtils.isEmpty(value)) "" else value.trim()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                stream!!.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // Reached only after an IOException, which is logged rather than rethrown.
        return ""
    }

    private fun hasConfigFile(): Boolean {
        val manager = WAApplication.me.assets
        try {
            val names = manager.list("")
            if (names != null) {
                for (name in names) {
                    if (name == "project_config.json") {
                        return true
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return false
    }

    companion object {

        private val instance = ProjectConfigLoader()

        @JvmStatic
        fun getInstance(): ProjectConfigLoader = instance
    }
}
