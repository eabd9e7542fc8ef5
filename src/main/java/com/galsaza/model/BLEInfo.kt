package com.galsaza.model

import java.io.Serializable

class BLEInfo : Serializable {
    /**
     * Drawable names of the device's setup and calibration pictures; empty until assigned.
     */
    var ble_dev_image: String = ""
    var calibration_desc: String = ""
    var calibration_tips: String = ""
}
