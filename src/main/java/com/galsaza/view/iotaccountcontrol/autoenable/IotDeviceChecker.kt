package com.galsaza.view.iotaccountcontrol.autoenable

import com.galsaza.model.DeviceItem

/**
 * Checks, before the cloud's device list is read for a speaker, that the IoT session is usable.
 */
object IotDeviceChecker {
    fun check(device: DeviceItem?, callback: (Boolean) -> Unit) {
        IotCloudSessionChecker.checkSession(device, callback)
    }
}
