package com.galsaza.action.firebase

import com.galsaza.action.log.AppLogger

/**
 * Records which screens the user opens. With no analytics service in the app, each screen view
 * goes to the app's log (tag "Analytics"), which is sent with a feedback.
 */
object FirebaseTracker {
    @JvmStatic
    fun trackScreen(screenName: String?) {
        AppLogger.i("Analytics", "screen_view: ${screenName ?: ""}")
    }

    /** An action the user took (e.g. "Rename"), logged beside the screen views. */
    @JvmStatic
    fun logEvent(eventName: String?) {
        AppLogger.i("Analytics", "event: ${eventName ?: ""}")
    }

    /** The same recording, for the pages that reach it under this name. */
    object AnalyticsTracker {
        @JvmStatic
        fun logPageView(screenName: String?) = trackScreen(screenName)
    }
}
