package com.galsaza.action.login

import com.galsaza.action.deezer.DeezerApi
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
    }
}
