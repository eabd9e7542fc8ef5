package com.galsaza.action.login

import com.galsaza.action.deezer.DeezerApi
import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList
import com.galsaza.action.lpmsdblib.bean.amazonmusic.AmazonMusicLPPlayMusicList
import com.galsaza.action.lpmsdblib.bean.deezer.DeezerLPPlayMusicList
import com.galsaza.action.lpmsdblib.bean.deezer2.Deezer2LPPlayMusicList
import com.galsaza.action.lpmsdblib.bean.iheartradio.IHeartRadioLPPlayMusicList
import com.galsaza.action.lpmsdblib.bean.iheartradio.LPiHeartPlayItem
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzLPPlayMusicList
import com.galsaza.action.lpmsdblib.bean.soundcloud.SoundCloudLPPlayMusicList
import com.galsaza.action.lpmsdblib.bean.tidal.TidalLPPlayMusicList
import com.galsaza.action.lpmsdblib.bean.tunein.TuneInLPPlayMusicList
import com.galsaza.action.lpmsdblib.bean.vtuner.VTunerLPPlayMusicList
import com.galsaza.action.lpmsdblib.bean.vtuner.VtuenrPlayItem
import com.galsaza.action.tracking.ContentCodec
import com.galsaza.app.WAApplication
import com.galsaza.model.vtuner.VTunerStationItem
import com.galsaza.model.newiheartradio.model.FavoriteItem
import com.galsaza.model.newiheartradio.model.ForYouItem
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumItem
import com.galsaza.model.newiheartradio.model.IHeartRadioArtist
import com.galsaza.model.newiheartradio.model.IHeartRadioBaseItem
import com.galsaza.model.newiheartradio.model.IHeartRadioPlaylistItem
import com.galsaza.model.newiheartradio.model.IHeartRadioPodcast
import com.galsaza.model.newiheartradio.model.IHeartRadioPodcastItem
import com.galsaza.model.newiheartradio.model.IHeartRadioSongItem
import com.galsaza.model.newiheartradio.model.StationItem
import com.zentalia.lpmdpkit.utils.JsonUtils
import org.json.JSONObject
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmsdbkit.bean.ContentBean
import com.galsaza.action.lpmsdblib.bean.deezer.DeezerPlayHeader
import com.galsaza.action.lpmsdblib.bean.napster.NapsterPlayHeader
import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioRequestAction
import com.galsaza.action.pandora2.PandoraPrefs
import com.galsaza.action.qobuz.QobuzApi
import com.galsaza.action.rhapsody.RhapsodyApi
import com.garlemex.session.DeezerManager
import com.lpms.calmradio.CalmRadioManager
import com.lpms.soundmachine.SoundMachineManager
import com.lpms.tunein.TuneInManager
import com.media.amazon.AmazonMusicManager
import com.prirovio.api.PandoraApi
import com.skin.SkinUtils
import com.soundcloud.api.SoundCloudManager
import com.galsaza.model.deezer.DeezerEntry
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.tidal.TidalManager

/**
 * The account the phone holds for each music source, looked up by the source name the device
 * and the play lists use ("Tidal", "Qobuz", "Rhapsody", "Deezer2", ...), and the name that the
 * source shows under.
 */
object AccountSourceHelper {

    @JvmField
    val instance = this

    /**
     * The stored account of the source, from the manager of that source. A source with no
     * account manager gives an account that holds only its source name.
     */
    @JvmStatic
    fun getAccount(source: String?): LPAccount {
        val account: LPAccount? = when (source) {
            "Tidal" -> TidalManager.getInstance().buildAccount()
            "Qobuz" -> QobuzApi.buildAccount()
            "Rhapsody", "AldiLife" -> RhapsodyApi.getAccount()
            "Deezer" -> DeezerApi.buildAccount()
            "Deezer2" -> DeezerManager.createAccount()
            "iHeartRadio" -> IHeartRadioRequestAction.getAccount()
            "Prime" -> AmazonMusicManager.getInstance().createAccount()
            "SoundCloud" -> SoundCloudManager.buildAccount()
            "SoundMachine" -> SoundMachineManager.getInstance().account
            "CalmRadio" -> CalmRadioManager.getInstance().account
            "newTuneIn", "TuneIn" -> TuneInManager.getInstance().account
            "Pandora" -> PandoraPrefs.instance.buildAccount()
            "Pandora2" -> PandoraApi.buildAccount()
            else -> null
        }
        return account ?: LPAccount().also { it.source = source }
    }

