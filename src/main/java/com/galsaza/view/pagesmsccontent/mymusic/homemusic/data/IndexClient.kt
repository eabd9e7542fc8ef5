/*
 * Gives the media library pages one static entry point for reading the music index and switching
 * index modes. Each query fetches the IndexRepository singleton and passes on the server, server
 * list or search text. Track results are converted with NasPlayItem.from, and playlist and
 * album-by-artist results are copied into new ArrayLists. The other container queries return the
 * repository collection as it is. Mode flags live in NasServerSettings, mode changes are announced
 * to other screens as Event objects on the default EventBus, and the nested string holders supply
 * localized dialog and empty-view texts.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data

import android.content.Context
import android.content.Intent
import android.text.Spanned
import com.zentalia.wiimu.common.utils.HtmlUtils
import com.vifa.home.R
import com.galsaza.view.pagesmsccontent.ContainerActivity
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasPlayItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.IndexRepository
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.PlaylistEntity
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils.NasServerSettings
import config.text.LocalizedText
import org.greenrobot.eventbus.EventBus

/**
 * 通过客户端直接操作Index的客户端，内部调用[IndexRepository]来执行方法。
 */
object IndexClient {

    /**
     * Fixed root containers used as browse starting points; the backslash keeps the dollar sign
     * literal instead of starting a Kotlin string template.
     */
    @JvmField
    val PLAYLISTS = ContainerItem().apply { id = "1\$F"; title = "Playlists" }
    @JvmField
    val FOLDERS = ContainerItem().apply { id = "1\$4"; title = "Folders" }
    /**
     * Same title as FOLDERS, but with a different id and with bookmarking turned off through
     * setSupportBookmark(false).
     */
    @JvmField
    val FOLDERS_NO_BOOKMARK = ContainerItem().apply { id = "1\$14"; title = "Folders"; setSupportBookmark(false) }

    fun playlists(server: NasServer?): List<PlaylistEntity> {
        // The ArrayList constructor copies the repository's result, so callers get a list separate
        // from the repository's collection.
        return ArrayList(IndexRepository.getInstance().getPlaylists(server))
    }

    fun playlistsForServers(serverList: List<NasServer>?): List<PlaylistEntity> {
        return ArrayList(IndexRepository.getInstance().getPlaylistsOfServers(serverList))
    }

    @JvmStatic
    fun tracksByAlbum(server: NasServer?, album: String?): List<NasPlayItem> {
        // The album text goes to searchTracks, and NasPlayItem.from converts the hits into
        // playable items.
        return NasPlayItem.from(IndexRepository.getInstance().searchTracks(server, album))
    }

    fun albumsByArtist(server: NasServer?, artist: String?): List<ContainerItem> {
        // The artist text is passed to searchContainers, and the hits are copied into a new list.
        return ArrayList(IndexRepository.getInstance().searchContainers(server, artist))
    }

    @JvmStatic
    fun tracksByArtist(server: NasServer?, artist: String?): List<NasPlayItem> {
        // The artist text is used as the parent for getTracksByParent.
        return NasPlayItem.from(IndexRepository.getInstance().getTracksByParent(server, artist))
    }

    @JvmStatic
    fun tracksByPlaylist(server: NasServer?, playlistId: String?): List<NasPlayItem> {
        return NasPlayItem.from(IndexRepository.getInstance().getTracksForContainer(server, playlistId))
    }

    /**
     * Unlike the playlist queries, the container queries below hand back the repository's
     * collection without copying it.
     */
    fun albumList(server: NasServer?): Collection<ContainerItem> {
        return IndexRepository.getInstance().getContainers(server)
    }

    fun albumListForServers(serverList: List<NasServer>?): Collection<ContainerItem> {
        return IndexRepository.getInstance().getContainersOfServers(serverList)
    }

    /**
     * This is the only query declared nullable, so callers must handle a null collection here.
     */
    fun artistList(server: NasServer?): Collection<ContainerItem>? {
        return IndexRepository.getInstance().getRootContainers(server)
    }

    fun artistListForServers(serverList: List<NasServer>?): Collection<ContainerItem> {
        return IndexRepository.getInstance().getRootContainersOfServers(serverList)
    }

    fun genreList(server: NasServer?): Collection<ContainerItem> {
        return IndexRepository.getInstance().getContainerItems(server)
    }

