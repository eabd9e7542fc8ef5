/*
 * Decides whether a source name counts as a radio source, and whether a device's services
 * capability supports Pandora for a given source type.
 */
package com.galsaza.view.pagesmsccontent

import com.galsaza.action.login.AccountSourceHelper
import com.galsaza.model.DeviceItem
import com.galsaza.model.DeviceStreamServices

object StreamSourceChecker {

    /**
     * A null name gives false. "SPOTIFY" matches in any case, and the listed names match only
     * exactly. Any other name counts only when AccountSourceHelper holds a non-empty login token
     * for it.
     */
    fun isRadioSource(name: String?): Boolean {
        if (name == null) return false
        if ("SPOTIFY".equals(name, ignoreCase = true)) return true
        when (name) {
            "UPnPServer",
            "newTuneIn",
            "vTuner",
            "CustomRadio",
            "RadioParadise",
            "SleepRadio",
            "Zentalia Radio",
            "SleepSound" -> return true

            else -> {}
        }
        // Other sources count only when a login token is present
        val token = AccountSourceHelper.getLoginInfo(name).getToken()
        return token != null && token.length > 0
    }

    /**
     * True only when the device has a services capability, isSupportPandora2 is true, and the
     * source type is exactly "Pandora".
     */
    fun isPandoraSource(deviceItem: DeviceItem?, sourceType: String): Boolean {
        val services: DeviceStreamServices? = deviceItem?.getServicesCapability()
        return (services != null
                && deviceItem.getServicesCapability()?.isSupportPandora2 == true
                && sourceType == "Pandora")
    }
}
