package com.music.soundmachine.view

import androidx.fragment.app.Fragment
import com.galsaza.action.unifiedsearch.source.ItemActionSheet
import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/** The more popup of a Sound Machine favourite: play, favourite. */
object SoundMachineMorePopup {
    @JvmStatic
    fun show(fragment: Fragment?, list: LPPlayMusicList?) = ItemActionSheet.show(fragment, list)
}