    fun genreListForServers(serverList: List<NasServer>?): Collection<ContainerItem> {
        return IndexRepository.getInstance().getContainerItemsOfServers(serverList)
    }

    fun tracksByArtistAlbum(server: NasServer?, artist: String?, album: String?): List<NasPlayItem> {
        // Artist and album are passed together to searchTracksInContainer.
        return NasPlayItem.from(IndexRepository.getInstance().searchTracksInContainer(server, artist, album))
    }

    fun tracksByGenre(server: NasServer?, genre: String?): List<NasPlayItem> {
        // The genre text is passed to getTracksByTitle.
        return NasPlayItem.from(IndexRepository.getInstance().getTracksByTitle(server, genre))
    }

    fun musicTracksForServers(serverList: List<NasServer>?): Collection<NasPlayItem> {
        return NasPlayItem.from(IndexRepository.getInstance().getTracksOfServers(serverList))
    }

    fun musicTracks(server: NasServer?): List<NasPlayItem> {
        return NasPlayItem.from(IndexRepository.getInstance().getTracks(server))
    }

    @JvmStatic
    fun isAmp(server: NasServer?): Boolean {
        // A null server counts as not an amp.
        return server != null && server.isAmp
    }

    fun isIndexSupported(server: NasServer?): Boolean {
        // All three checks must pass: the global switch, a non-null server, and the server's own
        // supportIndex() answer. Evaluation stops at the first false one.
        return isIndexEnabled() && server != null && server.supportIndex()
    }

    fun isIndexEnabled(): Boolean {
        return false
    }

    fun isIndexReady(server: NasServer?): Boolean {
        // Reads the same NasServerSettings flag as isIndexMode.
        return NasServerSettings.isIndexMode(server)
    }

    /**
     * True when the server's pages show the index (mode 1) instead of plain folder browsing.
     */
    @JvmStatic
    fun isIndexMode(server: NasServer?): Boolean {
        return NasServerSettings.isIndexMode(server)
    }

    fun isIndexing(server: NasServer?): Boolean {
        // Reports the guidance flag that startRescan sets in NasServerSettings.
        return NasServerSettings.isIndexGuidanceShown(server)
    }

    @JvmStatic
    fun postEvent(type: Event.Type) {
        // Wraps the type in a new Event and posts it on the default EventBus, where subscribers
        // receive it by the Event class.
        EventBus.getDefault().post(Event(type))
    }

    @JvmStatic
    fun highlightText(text: String?, keyword: String?): Spanned {
        // If HtmlUtils.highlightText returns null, this falls back to an unhighlighted
        // SpannableString of the text. For example, a null text with no highlight gives an empty
        // Spanned.
        return HtmlUtils.highlightText(
            text,
            keyword,
            R.color.high_light,
        ) ?: android.text.SpannableString(text ?: "")
    }

    @JvmStatic
    fun openFeedback(context: Context) {
        // The context should be an Activity, because no FLAG_ACTIVITY_NEW_TASK is added before
        // startActivity.
        val intent = Intent(context, ContainerActivity::class.java)
        intent.putExtra("FRAGMENT_TAG", "send_us_deedback")
        context.startActivity(intent)
    }

    /** The dialogs reach MediaLibraryStrings under this name as well. */
    @JvmField
    val Local = MediaLibraryStrings

    /** Texts of the index pages' empty views. */
    object Texts {
        /**
         * A single shared EmptyTips instance, exposed to Java as a static field.
         */
        @JvmField
        val emptyTips = EmptyTips()
    }

    class EmptyTips {
        /**
         * Reads from MediaLibraryStrings on each call, but those values were fixed when that
         * object was first loaded.
         */
        fun searchHint(): String = MediaLibraryStrings.searchHint

        fun noSearchResult(): String = MediaLibraryStrings.noSearchResult
    }

