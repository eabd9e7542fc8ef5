package com.modules.deezer.helper.play

import androidx.fragment.app.Fragment
import com.galsaza.action.account.MusicSourceDispatcher
import com.garlemex.session.DeezerManager
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem

/** Plays a Deezer item on the speaker, as the list DeezerManager builds for it and the next one. */
object DeezerPlayHelper {
    @JvmStatic
    fun play(item: LPDeezerPlayItem, next: LPDeezerPlayItem?, header: LPDeezerHeader, fragment: Fragment?) {
        val activity = fragment?.activity ?: return
        MusicSourceDispatcher.getInstance().playMusicList(activity, DeezerManager.buildPlayMusicList(header, item, next))
    }
}
