package com.galsaza.view.pagesdevcenter.equalizersettings.model

import android.widget.SeekBar

/**
 * A band the user is dragging: which band, its parameter name and the slider it is read from.
 * The sender polls isChange; it is true once each time the slider holds a gain not yet sent, and
 * value then carries that gain (slider 0..240 is -12.0..12.0 dB, as the band list draws it).
 */
class LocalEQ : BandEQInfo() {
    var seekBar: SeekBar? = null
    private var sentValue: Double? = null

    val isChange: Boolean
        get() {
            val bar = seekBar ?: return false
            val current = (bar.progress - 120) / 10.0
            if (current == sentValue) {
                return false
            }
            value = current
            sentValue = current
            return true
        }
}
