/*
 * Gathers the track lists from several Deezer detail requests and hands them to the callback
 * together once enough answers have come in. Keys are registered with addItem, and each answer to
 * handlerResult is counted. Both methods lock the same object.
 */
package com.zentalia.lpmsdeezer.bean

import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.deezer.callback.DeezerPlayItemCallback

class DeezerDetailResults {
    var mixMusicList: LPPlayMusicList? = null

    private var trackMusicList: LPPlayMusicList? = null
    private val results: MutableMap<String, LPPlayMusicList> = LinkedHashMap()
    private var resultsCount = 0


    @Synchronized
    fun addItem(key: String) {
        results[key] = LPPlayMusicList()
    }

    @Synchronized
    fun handlerResult(
        trackMusicList: LPPlayMusicList?,
        callback: DeezerPlayItemCallback?
    ) {
        // Every answer is counted, including one with no usable header.
        resultsCount++
        trackMusicList?.header?.let { header ->
            if (header is LPDeezerHeader) {
                header.fatherItem?.let {
                    if (it.isContentTracks) {
                        this.trackMusicList = trackMusicList
                    } else {
                        try {
                            results[it.trackName] = trackMusicList
                        } catch (_: Exception) {
                        }
                    }
                }
            }
        }

        // Fires once the count reaches the number of keys; for example, after three addItem calls
        // the third answer triggers it. The list holds the mix list, then at most 10 tracks, then
        // the stored results in insertion order, skipping any whose header is null.
        if (resultsCount >= results.size) {
            val list = ArrayList<LPPlayMusicList>()
            mixMusicList?.also {
                list.add(it)
            }
            this.trackMusicList?.apply {
                this.list = this.list?.take(10)
                list.add(this)
            }
            results.entries.forEach {
                if (it.value.header != null) {
                    list.add(it.value)
                }
            }
            callback?.onSuccess(list)
        }
    }


}
