/*
 * Hands a Qobuz search result to the shared SearchPlayback under the source name "Qobuz". If the
 * caller passes no account, it uses the one QobuzApi keeps.
 */
package com.galsaza.action.unifiedsearch.source.qobuz

import androidx.fragment.app.Fragment
import com.galsaza.action.qobuz.QobuzApi
import com.galsaza.action.unifiedsearch.source.SearchPlayback
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem

/** Plays a Qobuz search result (or history entry) on the speaker. */
class QobuzSearch private constructor() {
    companion object {
        @JvmStatic
        val instance by lazy { QobuzSearch() }
    }

    /**
     * index is passed on unchanged. A null fragment gives a null activity, and SearchPlayback
     * decides what happens then.
     */
    fun play(header: LPPlayHeader?, account: LPAccount?, item: LPPlayItem?, index: Int, fragment: Fragment?) {
        SearchPlayback.play(fragment?.activity, "Qobuz", header, account ?: QobuzApi.getAccount(), item, index)
    }
}
