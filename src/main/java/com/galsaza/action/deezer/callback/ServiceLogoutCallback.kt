package com.galsaza.action.deezer.callback

import com.galsaza.action.calmradio.callback.LogoutCallback

/**
 * The outcome of logging a music service out on the device.
 */
interface ServiceLogoutCallback : LogoutCallback
