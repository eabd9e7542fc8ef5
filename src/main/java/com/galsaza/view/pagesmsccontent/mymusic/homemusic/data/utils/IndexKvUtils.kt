package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils

import com.zentalia.wiimu.common.utils.KeyValueUtils
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer

/**
 * Index values kept per media server (keyed by its uuid) across runs.
 */
object IndexKvUtils {

    private fun keyOfParentId(server: NasServer) = "index_music_track_parent_id_${server.uuid}"

    /** The parent id of the last track the index stored for this server. */
    @JvmStatic
    fun setMusicTrackParentId(server: NasServer, parentId: String?) {
        KeyValueUtils.put(keyOfParentId(server), parentId.orEmpty())
    }

    /** "" until a track of this server has been stored. */
    @JvmStatic
    fun getMusicTrackParentId(server: NasServer): String = KeyValueUtils.getString(keyOfParentId(server))
}
