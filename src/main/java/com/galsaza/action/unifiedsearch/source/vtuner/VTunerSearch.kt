/*
 * Hands a vTuner station to SearchPlayback under "vTuner". It uses the caller's account, or else
 * the one AccountSourceHelper keeps for that name.
 */
package com.galsaza.action.unifiedsearch.source.vtuner

import android.app.Activity
import com.galsaza.action.login.AccountSourceHelper
import com.galsaza.action.unifiedsearch.source.SearchPlayback
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem

/** Plays a vTuner station found by the search (or from history) on the speaker. */
class VTunerSearch private constructor() {
    companion object {
        @JvmStatic
        val instance by lazy { VTunerSearch() }
    }

    /**
     * Takes an Activity rather than a Fragment, and passes no item index, unlike the Qobuz player.
     */
    fun play(activity: Activity?, header: LPPlayHeader?, account: LPAccount?, item: LPPlayItem?) {
        SearchPlayback.play(activity, "vTuner", header, account ?: AccountSourceHelper.getAccount("vTuner"), item)
    }
}
