package com.galsaza.view.pagesdevcenter.equalizersettings.model

import java.io.Serializable

/**
 * One band of the 10-band EQ (EQBand entry): index, device parameter name and gain value.
 */
open class BandEQInfo : Serializable {
    var index: Int = 0
    var param_name: String = ""
    var value: Double? = null
}
