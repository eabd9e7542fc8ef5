package com.app.context

import android.content.Context
import com.lib.app.AppContext

/**
 * Hands out the application context that the app set up in [AppContext] at start.
 */
class AppContextProvider private constructor() {

    fun appContext(): Context = AppContext.context

    companion object {
        @JvmStatic
        val instance: AppContextProvider by lazy { AppContextProvider() }
    }
}
