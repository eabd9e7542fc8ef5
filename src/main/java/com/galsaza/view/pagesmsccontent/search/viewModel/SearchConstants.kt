package com.galsaza.view.pagesmsccontent.search.viewModel

/** Search type codes, the same as SearchSourceInfo.contentTypeNames. */
object SearchConstants {
    const val SEARCH_TYPE_PLAYLIST = 1
    const val SEARCH_TYPE_ALBUM = 2
    const val SEARCH_TYPE_ARTIST = 3
    const val SEARCH_TYPE_STATION = 4
    const val SEARCH_TYPE_SONG = 5
}
