/*
 * Serializable holder for ip, ssid, bssid and gateway text, all empty by default.
 */
package com.galsaza.presenter.autotrack

import java.io.Serializable

//wifi开关后结果上报
class ToggleWiFiResultAppItem : Serializable {
    var ip = ""
    var ssid = ""
    var bssid = ""
    var gateway = ""

}