    @JvmStatic
    fun getLoginInfo(source: String?): LPAccount = getAccount(source)

    @JvmStatic
    fun getSourceEntry(source: String?): LPAccount = getAccount(source)

    /** The name the source shows under, in the app's language. */
    @JvmStatic
    fun getSourceName(source: String?): String {
        if (source.isNullOrEmpty()) return ""
        val name = when (source) {
            "Rhapsody" -> "Napster"
            "AldiLife" -> "ALDI life Musik"
            "Deezer2" -> "Deezer"
            "Prime" -> "Amazon Music"
            "newTuneIn" -> "TuneIn"
            "Pandora2" -> "Pandora"
            "SoundMachine" -> "Soundmachine"
            "CalmRadio" -> "Calm Radio"
            else -> source
        }
        return SkinUtils.getString(name)
    }

    /**
     * The account lookups for the callers that reach them through this nested name, and the play
     * lists the pages record as "Recently played": a Deezer entry with its list type and position,
     * or a Napster item with the URL it was found under.
     */
    object DeezerEntryConverter {
        @JvmField
        val instance = this

        /** The name some pages reach this object by, as if it were a companion. */
        @JvmField
        val Companion = this

        /**
         * The Deezer entry as a play list: its sub-entries (type 5 lists play as tracks, the
         * others as containers), starting at index.
         */
        @JvmStatic
        fun toMusicList(entry: DeezerEntry?, type: Int, index: Int): LPPlayMusicList? {
            if (entry == null) return null
            val list = LPPlayMusicList()
            list.setAccount(DeezerApi.buildAccount())
            val header = DeezerPlayHeader()
            header.setHeadTitle(entry.title)
            header.setMediaSource("Deezer")
            header.setMediaType("SONGLIST-LOCAL")
            header.setSearchUrl(entry.url)
            header.setHeadType(type)
            list.setHeader(header)
            val itemType = if (type == 5) 1 else 2
            val entries = entry.content?.entries
            list.setList(entries?.filterNotNull()?.map { it.covert2DeezerPlayItem(itemType) } ?: listOf(entry.covert2DeezerPlayItem(itemType)))
            list.setIndex(index)
            return list
        }

        @JvmStatic
        fun convert(entry: DeezerEntry?, type: Int, index: Int): LPPlayMusicList? = toMusicList(entry, type, index)

        @JvmStatic
        fun convert(entry: DeezerEntry?, type: Int, index: Int, offset: Int): LPPlayMusicList? = toMusicList(entry, type, index + offset)

        /** A Napster item as a one-item play list that plays from the URL it was found under. */
        @JvmStatic
        fun convert(item: LPPlayItem?, searchUrl: String?): LPPlayMusicList? {
            if (item == null) return null
            val list = LPPlayMusicList()
            list.setAccount(RhapsodyApi.getAccount())
            val header = NapsterPlayHeader()
            header.setHeadTitle(item.getTrackName())
            header.setMediaSource("Rhapsody")
            header.setMediaType("SONGLIST-NETWORK")
            header.setSearchUrl(searchUrl)
            list.setHeader(header)
            list.setList(listOf(item))
            list.setIndex(0)
            return list
        }

        @JvmStatic
        fun toRecord(item: LPPlayItem?, searchUrl: String?): LPPlayMusicList? = convert(item, searchUrl)

        @JvmStatic
        fun toEntry(item: LPPlayItem?, searchUrl: String?): LPPlayMusicList? = convert(item, searchUrl)

