package com.common.constants

object LocalConstants {
    /** The source name under which the phone's own music is played and reported. */
    const val LOCAL_MUSIC_TITLE = "LocalMusic"
}
