/*
 * Serializable device record holding a project, pid and name, plus a list of ImageInfo entries.
 */
package com.galsaza.model

import java.io.Serializable

class DeviceInfo: Serializable {

    var project: String? = ""
    var pid: String? = ""
    var name: String? = ""
    var images: ArrayList<ImageInfo>? = ArrayList()

}
