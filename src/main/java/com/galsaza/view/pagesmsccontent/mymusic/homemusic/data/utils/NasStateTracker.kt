/*
 * Keeps the last seen amp-server availability in process-wide state and refreshes the menu only
 * when that value differs from the previous call.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils

import com.galsaza.model.menuslide.MenuSlideManager
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.NasServerRepository

/**
 * Refreshes the menu items when the NAS state changes.
 */
object NasStateTracker {

    /**
     * Starts false, so the first call refreshes only if an amp server is already present.
     */
    private var lastNasEnabled = false

    @JvmStatic
    fun refreshNasState() {
        val nasEnabled = NasServerRepository.getInstance().hasAmpServer()
        if (lastNasEnabled != nasEnabled) {
            lastNasEnabled = nasEnabled
            MenuSlideManager.getInstance().refreshMenuItems()
        }
    }
}