        @JvmStatic
        fun toRecentItem(item: LPPlayItem?, searchUrl: String?): LPPlayMusicList? = convert(item, searchUrl)

        @JvmStatic
        fun getAccount(source: String?): LPAccount = AccountSourceHelper.getAccount(source)

        @JvmStatic
        fun findAccount(source: String?): LPAccount = AccountSourceHelper.getAccount(source)

        @JvmStatic
        fun getDisplayName(source: String?): String = getSourceName(source)

        @JvmStatic
        fun getSourceName(source: String?): String = AccountSourceHelper.getSourceName(source)

        /** A list recorded only by its name (a Qobuz purchases list played as a whole). */
        @JvmStatic
        fun toEntryName(name: String?): LPPlayMusicList? {
            if (name.isNullOrEmpty()) return null
            val list = LPPlayMusicList()
            list.setAccount(AccountSourceHelper.getAccount("Qobuz"))
            val header = LPPlayHeader()
            header.setHeadTitle(name)
            header.setMediaSource("Qobuz")
            list.setHeader(header)
            return list
        }

        /** A vTuner station as the one-item list the favorites keep. */
        @JvmStatic
        fun toFavoriteItem(station: VTunerStationItem?): LPPlayMusicList? {
            if (station == null) return null
            val item = VtuenrPlayItem()
            item.setTrackId(station.StationId.toString())
            item.setTrackName(station.StationName)
            item.setTrackArtist(station.StationDesc)
            item.setAlbumName(station.StationLocation)
            item.setTrackImage(station.Logo)
            item.setTrackUrl(station.StationUrl)
            val header = LPPlayHeader()
            header.setHeadTitle(station.StationName)
            header.setMediaSource("vTuner")
            header.setImageUrl(station.Logo)
            val list = LPPlayMusicList()
            list.setAccount(AccountSourceHelper.getAccount("vTuner"))
            list.setHeader(header)
            list.setList(listOf<LPPlayItem>(item))
            list.setIndex(0)
            return list
        }

        /** A vTuner station as the one-item list the recently played pages record. */
        @JvmStatic
        fun convert(station: VTunerStationItem?): LPPlayMusicList? = toFavoriteItem(station)

        /**
         * An iHeartRadio page item (station, artist, podcast, favorite, recent, For You tile) as
         * the one-item list the recently played pages record: the item is kept as JSON under the
         * name LPiHeartPlayItem.convertToRealItem reads it back by, so IHeartRadioPlayHelper can
         * play it again. Items of other kinds give null.
         */
        @JvmStatic
        fun toEntry(item: Any?): LPPlayMusicList? {
            val realName = when (item) {
                is ForYouItem, is StationItem -> "ForYouItem"
                is IHeartRadioPodcast -> "SearchPodcastItem"
                is IHeartRadioAlbumItem -> "RecentItem"
                is IHeartRadioPodcastItem -> "SearchSongItem"
                is IHeartRadioPlaylistItem -> "LiveRadio"
                is IHeartRadioSongItem -> "SearchStationItem"
                is IHeartRadioBaseItem -> "CustomRadio"
                is FavoriteItem -> "FavoriteItem"
                is IHeartRadioArtist -> "SearchArtistItem"
                else -> return null
            }
            val json = JsonUtils.toJson(item)
            val real = JSONObject(json)
            val name = real.optString("name").ifEmpty { real.optString("title") }
            val playItem = LPiHeartPlayItem()
            playItem.realItemJson = json
            playItem.itemRealName = realName
            playItem.isRadio = true
            playItem.setTrackId(real.optString("id"))
            playItem.setTrackName(name)
            val header = LPPlayHeader()
            header.setHeadId(real.optString("id"))
            header.setHeadTitle(name)
            header.setMediaSource("iHeartRadio")
            val list = IHeartRadioLPPlayMusicList()
            list.setAccount(AccountSourceHelper.getAccount("iHeartRadio"))
            list.setHeader(header)
            list.setList(listOf<LPPlayItem>(playItem))
            list.setIndex(0)
            return list
        }

