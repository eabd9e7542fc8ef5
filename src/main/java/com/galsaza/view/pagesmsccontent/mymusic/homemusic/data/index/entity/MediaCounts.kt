/*
 * Mutable tally of media counts that can be merged in place with add. The count property reads
 * folders, which also serves as the single number in a progress report.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity

class MediaCounts @JvmOverloads constructor(
    @JvmField var folders: Int,
    @JvmField var tracks: Int = 0,
    @JvmField var albums: Int = 0,
    @JvmField var artists: Int = 0,
    @JvmField var videos: Int = 0,
    @JvmField var photos: Int = 0
) {
    /**
     * Adds d's folders, tracks, albums and artists into this object in place and returns this, so
     * calls can chain. A null d adds zero, so (2,3) add null stays (2,3). Videos and photos are
     * left unchanged.
     */
    fun add(d: MediaCounts?): MediaCounts {
        folders += if (d == null) 0 else d.folders
        tracks += if (d == null) 0 else d.tracks
        albums += if (d == null) 0 else d.albums
        artists += if (d == null) 0 else d.artists

        return this
    }

    /**
     * The single count of a progress report (MediaCounts(n) while scanning or indexing puts n
     * first).
     */
    val count: Int
        get() = folders

    /**
     * Sums only folders, tracks, albums and artists, so videos and photos do not affect the
     * result.
     */
    fun isEmpty(): Boolean {
        return folders + tracks + albums + artists == 0
    }
}