    /**
     * Every value here is computed once, when the object is first accessed, and is not refreshed
     * afterwards.
     */
    object MediaLibraryStrings {
        @JvmField
        val USB_LIBRARY_TITLE: String = LocalizedText.getText("", "USB Media Library")
        @JvmField
        val BUILD_LIBRARY_FORMAT: String = LocalizedText.getText("", "Build an enhanced music library from %s")
        @JvmField
        val LIBRARY_BENEFITS: String = LocalizedText.getText(
            "",
            "Experience quicker music discovery and an elevated playback experience with our improved music library."
        )
        @JvmField
        val RESCAN_SERVER: String = LocalizedText.getText("", "Rescan Your Music Server")
        @JvmField
        val SWITCH_TO_ADVANCED: String = LocalizedText.getText("", "Switch to Advanced Mode")
        @JvmField
        val KEY_IMPROVEMENTS: String = LocalizedText.getText("", "Key improvements include:")
        @JvmField
        val IMPROVEMENTS_LIST: String = LocalizedText.getText(
            "",
            "1. Instant access to your content;\n2. Premium metadata management;\n3. Better user interface."
        )
        @JvmField
        val GO_TO_BUILD: String = LocalizedText.getText("", "Go to Build")
        /**
         * The strings containing %s expect one format argument; for example, formatting with a
         * count of 120 puts 120 in place of %s.
         */
        @JvmField
        val FOUND_SONGS_FORMAT: String = LocalizedText.getText("", "Found %s Songs")
        @JvmField
        val NOTE_FOREGROUND: String = LocalizedText.getText(
            "",
            "*Note: Ensure the Acme Player is in the foreground while scanning your music server."
        )
        @JvmField
        val SCAN_FINISHED: String = LocalizedText.getText(
            "",
            "Scan finished. Dive into your tunes with our improved music library."
        )
        @JvmField
        val LIBRARY_STATISTICS: String = LocalizedText.getText("", "Media Library Statistics")
        @JvmField
        val GET_STARTED: String = LocalizedText.getText("", "Let's Get Started")
        @JvmField
        val RESCAN_SERVER_BUTTON: String = LocalizedText.getText("", "Rescan Your Music Server")
        @JvmField
        val SWITCH_TO_LEGACY: String = LocalizedText.getText("", "Switch to Legacy Mode")
        @JvmField
        val SERVER_UNREACHABLE: String = LocalizedText.getText("", "Unable to access your media server!")
        @JvmField
        val CONNECTION_TROUBLESHOOTING: String = LocalizedText.getText(
            "",
            "1. Please ensure that the server's network connection is stable and strong.\n\n2. Please avoid putting your computer into sleep mode.\n\n3. Please restart your media server and try again.\n\n4. If you still have issue, please help to send us feedback >"
        )
        @JvmField
        val CONNECTION_ERROR: String = LocalizedText.getText("", "Connection Error")
        @JvmField
        val AMP_CONNECTION_ERROR: String = LocalizedText.getText(
            "",
            "The app encountered an issue connecting to your amp. It's possible that something went wrong with the device. Please try restarting your amplifier and then re-scan your USB disk.\n\nIf the issue still persists, please help to send us feedback >"
        )
        @JvmField
        val SCAN_COMPLETE: String = LocalizedText.getText("", "Music Library scan complete\uff01")
        @JvmField
        val SONGS_FOUND_FORMAT: String = LocalizedText.getText("", "%s songs found.")
        /** The count of songs found so far while scanning; same text as FOUND_SONGS_FORMAT. */
        @JvmField
        val PROGRESS_FOUND_COUNT: String = FOUND_SONGS_FORMAT

        /**
         * Unlike the constants above, these two look their text up by key and are plain Kotlin
         * properties, so Java reaches them through getters rather than fields.
         */
        val searchHint = LocalizedText.getText("search_Find_your_favorite_music", "")
        val noSearchResult = LocalizedText.getText("search_No_search_result", "")

    }


    /**
     * Carries only its type, so subscribers tell a mode change from an index start through
     * getType().
     */
    class Event constructor(private val type: Type) {
        enum class Type {
            SetMode,
            StartIndex
        }

        fun getType(): Type {
            return type
        }
    }

    @JvmStatic
    fun setMode(server: NasServer?, mode: Int) {
        // The setting is saved before the event is posted, so subscribers that read
        // NasServerSettings when SetMode arrives see the new mode.
        NasServerSettings.setIndexSwitchMode(server, mode)
        postEvent(Event.Type.SetMode)
    }

    fun startRescan(server: NasServer?) {
        // Only sets the guidance flag that isIndexing reports; no event is posted and no request
        // is sent.
        NasServerSettings.setIndexGuidanceShown(server)
    }

}
