package com.galsaza.action.firebase

/**
 * Records the screens the user opens and the actions taken on them, under the names the pages
 * use for them. Screen views go through [FirebaseTracker.trackScreen] (the app's log, tag
 * "Analytics"); events are logged the same way.
 */
object AnalyticsTracker {
    @JvmField
    val instance = this

    @JvmStatic
    fun logScreen(screenName: String?) = FirebaseTracker.trackScreen(screenName)

    @JvmStatic
    fun trackScreen(screenName: String?) = FirebaseTracker.trackScreen(screenName)

    @JvmStatic
    fun track(screenName: String?) = FirebaseTracker.trackScreen(screenName)

    @JvmStatic
    fun logEvent(eventName: String?) = FirebaseTracker.logEvent(eventName)
}
