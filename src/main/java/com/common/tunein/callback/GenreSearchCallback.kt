package com.common.tunein.callback

import com.zentalia.linkplaytuneinsdk.bean.TuneInGenreSearchResult

/** Answer of a TuneIn search: the artists, stations, shows and episodes found, or the failure. */
interface GenreSearchCallback {
    fun onResult(genreSearchResult: TuneInGenreSearchResult)

    fun onError(exception: Exception)
}
