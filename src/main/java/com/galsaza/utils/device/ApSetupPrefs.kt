/*
 * Persists Wi-Fi and BLE setup data in separate SPUtils preference stores, one store per kind of
 * record. Access-point entries are saved as APItemInfo JSON under the SSID, with GOOGLE_SUFFIX
 * appended for Google entries, so save, load and removal must use the same suffix rule. Per-device
 * records are keyed by the id that LPDeviceManagerUtil.getRealUUID returns, and empty ids are
 * ignored on read and write.
 */
package com.galsaza.utils.device

import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.galsaza.utils.uuid.LPDeviceManagerUtil
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.model.APItemInfo

object ApSetupPrefs {
    private var AP_INFO_STORE_NAME = "ap_info"

    /**
     * Appended with no separator, so SSID "Home" with isGoogle true is stored under
     * "Homegoogle_ble".
     */
    private const val GOOGLE_SUFFIX = "google_ble"
    /**
     * Used as the name of a whole preference store, not as a key inside one; entries in that store
     * are keyed by real UUID.
     */
    private var BLE_SETUP_RECORD_KEY = "ble_setup_record_key"
    private var BLE_FACTORY_RECORD_KEY = "ble_factory_setup_record_key"
    private var FIRST_OTA_RECORD_KEY = "first_ota_record_key"
    private const val SETUP_CONFIG_STORE_NAME = "wifi_setup_initial_configuration"
    private const val HARDWARE_KEY = "HARD_WARE"
    private var OOBE_RECORD_KEY = "oobe_record_key"
    private const val CLOUD_UPLOAD_LOG_KEY = "cloud_upload_log_key"


    /**
     * Returns null when nothing is stored under the computed key; otherwise the stored string is
     * parsed back into APItemInfo with Gson.
     */
    fun loadApItemInfo(ssid: String, isGoogle: Boolean): APItemInfo? {
        val appPrefUtils = SPUtils.getInstance(AP_INFO_STORE_NAME)
        val realSsid = if (isGoogle) "${ssid}$GOOGLE_SUFFIX" else ssid
        val exist = appPrefUtils.contains(realSsid)
        return if (exist) {
            GsonUtils.fromJson(appPrefUtils.getString(realSsid), APItemInfo::class.java)
        } else {
            null
        }
    }

    /**
     * Returns 0 both for an empty id and for a device with no stored status, so callers cannot
     * tell those two cases apart.
     */
    fun getSetupStatus(uuid: String?): Int {
        if (TextUtils.isEmpty(uuid)) return 0
        val realUUID = LPDeviceManagerUtil.getInstance().getRealUUID(uuid)
        val appPrefUtils = SPUtils.getInstance(SETUP_CONFIG_STORE_NAME)
        return if (appPrefUtils.contains(realUUID)) {
            appPrefUtils.getInt(realUUID)
        } else {
            0
        }
    }

    /**
     * Falls back to "1" when no hardware string has been saved.
     */
    fun getHardware(): String {
        val appPrefUtils = SPUtils.getInstance(SETUP_CONFIG_STORE_NAME)
        return if (appPrefUtils.contains(HARDWARE_KEY)) {
            SPUtils.getInstance(SETUP_CONFIG_STORE_NAME).getString(HARDWARE_KEY)
        } else {
            "1"
        }
    }

    /**
     * Checks only that a record exists for the device; the stored Int value is not read.
     */
    fun hasBleSetupRecord(uuid: String?): Boolean {

        if(android.text.TextUtils.isEmpty(uuid)) return false

        val realUUID = LPDeviceManagerUtil.getInstance().getRealUUID(uuid)
        val appPrefUtils = SPUtils.getInstance(BLE_SETUP_RECORD_KEY)

        return appPrefUtils.contains(realUUID)
    }

    /**
     * True whenever any result was saved, including a saved false, because only the key's presence
     * is checked.
     */
    fun hasCloudUploadLog(uuid: String?): Boolean {

        if(TextUtils.isEmpty(uuid)) return false

        val realUUID = LPDeviceManagerUtil.getInstance().getRealUUID(uuid)
        val appPrefUtils = SPUtils.getInstance(CLOUD_UPLOAD_LOG_KEY)

        return appPrefUtils.contains(realUUID)
    }

