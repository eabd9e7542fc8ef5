package com.galsaza.view.pagesdevcenter.equalizersettings.model

import java.io.Serializable

/**
 * One band of the parametric EQ as the screens show it: its index, the prefix of its device
 * parameter names (name_start, "a_" .. "d_"), Q, filter type, centre frequency (Hz) and gain (dB).
 */
data class WPEQInfo(
    var index: Int,
    var name_start: String,
    var q: Double,
    var type: String,
    var frequency: Double,
    var gain: Double
) : Serializable
