/*
 * Static IP settings for the wireless and wired interfaces, kept separately.
 */
package com.galsaza.model

import java.io.Serializable

class StaticIPConfig : Serializable {
    /**
     * Enable flag stored as an Int, defaulting to 0.
     */
    var wlanStaticIpEnable : Int = 0
    var wlanStaticIp : String = ""
    var wlanGateWay : String = ""
    var wlanDnsServer : String = ""

    var ethStaticIpEnable : Int = 0
    var ethStaticIp : String = ""
    var ethGateWay : String = ""
    var ethDnsServer : String = ""
}
