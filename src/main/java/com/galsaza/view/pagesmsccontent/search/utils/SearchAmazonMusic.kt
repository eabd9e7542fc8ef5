package com.galsaza.view.pagesmsccontent.search.utils

import com.media.amazon.AmazonMusicManager
import com.media.amazon.callback.FavoriteResultCallback
import com.zentalia.linkplayamazonmusicsdk.model.AmazonMusicGenreSearchResult
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Amazon Music in the unified search: AmazonMusicManager's search split into the catalogue and
 * the user's own music ("My Music"), of the current search type. Waits for the answer on the
 * caller's (io) thread.
 */
object SearchAmazonMusic {
    fun search(key: String, myMusic: Boolean): LPPlayMusicList? {
        if (key.isEmpty()) return null
        val latch = CountDownLatch(1)
        var found: AmazonMusicGenreSearchResult? = null
        AmazonMusicManager.getInstance().searchByGenre(key, object : FavoriteResultCallback {
            override fun onSuccess(result: AmazonMusicGenreSearchResult?) {
                found = result
                latch.countDown()
            }

            override fun onError(e: Exception?) {
                latch.countDown()
            }
        })
        latch.await(20, TimeUnit.SECONDS)
        val result = found ?: return null
        return when (SearchState.searchType) {
            1 -> if (myMusic) result.myMusicPlaylist else result.playlist
            2 -> if (myMusic) result.myMusicAlbum else result.album
            3 -> if (myMusic) result.myMusicArtist else result.artist
            4 -> if (myMusic) result.myMusicStation else result.station
            5 -> if (myMusic) result.myMusicSong else result.song
            else -> null
        }
    }
}
