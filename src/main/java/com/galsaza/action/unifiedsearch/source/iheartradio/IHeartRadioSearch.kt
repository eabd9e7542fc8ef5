/*
 * Plays an iHeartRadio result on the speaker as a one-item list; since no header is given,
 * SearchPlayback makes one titled by the item's track name.
 */
package com.galsaza.action.unifiedsearch.source.iheartradio

import android.app.Activity
import com.galsaza.action.login.AccountSourceHelper
import com.galsaza.action.unifiedsearch.source.SearchPlayback
import com.zentalia.lpmdpkit.bean.LPPlayItem

/** Plays an iHeartRadio search result (or history entry) on the speaker. */
class IHeartRadioSearch private constructor() {
    companion object {
        @JvmStatic
        val instance by lazy { IHeartRadioSearch() }
    }

    fun play(activity: Activity?, item: LPPlayItem?) {
        // Nothing plays when activity or item is null.
        SearchPlayback.play(activity, "iHeartRadio", null, AccountSourceHelper.getAccount("iHeartRadio"), item)
    }
}
