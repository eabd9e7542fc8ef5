/*
 * Serializable holder for one string, which is empty by default.
 */
package com.galsaza.model

import java.io.Serializable

class ChromecastInfo : Serializable {
    var built_in_cast_to_ready: String = ""
}
