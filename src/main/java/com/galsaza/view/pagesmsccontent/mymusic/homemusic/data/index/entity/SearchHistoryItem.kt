/*
 * ObjectBox-stored record of a search pick on a server. It is keyed by the server's uuid, an item
 * id and an item type. The Factory builds a record from either a browse container or a playable
 * track. An id of 0 lets ObjectBox assign a new id on put.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity

import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasPlayItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class SearchHistoryItem(
    @Id var id: Long = 0,
    var deviceUuid: String = "",
    var itemId: String? = null,
    var itemType: Int
) {
    /**
     * The factories leave these display fields at null or empty, so callers must fill them in
     * after construction.
     */
    var playItem: NasPlayItem? = null
    var title: String = ""
    var subTitle: String = ""
    var avatarUrl: String = ""

    companion object Factory {
        @JvmStatic
        fun fromContainer(server: NasServer, item: ContainerItem): SearchHistoryItem =
            SearchHistoryItem(
                deviceUuid = server.uuid,
                itemId = item.id,
                itemType = item.itemType
            )

        /**
         * Takes the track id as itemId and always stores itemType 5, unlike fromContainer, which
         * copies the item's own type.
         */
        fun fromPlayItem(server: NasServer, item: NasPlayItem): SearchHistoryItem =
            SearchHistoryItem(
                deviceUuid = server.uuid,
                itemId = item.trackId,
                itemType = 5
            )
    }
}
