/*
 * Reports how a logout ended: success, or an error with an optional exception.
 */
package com.galsaza.action.calmradio.callback

interface LogoutCallback {
    fun onSuccess()
    fun onError(e: Exception?)
}
