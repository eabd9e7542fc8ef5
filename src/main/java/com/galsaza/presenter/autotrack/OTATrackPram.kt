/*
 * Serializable holder for an OTA tracking record; most fields are nullable, with type starting at
 * 0 and ota_status at 8.
 */
package com.galsaza.presenter.autotrack

import java.io.Serializable

class OTATrackPram : Serializable{
    var deviceID: String? = ""

    var destVersion: String? = ""
    /**
     * 当前版本
     */
    var currentVersion: String? = ""

    var project: String = ""
    /**
     * ota升级结果
     */
    var result: String? = ""

    var type: Int? = 0

    var ota_status: Int? = 8
}
