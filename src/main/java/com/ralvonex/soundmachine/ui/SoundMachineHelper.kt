package com.ralvonex.soundmachine.ui

import androidx.fragment.app.Fragment
import com.galsaza.action.unifiedsearch.source.SearchPlayback
import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/** Plays a Sound Machine entry of the favourites on the speaker. */
object SoundMachineHelper {
    @JvmStatic
    fun playSoundMachine(fragment: Fragment?, list: LPPlayMusicList?) = SearchPlayback.play(fragment?.activity, list)
}
