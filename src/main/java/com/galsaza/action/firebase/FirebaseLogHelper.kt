package com.galsaza.action.firebase

/** The screen-view recording of [FirebaseTracker], for the pages that reach it under this name. */
object FirebaseLogHelper {
    object AnalyticsTracker {
        @JvmStatic
        fun logScreenView(screenName: String?) = FirebaseTracker.trackScreen(screenName)
    }
}
