/*
 * Serializable port number plus three address strings, all zero or empty until set.
 */
package com.galsaza.model

import java.io.Serializable

class ConfigureIPParam : Serializable {
    var port: Int = 0
    var addr: String = ""
    var getWay: String = ""
    var dnsServer: String = ""
}
