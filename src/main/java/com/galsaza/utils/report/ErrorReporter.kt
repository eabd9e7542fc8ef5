package com.galsaza.utils.report

import android.app.Activity
import android.widget.Toast

/**
 * Shows the user a short message for a failed Bluetooth scan, with its error code.
 */
class ErrorReporter private constructor() {

    /** Nothing is shown without a live activity. The toast is posted to the activity's UI thread. */
    fun showError(activity: Activity?, errorCode: Int) {
        if (activity == null || activity.isFinishing) {
            return
        }
        activity.runOnUiThread {
            Toast.makeText(activity, "Bluetooth scan failed ($errorCode)", Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        private val instance = ErrorReporter()

        @JvmStatic
        fun getInstance(): ErrorReporter = instance
    }
}
