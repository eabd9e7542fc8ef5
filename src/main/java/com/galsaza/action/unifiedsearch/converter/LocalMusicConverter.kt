package com.galsaza.action.unifiedsearch.converter

import com.galsaza.model.AlbumInfo
import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/** The phone's own tracks of a play list as the song-options dialog takes them. */
object LocalMusicConverter {
    @JvmStatic
    fun convert(list: LPPlayMusicList?): List<AlbumInfo> =
        list?.list?.filterNotNull()?.map { AlbumInfo.convertFromItem(it) } ?: emptyList()
}
