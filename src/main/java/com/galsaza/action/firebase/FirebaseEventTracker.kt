package com.galsaza.action.firebase

/**
 * The screen views of the pages that record them under this name (the EQ page); they go where
 * FirebaseTracker puts them, the app's log.
 */
object FirebaseEventTracker {
    @JvmField
    val tracker = this

    @JvmStatic
    fun track(screenName: String?) = FirebaseTracker.trackScreen(screenName)
}
