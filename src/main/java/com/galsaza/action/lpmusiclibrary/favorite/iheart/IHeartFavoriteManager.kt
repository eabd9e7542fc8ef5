package com.galsaza.action.lpmusiclibrary.favorite.iheart

import android.app.Activity
import com.galsaza.action.unifiedsearch.source.SearchPlayback
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem

/** Opens (plays on the speaker) a iHeartRadio favourite: the item as a list of its source, with its account. */
class IHeartFavoriteManager private constructor() {
    companion object {
        private val manager by lazy { IHeartFavoriteManager() }

        @JvmStatic
        fun getInstance() = manager
    }

    fun openItem(activity: Activity?, header: LPPlayHeader?, account: LPAccount?, item: LPPlayItem?) {
        SearchPlayback.play(activity, "iHeartRadio", header, account, item)
    }
}
