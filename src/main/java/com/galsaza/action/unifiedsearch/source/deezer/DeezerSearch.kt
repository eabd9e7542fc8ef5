/*
 * Plays a Deezer result on the speaker as a one-item list through SearchPlayback; a fragment with
 * no activity plays nothing.
 */
package com.galsaza.action.unifiedsearch.source.deezer

import androidx.fragment.app.Fragment
import com.galsaza.action.deezer.DeezerApi
import com.galsaza.action.unifiedsearch.source.SearchPlayback
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem

/** Plays a Deezer search result (or history entry) on the speaker. */
class DeezerSearch private constructor() {
    /**
     * One shared instance, made on first use.
     */
    companion object {
        @JvmStatic
        val instance by lazy { DeezerSearch() }
    }

    fun play(header: LPPlayHeader?, account: LPAccount?, item: LPPlayItem?, index: Int, fragment: Fragment?) {
        // With no account given, the one DeezerApi.buildAccount returns is used.
        SearchPlayback.play(fragment?.activity, "Deezer", header, account ?: DeezerApi.buildAccount(), item, index)
    }
}
