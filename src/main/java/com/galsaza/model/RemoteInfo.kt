/*
 * Serializable holder for a list of connecting_images strings and a connect_success string, both
 * empty by default.
 */
package com.galsaza.model

import java.io.Serializable

class RemoteInfo : Serializable {
    var connecting_images: ArrayList<String> = ArrayList()
    var connect_success: String? = ""

}
