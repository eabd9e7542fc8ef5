package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.dialog

/**
 * How a track list is ordered. value is what NasServerSettings stores per server; Default (0, also
 * what an unset key reads as) keeps the server's own order.
 */
enum class SortType(val value: Int) {
    Default(0),
    TrackNumber(1),
    Title(2),
    Album(3),
    Artist(4);

    companion object {
        /**
         * The order a list starts with: the server's own order when default, else by title
         * (caseSensitive lists, sorted by name) or by track number.
         */
        @JvmStatic
        fun of(default: Boolean, caseSensitive: Boolean): SortType = when {
            default -> Default
            caseSensitive -> Title
            else -> TrackNumber
        }

        /** An unknown stored value gives Default. */
        @JvmStatic
        fun from(value: Int): SortType = values().firstOrNull { it.value == value } ?: Default
    }
}
