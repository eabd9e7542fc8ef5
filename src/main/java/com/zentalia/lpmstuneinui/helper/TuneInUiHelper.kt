package com.zentalia.lpmstuneinui.helper

import androidx.fragment.app.Fragment
import com.galsaza.action.login.AccountSourceHelper
import com.galsaza.action.unifiedsearch.source.SearchPlayback
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayHeader

/** Opens a TuneIn entry of the favourites: plays it on the speaker. */
object TuneInUiHelper {
    @JvmStatic
    fun openItem(item: TuneInPlayItem, header: LPPlayHeader?, fragment: Fragment?) =
        SearchPlayback.play(fragment?.activity, "newTuneIn", header, AccountSourceHelper.getAccount("newTuneIn"), item)
}
