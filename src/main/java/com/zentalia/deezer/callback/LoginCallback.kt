/*
 * Reports a finished login or the exception that stopped it.
 */
package com.zentalia.deezer.callback

interface LoginCallback {
    fun onSuccess()
    fun onError(error: Exception?)
}