        @JvmStatic
        fun convertEntry(item: Any?): LPPlayMusicList? = toEntry(item)

        /**
         * A favorites / recently played entry as the list it was filed from, of the list kind of
         * its source (the favorites pages cast it by source). An entry filed without its list is
         * rebuilt from what it shows: its title, id and cover, with the source's account.
         */
        @JvmStatic
        fun convert(bean: ContentBean?): BaseLPPlayMusicList? {
            if (bean == null) return null
            val target = newList(bean.source)
            ContentCodec.decode(bean.content, target)?.let { return it }
            target.setAccount(getAccount(bean.source))
            val header = LPPlayHeader()
            header.setHeadId(bean.trackId)
            header.setHeadTitle(bean.trackName)
            header.setImageUrl(bean.trackImage)
            header.setHeadType(bean.headerType)
            header.setMediaSource(bean.source)
            target.setHeader(header)
            val item = LPPlayItem()
            item.setTrackId(bean.trackId)
            item.setTrackName(bean.trackName)
            item.setTrackArtist(bean.trackArtist)
            item.setTrackImage(bean.trackImage)
            target.setList(listOf(item))
            target.setIndex(bean.index)
            return target
        }

        @JvmStatic
        fun toPlayMusicList(bean: ContentBean?): BaseLPPlayMusicList? = convert(bean)

        private fun newList(source: String?): BaseLPPlayMusicList = when (source) {
            "Qobuz" -> QobuzLPPlayMusicList()
            "Deezer" -> DeezerLPPlayMusicList()
            "Deezer2" -> Deezer2LPPlayMusicList()
            "Tidal" -> TidalLPPlayMusicList()
            "Prime" -> AmazonMusicLPPlayMusicList()
            "SoundCloud" -> SoundCloudLPPlayMusicList()
            "newTuneIn" -> TuneInLPPlayMusicList()
            "vTuner" -> VTunerLPPlayMusicList()
            "iHeartRadio" -> IHeartRadioLPPlayMusicList()
            else -> BaseLPPlayMusicList()
        }

        /** What identifies the entry's content: its id, or its name when it has no id. */
        @JvmStatic
        fun getContentKey(bean: ContentBean?): String {
            if (bean == null) return ""
            return if (!bean.trackId.isNullOrEmpty()) bean.trackId else (bean.trackName ?: "")
        }

        /**
         * Whether the current speaker plays this entry: the same source, and its track (by id, by
         * the entry's key, or by name) is the one playing.
         */
        @JvmStatic
        fun isPlaying(source: String?, trackId: String?, trackName: String?, contentKey: String?, headerType: Int): Boolean {
            val playing = WAApplication.instance.currentDevice?.devInfoExt?.albumInfo ?: return false
            val playingSource = if (playing.sourceType.isNullOrEmpty()) playing.source else playing.sourceType
            if (source.isNullOrEmpty() || !source.equals(playingSource, ignoreCase = true)) return false
            val playingId = playing.getRealSongId()
            if (!trackId.isNullOrEmpty() && trackId == playingId) return true
            if (!contentKey.isNullOrEmpty() && (contentKey == playingId || contentKey == playing.title)) return true
            return !trackName.isNullOrEmpty() && trackName == playing.title
        }

        /**
         * The entry's more button: 1 (options popup) for the sources whose favorites offer
         * options, 2 (arrow) for lists that open a page, 0 (none) for the rest.
         */
        @JvmStatic
        fun getMoreType(bean: ContentBean?): Int {
            if (bean == null) return 0
            return when (bean.source) {
                "Qobuz", "Deezer", "Deezer2", "Rhapsody", "Tidal", "Prime", "SoundCloud" -> 1
                "vTuner", "iHeartRadio", "newTuneIn", "SoundMachine", "UPnPServer" -> 2
                else -> 0
            }
        }
    }
}
