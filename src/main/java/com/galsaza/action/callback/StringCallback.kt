/*
 * Delivers a string result on success or an exception on error, either possibly null.
 */
package com.galsaza.action.callback

interface StringCallback {
    fun onSuccess(result: String?)
    fun onError(e: Exception?)
}
