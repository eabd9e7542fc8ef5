/*
 * Builds analytics records for the BLE setup flow and passes each one to
 * StatisticManager.ReportRecord_now. The three connect reporters use the "AppEventsTest" tag and
 * reportSetup uses "BLESetup". State is shared across calls: cacheUuid stores a fallback uuid that
 * reportSetup uses when the device has none, so cacheUuid must run first for that fallback to
 * apply. reportSetup also refreshes actionId, which getActionId returns to other callers.
 */
package com.galsaza.presenter.autotrack

import android.text.TextUtils
import com.zentalia.statisticslibrary.StatisticManager
import com.zentalia.wiimu.common.utils.StringUtils2
import com.lp.ble.manager.LPBLEDeviceInfo
import com.galsaza.model.DeviceItem
import com.galsaza.utils.DeviceSettings
import com.galsaza.utils.device.RouterInfo
import com.galsaza.utils.uuid.DeviceManagerUtil
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.model.LPBLEConnectSuccessItem

object BleSetupTrack {
    private var bleConnectSuccessItem: LPBLEConnectSuccessItem? = null
    /**
     * Fallback uuid set by cacheUuid. A null deviceInfo or uuid stores the text "null", because
     * toString is called on a nullable value.
     */
    private var uuid = ""

    fun reportBleConnectSuccess(uuid: String?) {
        val data = HashMap<String, Any>()
        data["action"] = "BLEConnectSuccess"
        data["uuid"] = uuid ?: ""
        StatisticManager.getInstance().ReportRecord_now("INFO", "AppEventsTest", data)
    }

    fun cacheUuid(deviceInfo: LPBLEDeviceInfo.CommonInfo?){
        this.uuid=deviceInfo?.uuid.toString()
    }

    fun reportBleConnectWiFiStart(uuid: String?) {
        val data = HashMap<String, Any>()
        data["action"] = "BLEConnectWiFiStart"
        data["uuid"] = uuid ?: ""
        StatisticManager.getInstance().ReportRecord_now("INFO", "AppEventsTest", data)
    }

    fun reportBleConnectWiFiSuccess(uuid: String?) {
        val data = HashMap<String, Any>()
        data["action"] = "BLEConnectWiFiSuccess"
        data["uuid"] = uuid ?: ""
        StatisticManager.getInstance().ReportRecord_now("INFO", "AppEventsTest", data)
    }

    private const val deviceOnlineRelyOnLocalSsdpTag = "DeviceOnlineRelyOnLocalSSDP"
    private const val pingResultAfterOnlineFailedTag = "PingResultAfterDeviceOnlineFailed"
    /**
     * Last id built by reportSetup. It stays unchanged, and is reused in later records, whenever a
     * report arrives with a blank uuid.
     */
    private var actionId = ""
    fun getActionId(): String {
        return actionId
    }

    //which step report , and step result,ssid,router ssid type,setup process time,uuid
    fun reportBleSetup(deviceItem: DeviceItem?, result: Int, setupDuration: Int, step: Int) {
        val device = CustomDeviceInfo()
        device.ssid = deviceItem?.ssidName.toString()
        device.uuid = deviceItem?.uuid.toString()
        device.ip = deviceItem?.IP.toString()
        device.release = deviceItem?.devStatus?.release.toString()
        device.project = deviceItem?.devStatus?.project.toString()
        device.rssi = deviceItem?.devStatus?.rssi?.toInt() ?: 0
        reportSetup(device, result, setupDuration, step)
    }

    fun reportSetup(deviceItem: CustomDeviceInfo, result: Int, duration: Int, type: Int) {
        val object2: MutableMap<String, Any> = HashMap()
        if (TextUtils.isEmpty(deviceItem.uuid)) {
            deviceItem.uuid = uuid
        }
        val from = DeviceSettings.getSource()
        // The from key is added only when the source parses as an integer; a missing or
        // non-numeric source leaves it out.
        if (StringUtils2.isInteger(from)) {
            object2["from"] = from!!.toInt()
        }
        object2["device"] = DeviceTrackHelper.customDeviceInfoToJson(deviceItem)
        object2["result"] = result
        object2["duration"] = duration
        object2["router"] = RouterInfo.getRouterInfoForObj()
        object2["type"] = type
        // Formatted uuid plus whole seconds; for example, a clock of 12345678 ms gives the suffix
        // _12345.
        if (!StringUtils2.isBlank(deviceItem.uuid)) actionId = DeviceManagerUtil.getInstance()
            .formatUuid(deviceItem.uuid) + "_" + System.currentTimeMillis() / 1000
        object2["actionid"] = actionId
        StatisticManager.getInstance().ReportRecord_now("INFO", "BLESetup", object2)
    }

    fun setBleConnectSuccessItem(item: LPBLEConnectSuccessItem?){
        this.bleConnectSuccessItem=item
    }

}
