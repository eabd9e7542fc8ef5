package com.galsaza.action.lpmusiclibrary.source.napster

import androidx.fragment.app.Fragment
import com.galsaza.action.unifiedsearch.source.SearchPlayback
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem

/** Opens (plays on the speaker) a Napster favourite: the item as a list of its source, with its account. */
class NapsterFavoriteManager private constructor() {
    companion object {
        private val manager by lazy { NapsterFavoriteManager() }

        @JvmStatic
        fun getInstance() = manager
    }

    fun openItem(header: LPPlayHeader?, item: LPPlayItem?, account: LPAccount?, fragment: Fragment?, index: Int) {
        SearchPlayback.play(fragment?.activity, "Rhapsody", header, account, item, index)
    }
}
