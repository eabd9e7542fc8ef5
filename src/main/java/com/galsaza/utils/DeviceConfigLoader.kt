/*
 * Loads device_config_info.json from the app assets, decodes it as UTF-8 and turns it with
 * GsonHelper into an LPDeviceConfig kept by one shared instance. getConfig first asks
 * hasConfigFile whether the asset exists; if it does not, it returns the cached value, which stays
 * null until a parse succeeds.
 */
package com.galsaza.utils

import com.galsaza.app.WAApplication
import com.galsaza.model.LPDeviceConfig

import java.io.IOException
import java.io.InputStream

class DeviceConfigLoader {
    private var stream: InputStream? = null
    private var deviceConfig: LPDeviceConfig? = null
    private var json = ""

    /**
     * Parses the bundled device config asset and caches the result.
     */
    fun getConfig(): LPDeviceConfig? {
        if (!hasConfigFile()) return deviceConfig
        deviceConfig?.let { return it }
        val assets = WAApplication.me.assets
        try {
            // The stream field acts as a read-once flag: it stays non-null after being closed, so
            // the json text is read from assets at most once.
            if (stream == null) {
                stream = assets.open("device_config_info.json")
                val buffer = ByteArray(stream!!.available())
                stream!!.read(buffer)
                json = String(buffer, charset("utf-8"))
            }
            deviceConfig =
                GsonHelper.getInstance().fromJson(json, LPDeviceConfig::class.java)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                stream!!.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return deviceConfig
    }

    private fun hasConfigFile(): Boolean {
        val manager = WAApplication.me.assets
        try {
            // list("") only lists the top level of the assets, so the file is found only at the
            // asset root.
            val names = manager.list("")
            if (names != null) {
                for (name in names) {
                    if (name == "device_config_info.json") {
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
        @JvmStatic
        val instance = DeviceConfigLoader()
    }
}
