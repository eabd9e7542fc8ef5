package com.galsaza.model

import java.io.Serializable

class LPDeviceConfig : Serializable {

    /**
     * The devices of the bundled device_config_info.json, with their names and pictures.
     */
    var device_info: ArrayList<DeviceInfo>? = ArrayList()
}
