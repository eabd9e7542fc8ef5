/*
 * Reports an asynchronous boolean result, or an exception that may be null.
 */
package com.galsaza.action.callback

interface BooleanCallback {
    fun onResult(value: Boolean)
    fun onError(e: Exception?)
}
