/*
 * Reports whether the running device's API level is at least Android 11 (R), 12 (S) or 13
 * (TIRAMISU) by comparing Build.VERSION.SDK_INT.
 */
package com.galsaza.utils

import android.os.Build

object SdkVersionChecker {
    @JvmField val instance = this


    fun isAndroid11OrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }

    fun isAndroid12OrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    }

    fun isAndroid13OrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }
}
