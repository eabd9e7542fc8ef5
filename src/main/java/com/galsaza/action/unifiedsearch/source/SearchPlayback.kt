package com.galsaza.action.unifiedsearch.source

import android.app.Activity
import com.galsaza.action.account.MusicSourceDispatcher
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/** Plays a found result on the speaker: the item as a list of its source, from index. */
object SearchPlayback {
    fun play(activity: Activity?, mediaSource: String, header: LPPlayHeader?, account: LPAccount?,
             item: LPPlayItem?, @Suppress("UNUSED_PARAMETER") index: Int = 0) {
        if (activity == null || item == null) return
        val list = LPPlayMusicList()
        list.header = header ?: LPPlayHeader().apply {
            this.mediaSource = mediaSource
            headTitle = item.trackName
        }
        if (list.header.mediaSource.isNullOrEmpty()) list.header.mediaSource = mediaSource
        list.account = account
        list.list = arrayListOf(item)
        // The list holds the one result, so it always starts at it.
        list.index = 0
        play(activity, list)
    }

    fun play(activity: Activity?, list: LPPlayMusicList?) {
        if (activity == null || list == null) return
        MusicSourceDispatcher.getInstance().playMusicList(activity, list)
    }
}
