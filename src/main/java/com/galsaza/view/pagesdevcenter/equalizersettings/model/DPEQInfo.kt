package com.galsaza.view.pagesdevcenter.equalizersettings.model

import java.io.Serializable

/**
 * One EQ parameter as the device sends and takes it (EQBand entries): index, parameter name
 * (band prefix + EQBandName, e.g. "b_freq") and value.
 */
class DPEQInfo : Serializable {
    var index: Int = 0
    var param_name: String = ""
    var value: Double = 0.0
}
