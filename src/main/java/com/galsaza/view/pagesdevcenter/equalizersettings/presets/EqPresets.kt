/*
 * Holds fixed equalizer and input-source tables plus one mutable label. The four default bands are
 * the template that NewBandEQInfo copies and then fills with device values. Two lookups map source
 * keys and numeric source ids to the same set of display names.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings.presets

import com.galsaza.view.pagesdevcenter.equalizersettings.model.WPEQInfo

object EqPresets {
    /**
     * Each band's name prefix must equal the part of a device parameter name up to and including
     * its first underscore. Otherwise that parameter is dropped during conversion.
     */
    val defaultBands: List<WPEQInfo> = listOf(
        WPEQInfo(0, "a_", 0.7, "lowshelf12", 30.0, 0.0),
        WPEQInfo(1, "b_", 0.7, "peaking12", 200.0, 0.0),
        WPEQInfo(2, "c_", 0.7, "peaking12", 1000.0, 0.0),
        WPEQInfo(3, "d_", 0.7, "highshelf12", 5000.0, 0.0)
    )

    /**
     * Keys are matched exactly and their case varies, so "PLM_HDMI" and "plm_hdmi" are different
     * keys.
     */
    val sourceNamesByKey: Map<String, String> = mapOf(
        "PLM_CLOUD_PLAY" to "wifi",
        "plm_line-in" to "line-in",
        "plm_bluetooth" to "bluetooth",
        "plm_ext_usb" to "external_usb",
        "plm_optical" to "optical",
        "plm_rca" to "RCA",
        "plm_coaxial" to "co-axial",
        "plm_coaxial2" to "co-axial2",
        "plm_radio" to "FM",
        "plm_line-in2" to "line-in2",
        "plm_xlr" to "XLR",
        "PLM_HDMI" to "HDMI",
        "PLM_CD" to "CD",
        "plm_pc_usb" to "PCUSB",
        "plm_tfcard" to "extern_TFcard",
        "plm_phono" to "phono",
        "DAB" to "DAB",
        "plm_optical2" to "optical2",
        "plm_arc" to "ARC"
    )

    /**
     * Ids are not contiguous (12, 14, 20 and 21 are absent), and -1 maps to "wifi". An unlisted id
     * gives null from the map.
     */
    val sourceNamesById: Map<Int, String> = mapOf(
        -1 to "wifi",
        1 to "line-in",
        2 to "bluetooth",
        3 to "external_usb",
        4 to "optical",
        5 to "RCA",
        6 to "co-axial",
        19 to "co-axial2",
        7 to "FM",
        8 to "line-in2",
        9 to "XLR",
        10 to "HDMI",
        11 to "CD",
        15 to "PCUSB",
        13 to "extern_TFcard",
        16 to "phono",
        17 to "DAB",
        18 to "optical2",
        22 to "ARC"
    )

    /**
     * This is global mutable state that Java callers reach as a static property.
     */
    @JvmStatic
    var currentLabel: String = "unknow"
}
