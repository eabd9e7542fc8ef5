/*
 * Wraps one TuneIn item in a play list under the "newTuneIn" account, starting at index 0.
 */
package com.zentalia.lpmstuneinui.helper

import com.galsaza.action.login.AccountSourceHelper
import com.zentalia.linkplaytuneinsdk.bean.TuneInHeader
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/** A TuneIn item as the one-item list the TuneIn popups and the speaker take, titled title. */
object TuneInMusicListHelper {
    @JvmStatic
    fun buildPlayList(title: String?, item: TuneInPlayItem?, header: TuneInHeader): LPPlayMusicList {
        val list = LPPlayMusicList()
        // This writes into the caller's header: a non-empty title replaces its headTitle, and a
        // null or empty media source becomes "newTuneIn".
        if (!title.isNullOrEmpty()) header.headTitle = title
        if (header.mediaSource.isNullOrEmpty()) header.mediaSource = "newTuneIn"
        list.header = header
        list.account = AccountSourceHelper.getAccount("newTuneIn")
        // A null item gives an empty list, with the index still set to 0.
        list.list = if (item != null) arrayListOf<LPPlayItem>(item) else arrayListOf()
        list.index = 0
        return list
    }
}
