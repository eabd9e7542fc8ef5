package com.galsaza.view.pagesmsccontent.mymusic.mymusic.ui

import com.galsaza.model.AlbumInfo
import com.galsaza.model.MyMusicBarType

/**
 * One entry of the My Music page: what it opens (type), its icon and title, and what the row
 * tells about it: count with its unit (detail). albums holds the tracks of a USB disk or TF card
 * entry once read; subType 1 marks one of the user's own playlists.
 */
class MusicBarItem(val type: MyMusicBarType, val iconResId: Int, val title: String?) {
    var count: Int = 0
    var detail: String? = ""
    var albums: List<AlbumInfo>? = null
    var subType: Int = 0
}
