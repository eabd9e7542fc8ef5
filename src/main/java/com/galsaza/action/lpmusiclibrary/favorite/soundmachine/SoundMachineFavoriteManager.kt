package com.galsaza.action.lpmusiclibrary.favorite.soundmachine

import android.app.Activity
import com.galsaza.action.unifiedsearch.source.SearchPlayback
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem

/** Opens (plays on the speaker) a SoundMachine favourite: the item as a list of its source, with its account. */
class SoundMachineFavoriteManager private constructor() {
    companion object {
        private val manager by lazy { SoundMachineFavoriteManager() }

        @JvmStatic
        fun getInstance() = manager
    }

    fun openItem(header: LPPlayHeader?, item: LPPlayItem?, index: Int, activity: Activity?) {
        SearchPlayback.play(activity, "SoundMachine", header, null, item, index)
    }
}
