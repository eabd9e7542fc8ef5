package com.galsaza.action.unifiedsearch.model

import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/** One further page of a source's results; status "done" when the source has no more. */
class UnifiedLoadResult(
    var resultList: LPPlayMusicList? = null,
    var status: String? = null
)
