/*
 * Static lookup tables for search sources: display titles and logos keyed by source key, logos
 * keyed by service title, and names and default icons keyed by numeric content type. Source keys
 * and service titles are two naming schemes, and titleToSource is the only bridge between them.
 * findTitleForSource and getSourceForTitle use it in opposite directions. buildSearchItem combines
 * the title and logo tables into the header item that precedes a source's results. All tables are
 * built once, when the object is first used, so localized strings are read at that moment.
 */
package com.galsaza.view.pagesmsccontent.search.utils

import androidx.collection.arrayMapOf
import com.common.constants.LocalConstants
import com.helper.text.util.StringHelper
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.view.pagesmsccontent.search.model.SearchItem

object SearchSourceInfo {
    /** Java callers reach the object as SearchSourceInfo.instance. */
    @JvmField
    val instance: SearchSourceInfo = this

    /**
     * Keyed by source key. Only local_music is localized; the other titles are fixed text, and
     * both deezer keys show the same title.
     */
    val sourceTitles = hashMapOf(
            "amazon_music" to "Amazon Music",
            "amazon_music_my_music" to "Amazon Music - My Music",
            "deezer" to "Deezer",
            "iHeartRadio" to "iHeartRadio",
            "local_music" to getLocalizedString("mymusic_My_Music"),
            "napster" to "Napster",
            "qobuz" to "Qobuz",
            "Spotify" to "Spotify",
            "Tidal" to "Tidal",
            "TuneIn" to "TuneIn",
            "vTuner" to "vTuner",
            "sound_machine" to "Sound Machine",
            "sound_cloud" to "Sound Cloud",
            "deezer2" to "Deezer",
            "Nas" to "Home Music Server",
            "Pandora" to "Pandora"
    )

    /**
     * Uses the same keys as sourceTitles; a source missing here gives a null header icon in
     * buildSearchItem.
     */
    val sourceLogos = arrayMapOf(
            "amazon_music" to R.mipmap.prime_more_logo,
            "amazon_music_my_music" to R.mipmap.prime_more_logo,
            "deezer" to R.mipmap.deezer_more_logo,
            "iHeartRadio" to R.mipmap.iheartradio_more_logo,
            "local_music" to R.drawable.icon_browse_muzo2_music,
            "napster" to R.mipmap.napster_more_logo,
            "qobuz" to R.mipmap.qobuz_more_logo,
            "Spotify" to R.mipmap.spotify_more_logo,
            "Tidal" to R.mipmap.tidal_more_logo,
            "TuneIn" to R.mipmap.tunein_more_logo,
            "vTuner" to R.mipmap.vtuner_more_logo,
            "sound_machine" to R.mipmap.sound_machine_more_logo,
            "sound_cloud" to R.mipmap.sound_cloud_more_logo,
            "deezer2" to R.mipmap.deezer_more_logo,
            "Nas" to R.mipmap.nas_more_logo,
            "Pandora" to R.mipmap.pandora_more_logo
    )

    /**
     * Keyed by service title, not source key, so several spellings of one service point at the
     * same logo.
     */
    val titleLogos = arrayMapOf(
            "Prime" to R.mipmap.prime_more_logo,
            "Deezer" to R.mipmap.deezer_more_logo,
            "iHeartRadio" to R.mipmap.iheartradio_more_logo,
            "Rhapsody" to R.mipmap.napster_more_logo,
            "Qobuz" to R.mipmap.qobuz_more_logo,
            "ZentaliaSpotify" to R.mipmap.spotify_more_logo,
            "SPOTIFY" to R.mipmap.spotify_more_logo,
            "Tidal" to R.mipmap.tidal_more_logo,
            "TuneIn" to R.mipmap.tunein_more_logo,
            "newTuneIn" to R.mipmap.tunein_more_logo,
            "vTuner" to R.mipmap.vtuner_more_logo,
            "SoundMachine" to R.mipmap.sound_machine_more_logo,
            "CalmRadio" to R.mipmap.calm_radio_more_logo,
            "SoundCloud" to R.mipmap.sound_cloud_more_logo,
            "RadioParadise" to R.mipmap.radio_paradise_more_logo,
            "Deezer2" to R.mipmap.deezer_more_logo,
            "Pandora" to R.mipmap.pandora_more_logo,
            "Pandora2" to R.mipmap.pandora_more_logo,
            "UPnPServer" to R.mipmap.nas_more_logo,
            "Zentalia Radio" to R.mipmap.zentalia_radio_more_logo,
            "SleepSound" to R.mipmap.sleep_sound_more_logo,
            "SleepRadio" to R.mipmap.sleep_radio_more_logo
    )

