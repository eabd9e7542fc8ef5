/*
 * Callback pair for a single music list: one method gets the list, the other an exception, both
 * nullable.
 */
package com.prirovio.api.callback

import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/**
 *@desc : 音乐列表返回回调
 */
interface MusicListCallback {
    fun onMusicListReady(musicList: LPPlayMusicList?)
    fun onError(e:Exception?)
}
