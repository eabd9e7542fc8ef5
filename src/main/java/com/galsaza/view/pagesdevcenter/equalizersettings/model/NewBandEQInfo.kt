/*
 * Holds an equalizer state read from JSON with Gson and turns its flat list of band parameters
 * into one WPEQInfo per band. getWPEQInfos starts from copies of the four preset bands, keyed by
 * their name prefix. It then passes each DPEQInfo to convertToWPEQ, which splits the parameter
 * name at its first underscore and writes the value into the matching band's frequency, q, gain or
 * type. Parameters whose prefix matches no preset are skipped, and any exception during conversion
 * makes the whole result null.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings.model

import com.google.gson.annotations.SerializedName
import com.galsaza.view.pagesdevcenter.equalizersettings.presets.EqPresets
import java.io.Serializable

class NewBandEQInfo : Serializable {
    @SerializedName(value = "EQStat")
    var eQStat: String? = null

    @SerializedName(value = "Name")
    var name: String? = null

    @SerializedName(value = "EQBand")
    var eQBand: List<DPEQInfo>? = null

    var pluginURI: String? = null

    var status: String? = null

    fun getWPEQInfos(): List<WPEQInfo>? {
        // LinkedHashMap keeps the preset order (a_, b_, c_, d_), so the returned list always has
        // the bands in that order.
        val bandMap = LinkedHashMap<String, WPEQInfo>()
        for (band in EqPresets.defaultBands) {
            bandMap[band.name_start] = band.copy()
        }

        // A missing band list returns null rather than the unchanged defaults.
        val dataList = eQBand ?: return null

        return try {
            for (dpEQInfo in dataList) {
                convertToWPEQ(dpEQInfo, bandMap)
            }
            ArrayList(bandMap.values)
        } catch (e: Exception) {
            null
        }
    }

    private fun convertToWPEQ(mDPEQ: DPEQInfo, bandMap: MutableMap<String, WPEQInfo>) {
        val paramName = mDPEQ.param_name
        val value = mDPEQ.value
        // The prefix keeps the underscore so it matches preset keys. For "b_X", indexOf is 1, so
        // nameStart is "b_" and nameEnd is "X". A name with no underscore gives indexOf -1, so
        // nameStart is "" and matches no preset.
        val nameStart = paramName.substring(0, paramName.indexOf("_") + 1)
        val nameEnd = paramName.substring(paramName.indexOf("_") + 1)
        val wpEQInfo = bandMap[nameStart] ?: return

        if (nameEnd == EQBandName.Freq.bandName) {
            wpEQInfo.frequency = value
        } else if (nameEnd == EQBandName.Q.bandName) {
            wpEQInfo.q = value
        } else if (nameEnd == EQBandName.Gain.bandName) {
            wpEQInfo.gain = value
        } else if (nameEnd == EQBandName.Mode.bandName) {
            // Mode arrives as the numeric value and is mapped to a filter type string.
            wpEQInfo.type = getTypebyMode(value.toInt())
        }
    }

    /**
     * Mode 0 is a low shelf, 1 is peaking and 2 is a high shelf. Any other mode also falls back to
     * "lowshelf12".
     */
    fun getTypebyMode(mode: Int): String {
        return when (mode) {
            0 -> "lowshelf12"
            1 -> "peaking12"
            2 -> "highshelf12"
            else -> "lowshelf12"
        }
    }
}
