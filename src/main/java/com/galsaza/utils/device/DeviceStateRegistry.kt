/*
 * Keeps two independent per-uuid records in memory: a set of uuids toggled by setUuidFlag, and a
 * map of DisplayFlags whose isChecked field serves as the online state. The flag setters read the
 * existing entry or create a fresh DisplayFlags, change one field and store it back, so the other
 * fields survive. The set and the map are not linked, and containsUuid never consults
 * deviceStates.
 */
package com.galsaza.utils.device

import com.galsaza.model.DisplayFlags
import com.galsaza.service.WAUpnpDeviceManager

/**
 * Device state registry.
 * 按 uuid 集中保存设备状态标记。
 */
object DeviceStateRegistry {

    private val onlineUuids: MutableSet<String> = mutableSetOf()
    private val deviceStates: MutableMap<String, DisplayFlags> = mutableMapOf()

    @JvmStatic
    fun containsUuid(uuid: String): Boolean {
        return onlineUuids.contains(uuid)
    }

    @JvmStatic
    fun setUuidFlag(uuid: String, flag: Boolean) {
        if (flag) {
            onlineUuids.add(uuid)
        } else {
            onlineUuids.remove(uuid)
        }
    }

    /**
     * Replaces any existing entry, which drops earlier pending, hover or overlay marks.
     */
    fun addDevice(uuid: String, ip: String) {
        val flags = DisplayFlags()
        flags.label = ip
        flags.isChecked = true
        deviceStates[uuid] = flags
    }

    fun isDeviceOnline(uuid: String): Boolean {
        val flag = deviceStates[uuid]
        // An unknown uuid counts as offline.
        return flag?.isChecked ?: false
    }

    fun removeDevice(uuid: String) {
        deviceStates.remove(uuid)
    }

    fun clearAllDeviceStates() {
        // Only devices the manager currently lists are set offline. Entries for other uuids keep
        // their state, and no entries are removed.
        WAUpnpDeviceManager.me().allDevices.forEach { item ->
            setDeviceOnline(item.uuid, false)
        }
    }

    fun markDevice(uuid: String) {
        val original = deviceStates[uuid] ?: DisplayFlags()
        original.isPending = true
        deviceStates[uuid] = original
    }

    fun setDeviceFlag(uuid: String, flag: Boolean) {
        val original = deviceStates[uuid] ?: DisplayFlags()
        original.isHovered = flag
        deviceStates[uuid] = original
    }

    fun clearDeviceFlag(uuid: String) {
        val original = deviceStates[uuid] ?: DisplayFlags()
        original.showOverlay = false
        deviceStates[uuid] = original
    }

    fun setDeviceOnline(uuid: String, isOnline: Boolean) {
        val current = deviceStates[uuid] ?: DisplayFlags()
        current.isChecked = isOnline
        deviceStates[uuid] = current
    }
}
