/*
 * Callback pair for several music lists: one method gets the list collection, the other an
 * exception.
 */
package com.prirovio.api.callback

import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/**
 *@desc : 音乐列表集合返回回调
 */
interface MusicListsCallback {
    fun onSuccess(musicLists:List<LPPlayMusicList>?)
    fun onError(e:Exception?)
}