    /**
     * Content type codes as used for searchType: for example, 3 is Artist, 4 Station, 7 Show and 8
     * Episode.
     */
    val contentTypeNames = arrayMapOf(
            0 to SkinUtils.getString("content_Collection"),
            1 to SkinUtils.getString("content_Playlist"),
            2 to SkinUtils.getString("content_Album"),
            3 to SkinUtils.getString("content_Artist"),
            4 to SkinUtils.getString("content_Station"),
            5 to SkinUtils.getString("content_Song"),
            6 to SkinUtils.getString("content_Podcast"),
            7 to SkinUtils.getString("content_Show"),
            8 to SkinUtils.getString("content_Episode")
    )

    /**
     * Covers codes 0 to 10, two more than contentTypeNames. Codes 0 and 1 share the playlist icon,
     * and 7 and 9 share the show icon.
     */
    val contentTypeIcons = arrayMapOf(
            0 to R.mipmap.lpms_playlist_default,
            1 to R.mipmap.lpms_playlist_default,
            2 to R.mipmap.lpms_album_default,
            3 to R.mipmap.lpms_artist_default,
            4 to R.mipmap.lpms_station_default,
            5 to R.mipmap.lpms_song_default,
            6 to R.mipmap.lpms_podcast_default,
            7 to R.mipmap.lpms_show_default,
            8 to R.mipmap.lpms_episode_default,
            9 to R.mipmap.lpms_show_default,
            10 to R.mipmap.lpms_folder_default
    )

    /**
     * Maps title to source key. Several titles can share one source (TuneIn and newTuneIn both map
     * to TuneIn), so the reverse lookup is not one-to-one.
     */
    private val titleToSource = hashMapOf(
            "Prime" to "amazon_music",
            "Deezer" to "deezer",
            "iHeartRadio" to "iHeartRadio",
            "Rhapsody" to "napster",
            "Qobuz" to "qobuz",
            "ZentaliaSpotify" to "Spotify",
            "Tidal" to "Tidal",
            "TuneIn" to "TuneIn",
            "newTuneIn" to "TuneIn",
            "vTuner" to "vTuner",
            "SoundMachine" to "sound_machine",
            "CalmRadio" to "calm_radio",
            "SoundCloud" to "sound_cloud",
            LocalConstants.LOCAL_MUSIC_TITLE to "local_music",
            "UPnPServer" to "Nas",
            "Pandora2" to "Pandora"
    )

    /**
     * amazon_music_my_music is handled first and gives Prime. Otherwise every title whose value
     * equals the source is collected, and the first is returned, or null when none matches. With
     * more than one match, as for TuneIn, which one comes first follows the HashMap's iteration
     * order, not the order written above.
     */
    fun findTitleForSource(source: String): String? {
        if ("amazon_music_my_music" == source) {
            return "Prime"
        } else {
            val titles = titleToSource.filter {
                it.value == source }.map {
                    it.key
            }
            return titles.firstOrNull()
        }
    }

    /**
     * Falls back to the key itself when the skin has no string for it.
     */
    fun getLocalizedString(key: String): String =
            SkinUtils.getString(key) ?: key

    /**
     * An unknown or null title gives an empty string rather than null.
     */
    fun getSourceForTitle(title: String?) =
            titleToSource[title] ?: ""

    fun buildSearchItem(searchSource: String): SearchItem {
        // An unknown source shows its raw key as the title; for example, calm_radio stays
        // calm_radio.
        val title = sourceTitles[searchSource] ?: searchSource

        return SearchItem(source = searchSource,
                sourceTitle = title,
                headline = StringHelper.getStringOrDefault(title, ""),
                headIcon = sourceLogos[searchSource])
    }
}
