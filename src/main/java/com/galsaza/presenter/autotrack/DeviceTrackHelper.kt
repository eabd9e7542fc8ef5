/*
 * Converts several device-state and tracking records into Gson JsonObject payloads, each returned
 * as Any even though it is always a JsonObject. Every method builds a new object, so no state is
 * shared and the calls can happen in any order. Some methods pass nullable fields straight to
 * addProperty, which Gson stores as JSON null. Others replace missing values with "" or 0 so that
 * every key carries a concrete value.
 */
package com.galsaza.presenter.autotrack

import com.google.gson.JsonObject
import com.galsaza.model.DeviceItem
import com.galsaza.utils.cloudRequest.model.CloudDeviceStates
import com.galsaza.utils.uuid.DeviceManagerUtil

/**
 * Builds the JSON payloads reported for device tracking events.
 */
object DeviceTrackHelper {
    /**
     * Flattens the nested result and data fields into one level and renames some of them: apcli0
     * becomes "ip", deviceName becomes "name" and routerssid becomes "ssid". The safe calls mean a
     * missing result or data leaves those keys as JSON null rather than throwing.
     */
    fun cloudStatesToJson(info: CloudDeviceStates):Any{
        val json = JsonObject()
        json.addProperty("MAC",info?.result?.data?.mac)
        json.addProperty("bssid",info?.result?.data?.bssid)
        json.addProperty("connectStatus",info?.result?.connectStatus)
        json.addProperty("ip",info?.result?.data?.apcli0)
        json.addProperty("name",info?.result?.data?.deviceName)
        json.addProperty("rssi",info?.result?.data?.rssi)
        json.addProperty("eth0",info?.result?.data?.eth0)
        json.addProperty("ssid",info?.result?.data?.routerssid)
        json.addProperty("uuid", DeviceManagerUtil.getInstance().formatUuid(info?.result?.uuid))
        json.addProperty("wlanFreq",info?.result?.data?.wlanFreq)
        json.addProperty("gateway",info?.result?.data?.gateway)
        json.addProperty("wlanDataRate",info?.result?.data?.wlanDataRate)
        return json
    }
    /**
     * Replaces every missing value with a default, so a null item still gives all six keys, with
     * "" for the text fields and "0" for rssi.
     */
    fun deviceItemToJson(item: DeviceItem?):Any{
        val json = JsonObject()
        json.addProperty("ssid",item?.ssidName?:"")
        json.addProperty("uuid",DeviceManagerUtil.getInstance().formatUuid(item?.uuid)?:"")
        json.addProperty("ip",item?.IP?:"")
        json.addProperty("release",item?.devStatus?.release?:"")
        json.addProperty("project",item?.devStatus?.project?:"")
        // rssi is sent as a string, not a number, so an absent reading becomes "0".
        json.addProperty("rssi",(item?.devStatus?.rssi?.toInt()?:0).toString())
        return json
    }

    /**
     * Uses the same six keys as deviceItemToJson, so both sources produce payloads of the same
     * shape.
     */
    fun customDeviceInfoToJson(item:CustomDeviceInfo):Any{
        val json = JsonObject()
        json.addProperty("ssid",item.ssid?:"")
        json.addProperty("uuid",DeviceManagerUtil.getInstance().formatUuid(item.uuid)?:"")
        json.addProperty("ip",item.ip?:"")
        json.addProperty("release",item.release?:"")
        json.addProperty("project",item.project?:"")
        json.addProperty("rssi",item.rssi.toString())
        return json
    }
    /**
     * With no httpcode present, this yields errorcode 0, errorstring "" and result 0.
     */
    fun httpCodeToJson(item:CustomDeviceInfo):Any{
        val json = JsonObject()
        json.addProperty("errorcode",item.httpcode?.errorcode?:0)
        json.addProperty("errorstring",item.httpcode?.errorstring?:"")
        json.addProperty("result",item.httpcode?.result?:0)
        return json
    }
    fun spotifyTrackToJson(item: SpotifyInfoTrackItem):Any{
        val json = JsonObject()
        json.addProperty("firmware",item.firmware)
        json.addProperty("ip",item.ip)
        json.addProperty("port",item.port)
        json.addProperty("uuid",DeviceManagerUtil.getInstance().formatUuid(item.uuid))
        return json
    }
    /**
     * Unlike cloudStatesToJson, this keeps the source field names, nests them under "data" and
     * also includes btMac.
     */
    fun cloudStatesDataToJson(states: CloudDeviceStates?):Any{
        val json = JsonObject()
        json.addProperty("connectStatus",states?.result?.connectStatus)
        val data = JsonObject()
        data.addProperty("apcli0",states?.result?.data?.apcli0)
        data.addProperty("bssid",states?.result?.data?.bssid)
        data.addProperty("btMac",states?.result?.data?.btMac)
        data.addProperty("deviceName",states?.result?.data?.deviceName)
        data.addProperty("eth0",states?.result?.data?.eth0)
        data.addProperty("gateway",states?.result?.data?.gateway)
        data.addProperty("mac",states?.result?.data?.mac)
        data.addProperty("routerssid",states?.result?.data?.routerssid)
        data.addProperty("rssi",states?.result?.data?.rssi)
        data.addProperty("wlanDataRate",states?.result?.data?.wlanDataRate)
        data.addProperty("wlanFreq",states?.result?.data?.wlanFreq)
        json.add("data",data)
        json.addProperty("uuid",DeviceManagerUtil.getInstance().formatUuid(states?.result?.uuid))
        return json
    }
    /**
     * A null item still yields all four keys, each set to JSON null.
     */
    fun toggleWiFiResultToJson(item: ToggleWiFiResultAppItem?):Any{
        val json = JsonObject()
        json.addProperty("bssid",item?.bssid)
        json.addProperty("gateway",item?.gateway)
        json.addProperty("ip",item?.ip)
        json.addProperty("ssid",item?.ssid)
        return json
    }
}
