package com.galsaza.utils

import android.os.Build

/**
 * Chooses the discovery used beside UPnP (ConfigApplier): when met, the system's NSD service
 * discovery (NsdManager) replaces the app's own mDNS client. It is met from Android 12 on, where
 * NsdManager discovery and resolution work in the background and with several listeners.
 */
object ConfigCondition {
    fun isMet(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
}
