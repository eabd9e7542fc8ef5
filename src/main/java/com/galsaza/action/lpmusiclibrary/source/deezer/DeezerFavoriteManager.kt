package com.galsaza.action.lpmusiclibrary.source.deezer

import androidx.fragment.app.Fragment
import com.galsaza.action.unifiedsearch.source.SearchPlayback
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem

/** Opens (plays on the speaker) a Deezer favourite: the item as a list of its source, with its account. */
class DeezerFavoriteManager private constructor() {
    companion object {
        private val manager by lazy { DeezerFavoriteManager() }

        @JvmStatic
        fun getInstance() = manager
    }

    fun openItem(header: LPPlayHeader?, account: LPAccount?, item: LPPlayItem?, index: Int, fragment: Fragment?) {
        SearchPlayback.play(fragment?.activity, "Deezer", header, account, item, index)
    }
}
