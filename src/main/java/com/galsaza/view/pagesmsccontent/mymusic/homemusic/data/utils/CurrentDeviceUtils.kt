/*
 * Reads the app's device state in one place: the device list merged from the normal and error
 * managers, the current device held on the application, and the display name, UUID lookup and DLNA
 * track URI taken from a DeviceItem. getCurrentTrackUri chains getCurrentDevice into getTrackUri,
 * so it yields an empty string when no device is selected.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils

import com.zentalia.wiimu.common.CommonUtils
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.service.DeviceManager
import com.galsaza.service.errordevice.ErrorDeviceManager
import com.galsaza.utils.uuid.DeviceManagerUtil

object CurrentDeviceUtils {

    @JvmStatic
    fun getAllDevices(): List<DeviceItem> {
        // Copies the manager's list so appending error devices leaves it unchanged. Order: normal
        // devices, then getShowingDevices(true), then getShowingDevices(false), with no
        // de-duplication.
        val allDevices = ArrayList(DeviceManager.getInstance().getDevices())
        val errorDevicesAll = ErrorDeviceManager.getInstance().getShowingDevices(true)
        allDevices.addAll(errorDevicesAll)
        val errorDevices = ErrorDeviceManager.getInstance().getShowingDevices(false)
        allDevices.addAll(errorDevices)

        return allDevices
    }

    @JvmStatic
    fun getCurrentDevice(): DeviceItem? {
        return WAApplication.instance.currentDevice
    }

    @JvmStatic
    fun getDeviceName(item: DeviceItem?): String? {
        // Prefers the status-reported DeviceName; when CommonUtils treats it as empty, falls back
        // to item.Name, and a null item yields null.
        val deviceName = item?.devStatus?.DeviceName
        return if (CommonUtils.isNotEmptyObject(deviceName)) {
            deviceName
        } else {
            item?.Name
        }
    }

    @JvmStatic
    fun getDeviceInfoByUuid(item: DeviceItem?): String? {
        // A null item returns null without calling lookup.
        return item?.let { DeviceManagerUtil.getInstance().lookup(it.uuid) }
    }

    fun getCurrentTrackUri() = getTrackUri(getCurrentDevice())

    /**
     * Any null link in the chain gives "" rather than null, so the result can be compared without
     * a null check.
     */
    fun getTrackUri(item: DeviceItem?) = item?.devInfoExt?.getDlnaTrackURI() ?: ""

}
