/*
 * Hands a Napster result to SearchPlayback under the source name "Rhapsody", which is also the
 * name NapsterSearchManager registers under.
 */
package com.galsaza.action.unifiedsearch.source.rhapsody

import androidx.fragment.app.Fragment
import com.galsaza.action.login.AccountSourceHelper
import com.galsaza.action.unifiedsearch.source.SearchPlayback
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem

/** Plays a Napster (Rhapsody) search result (or history entry) on the speaker. */
class RhapsodySearch private constructor() {
    companion object {
        @JvmStatic
        val instance by lazy { RhapsodySearch() }
    }

    /**
     * No account is taken from the caller; it is always looked up by name in AccountSourceHelper.
     */
    fun play(header: LPPlayHeader?, item: LPPlayItem?, fragment: Fragment?) {
        SearchPlayback.play(fragment?.activity, "Rhapsody", header, AccountSourceHelper.getAccount("Rhapsody"), item)
    }
}
