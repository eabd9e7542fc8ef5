/*
 * Reports an outcome as an integer code with a message.
 */
package com.galsaza.view.iotaccountcontrol.autoenable

interface ResultCallback {
    fun onResult(code: Int, message: String)
}
