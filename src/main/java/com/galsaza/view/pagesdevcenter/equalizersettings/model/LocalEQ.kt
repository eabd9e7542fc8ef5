package com.galsaza.view.pagesdevcenter.equalizersettings.model

import android.widget.SeekBar

/**
 * A band the user is dragging: which band, its parameter name and the slider whose value is sent
 * to the device when the change settles.
 */
class LocalEQ {
    var index: Int = 0
    var param_name: String = ""
    var seekBar: SeekBar? = null
}
