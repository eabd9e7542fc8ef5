package com.galsaza.view.iotaccountcontrol.autoenable

import com.galsaza.model.DeviceItem

/**
 * Before a renamed speaker is registered again in the IoT cloud, makes sure the account session
 * is usable (see AutoEnableManager); the callback gets the outcome.
 */
object AutoEnableHelper {
    fun enable(device: DeviceItem?, callback: (Boolean) -> Unit) {
        AutoEnableManager.instance.enable(device, callback)
    }
}
