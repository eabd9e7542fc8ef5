/*
 * Serializable holder for a failed HTTP command's details. errorCode starts at 500, and
 * exceptionType is fixed at "unexpected" because it is a val.
 */
package com.galsaza.presenter.autotrack

import java.io.Serializable

class HttpRequestItem : Serializable {
    var errorCode: Int=500
    var commandName: String = ""
    var errorDescription: String = ""
    val exceptionType: String = "unexpected"
    var source: String = ""
    var errorPlayload: String = ""
    var uuid: String = ""
    var responseMsg: String = ""
    var firmware: String = ""


}
