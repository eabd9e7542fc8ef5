package com.galsaza.model

import java.io.Serializable

/**
 * A stream url the user played by hand, kept with its title so it can be played again.
 */
class OpenNetWorkStream : Serializable {
    var url: String = ""
    var title: String = ""
}
