/*
 * Extends LPPlayItem with a type tag and a JSON payload, so that a list entry can be rebuilt as
 * one of eight rhapsody model objects when needed. NapsterSourceUtil.onItemClick uses that rebuilt
 * object to decide what a click does.
 */
package com.galsaza.action.lpmsdblib.bean.napster

import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.galsaza.model.rhapsody.Album
import com.galsaza.model.rhapsody.Artist
import com.galsaza.model.rhapsody.MemberData
import com.galsaza.model.rhapsody.Playlists
import com.galsaza.model.rhapsody.PopularTracks
import com.galsaza.model.rhapsody.Posts
import com.galsaza.model.rhapsody.Station
import com.galsaza.model.rhapsody.Tracks

class NapsterPlayItem : LPPlayItem() {
    /**
     * Must equal one of the eight case labels exactly, with matching case. Any other value,
     * including null, makes convertToRealItem return null.
     */
    var itemRealName: String? = null
    var realItemJson: String? = null

    // Parses realItemJson into the model class named by itemRealName.
    fun convertToRealItem(): Any? {
        // Each call parses the JSON again and nothing is cached, so changes made to a returned
        // object are never written back to realItemJson.
        return when (itemRealName) {
            "Tracks" -> {
                JsonUtils.fromJson(realItemJson, Tracks::class.java)
            }

            "PopularTracks" -> {
                JsonUtils.fromJson(realItemJson, PopularTracks::class.java)
            }

            "Station" -> {
                JsonUtils.fromJson(realItemJson, Station::class.java)
            }

            "Album" -> {
                JsonUtils.fromJson(realItemJson, Album::class.java)
            }

            "Posts" -> {
                JsonUtils.fromJson(realItemJson, Posts::class.java)
            }

            "Playlists" -> {
                JsonUtils.fromJson(realItemJson, Playlists::class.java)
            }

            "MemberData" -> {
                JsonUtils.fromJson(realItemJson, MemberData::class.java)
            }

            "Artist" -> {
                JsonUtils.fromJson(realItemJson, Artist::class.java)
            }

            else -> null
        }
    }
}
