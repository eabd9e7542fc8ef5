/*
 * Wraps the single item in a one-entry list that starts at index 0, with the given header and the
 * stored SoundCloud account, and hands it to MusicSourceDispatcher. Nothing happens once the
 * fragment has no activity.
 */
package com.modules.soundcloud.helper

import androidx.fragment.app.Fragment
import com.galsaza.action.account.MusicSourceDispatcher
import com.galsaza.action.login.AccountSourceHelper
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmssoundcloud.bean.SoundCloudHeader
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem

/** Plays a SoundCloud item on the speaker under its header, with the SoundCloud account. */
object SoundCloudPlayHelper {
    @JvmStatic
    fun play(item: SoundCloudPlayItem, header: SoundCloudHeader, fragment: Fragment?) {
        val activity = fragment?.activity ?: return
        val list = LPPlayMusicList()
        // A header with no media source is given "SoundCloud", and this changes the caller's own
        // header object.
        if (header.mediaSource.isNullOrEmpty()) header.mediaSource = "SoundCloud"
        list.header = header
        list.account = AccountSourceHelper.getAccount("SoundCloud")
        list.list = arrayListOf<LPPlayItem>(item)
        list.index = 0
        MusicSourceDispatcher.getInstance().playMusicList(activity, list)
    }
}
