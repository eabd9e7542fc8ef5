package com.zentalia.lpmstuneinui.helper

import androidx.fragment.app.Fragment
import com.galsaza.action.unifiedsearch.source.SearchPlayback
import com.zentalia.linkplaytuneinsdk.bean.TuneInHeader
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem

/** Plays a TuneIn search result on the speaker, as the one-item list of its header. */
object CompletionCounter {
    @JvmStatic
    fun play(item: TuneInPlayItem, header: TuneInHeader, fragment: Fragment?) =
        TuneInUiHelper.openItem(item, header, fragment)

    /** The same, with the list titled title (the item's subtitle on the search page). */
    @JvmStatic
    fun playWithTitle(fragment: Fragment?, title: String?, item: TuneInPlayItem, header: TuneInHeader) =
        SearchPlayback.play(fragment?.activity, TuneInMusicListHelper.buildPlayList(title, item, header))
}
