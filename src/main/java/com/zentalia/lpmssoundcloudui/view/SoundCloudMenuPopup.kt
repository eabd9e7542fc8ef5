package com.zentalia.lpmssoundcloudui.view

import androidx.fragment.app.Fragment
import com.galsaza.action.unifiedsearch.source.ItemActionSheet
import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/** The more popup of a SoundCloud item: play, favourite. */
object SoundCloudMenuPopup {
    @JvmStatic
    fun show(fragment: Fragment?, list: LPPlayMusicList?) = ItemActionSheet.show(fragment, list)
}
