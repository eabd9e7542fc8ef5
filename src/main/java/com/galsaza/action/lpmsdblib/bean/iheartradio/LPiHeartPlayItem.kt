/*
 * Play item that carries an iHeartRadio model as raw JSON together with a type name, so the model
 * can be rebuilt later. convertToRealItem picks the target class from itemRealName and
 * deserializes realItemJson through JsonUtils. The item also reports a fixed step type.
 */
package com.galsaza.action.lpmsdblib.bean.iheartradio

import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.galsaza.model.newiheartradio.model.FavoriteItem
import com.galsaza.model.newiheartradio.model.ForYouItem
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumItem
import com.galsaza.model.newiheartradio.model.IHeartRadioArtist
import com.galsaza.model.newiheartradio.model.IHeartRadioBaseItem
import com.galsaza.model.newiheartradio.model.IHeartRadioPlaylistItem
import com.galsaza.model.newiheartradio.model.IHeartRadioPodcast
import com.galsaza.model.newiheartradio.model.IHeartRadioPodcastItem
import com.galsaza.model.newiheartradio.model.IHeartRadioSongItem

class LPiHeartPlayItem : LPPlayItem() {
    //保存原始的json
    var realItemJson: String? = null
    /**
     * Selects the class that convertToRealItem uses. It must equal one of the names listed there
     * exactly, case included, or the conversion gives null.
     */
    var itemRealName: String? = null
    var isRadio: Boolean = false

    /**
     * Gives null for a null or unknown itemRealName. What it gives for null or malformed JSON
     * depends on JsonUtils. The result is typed Any, so callers cast it to the class chosen here.
     */
    fun convertToRealItem(): Any? {
        return when (itemRealName) {
            "ForYouItem" -> JsonUtils.convertObject(realItemJson, ForYouItem::class.java)
            "SearchPodcastItem" -> JsonUtils.convertObject(realItemJson, IHeartRadioPodcast::class.java)
            "RecentItem" -> JsonUtils.convertObject(realItemJson, IHeartRadioAlbumItem::class.java)
            "SearchSongItem" -> JsonUtils.convertObject(realItemJson, IHeartRadioPodcastItem::class.java)
            "LiveRadio" -> JsonUtils.convertObject(realItemJson, IHeartRadioPlaylistItem::class.java)
            "SearchStationItem" -> JsonUtils.convertObject(realItemJson, IHeartRadioSongItem::class.java)
            "CustomRadio" -> JsonUtils.convertObject(realItemJson, IHeartRadioBaseItem::class.java)
            "FavoriteItem" -> JsonUtils.convertObject(realItemJson, FavoriteItem::class.java)
            "SearchArtistItem" -> JsonUtils.convertObject(realItemJson, IHeartRadioArtist::class.java)
            else -> null
        }
    }

    /**
     * Always reports step type 1 for this kind of item.
     */
    override fun getStepType(): Int {
        return 1
    }
}