    /**
     * Removes the key exactly as given, without the Google suffix; Google entries are removed
     * through removeApInfoWithSuffix.
     */
    fun removeApInfo(ssid: String?) {
        if (ssid == null) return
        val appPrefUtils = SPUtils.getInstance(AP_INFO_STORE_NAME)
        if (appPrefUtils.contains(ssid)) {
            appPrefUtils.remove(ssid)
        }
    }

    fun removeApInfoWithSuffix(ssid: String?, isGoogle: Boolean) {
        if (ssid == null) return
        val appPrefUtils = SPUtils.getInstance(AP_INFO_STORE_NAME)
        val realSsid = if (isGoogle) "${ssid}$GOOGLE_SUFFIX" else ssid
        if (appPrefUtils.contains(realSsid)) {
            appPrefUtils.remove(realSsid)
        }
    }


    fun saveFactoryRecord(uuid: String?, record: Int) {
        if (TextUtils.isEmpty(uuid)) return
        val realUUID = LPDeviceManagerUtil.getInstance().getRealUUID(uuid)
        val appPrefUtils = SPUtils.getInstance(BLE_FACTORY_RECORD_KEY)
        appPrefUtils.put(realUUID, record)
    }


    fun saveBleSetupRecord(uuid: String?, record: Int) {
        if (TextUtils.isEmpty(uuid)) return
        val realUUID = LPDeviceManagerUtil.getInstance().getRealUUID(uuid)
        val appPrefUtils = SPUtils.getInstance(BLE_SETUP_RECORD_KEY)
        appPrefUtils.put(realUUID, record)
    }

    fun saveSetupStatus(uuid: String?, status: Int) {
        if (TextUtils.isEmpty(uuid)) return
        val realUUID = LPDeviceManagerUtil.getInstance().getRealUUID(uuid)
        val curStatus = getSetupStatus(uuid)
        // Once status 2 is stored for a device, later calls leave it unchanged, so 2 is final for
        // that device.
        if (curStatus == 2) return
        SPUtils.getInstance(SETUP_CONFIG_STORE_NAME).put(realUUID, status)
    }

    fun saveCloudUploadLog(deviceId: String?, result: Boolean) {
        if (TextUtils.isEmpty(deviceId)) return
        val realdeviceId = LPDeviceManagerUtil.getInstance().getRealUUID(deviceId)
        val appPrefUtils = SPUtils.getInstance(CLOUD_UPLOAD_LOG_KEY)
        appPrefUtils.put(realdeviceId, result)
    }

    /**
     * The key is built from apItem.displaySSID and the item's own isGoogle flag, matching the key
     * that loadApItemInfo builds from the same SSID and flag.
     */
    fun saveApItemInfo(apItemInfo: APItemInfo) {
        val ssid = apItemInfo.apItem.displaySSID
        val strApItemInfo = GsonUtils.toJson(apItemInfo)
        val realSsid = if (apItemInfo.isGoogle) "${ssid}$GOOGLE_SUFFIX" else ssid
        SPUtils.getInstance(AP_INFO_STORE_NAME).put(realSsid, strApItemInfo)
    }

    fun saveHardware(hardware: String) {
        SPUtils.getInstance(SETUP_CONFIG_STORE_NAME).put(HARDWARE_KEY, hardware)
    }

    /** The hardware mode that a finished BLE setup reports, as the setup screens store it. */
    object DeviceHardwareHelper {
        @JvmStatic
        fun setHardwareMode(hardware: String) = saveHardware(hardware)

        @JvmStatic
        fun getHardware(): String = ApSetupPrefs.getHardware()

        /**
         * Goes through ApSetupPrefs.saveSetupStatus, so the rule that status 2 is never
         * overwritten applies to this entry point too.
         */
        @JvmStatic
        fun saveSetupStatus(uuid: String?, status: Int) = ApSetupPrefs.saveSetupStatus(uuid, status)
    }

}
