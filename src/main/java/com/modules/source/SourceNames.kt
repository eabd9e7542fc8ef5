package com.modules.source

import com.common.constants.LocalConstants

object SourceNames {
    /** The source of the phone's own music in history entries. */
    const val LOCAL_MUSIC = LocalConstants.LOCAL_MUSIC_TITLE
}
