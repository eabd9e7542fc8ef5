package com.galsaza.view.iotaccountcontrol.autoenable

import com.galsaza.model.DeviceItem

/**
 * Prepares the IoT cloud for a speaker before its cloud entry is used (listing, renaming): the
 * callback gets true when the account session is valid, so the caller may go on with the cloud.
 */
class AutoEnableManager private constructor() {

    fun enable(device: DeviceItem?, callback: (Boolean) -> Unit) {
        IotCloudSessionChecker.checkSession(device, callback)
    }

    companion object {
        @JvmField
        val instance = AutoEnableManager()
    }
}
