package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data

import androidx.fragment.app.Fragment
import com.zentalia.baseui.FragmentHelper
import com.zentalia.wiimu.common.support.http.callback.ResultCallback
import com.zentalia.wiimu.common.support.http.exception.ResponseFailure
import com.zentalia.wiimu.common.utils.ToastUtils2
import com.zentalia.wiimu.common.widget.dialog.extend.AlertDialog
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.log.AppLogger
import com.galsaza.view.pagesmsccontent.FragmentUtils
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.NasResponse
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.BookmarkListener
import config.strings.LocalizedStrings
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.HomeMusicShareFragment

/**
 * Entry points and navigation of the Home Music Share pages: the media server list, and how a
 * page opens the next one in the same stack (the tab's root fragment, else the activity's page
 * container).
 */
object ContainerIcons {
    private const val TAG = "HomeMusic"

    /** The media server list. */
    @JvmStatic
    fun createFragment(): Fragment = HomeMusicShareFragment()

    /** The media server list; with searchOnOpen the network is searched again as it opens. */
    @JvmStatic
    fun getHomeShareFragment(searchOnOpen: Boolean): Fragment = HomeMusicShareFragment(searchOnOpen)

    /** Opens fragment above from, in from's stack. */
    @JvmStatic
    fun addFragment(from: Fragment?, fragment: Fragment) {
        val host = from ?: return
        val root = FragmentHelper.getRootFragment(host)
        if (root != null) {
            FragmentHelper.addFragment(root, fragment, true)
        } else {
            val activity = host.activity ?: return
            FragmentUtils.addFragment(activity, R.id.vfrag, fragment, true)
        }
    }

    @JvmStatic
    fun navigateTo(from: Fragment?, fragment: Fragment) {
        addFragment(from, fragment)
    }

    /**
     * Browses item on server and opens its page above from: a track list when it holds tracks,
     * else its child containers. filters are ids left out of the children (a bookmark's path).
     */
    @JvmStatic
    @JvmOverloads
    fun openContainer(
        from: Fragment,
        server: NasServer,
        item: ContainerItem,
        filters: List<String>? = null,
        listener: BookmarkListener? = null,
        position: Int = -1,
        callback: ResultCallback<NasResponse>? = null,
    ) {
        NasResponseCallback(from, server, item, filters, listener, position, callback).load()
    }

    /** A row's container; nothing opens without a server. */
    @JvmStatic
    fun openItem(from: Fragment, server: NasServer?, item: ContainerItem, listener: BookmarkListener?) {
        if (server != null) {
            openContainer(from, server, item, null, listener)
        }
    }

    /** Tells that item of server could not be browsed. */
    @JvmStatic
    fun showLoadFailure(server: NasServer?, item: ContainerItem?, failure: ResponseFailure) {
        log("load failure: server = ${server?.friendlyName}, item = ${item?.id}, ${failure.message}")
        ToastUtils2.showMessage(IndexClient.Local.SERVER_UNREACHABLE)
    }

    /** A bookmark whose media server is not on the network: its stored name is shown. */
    @JvmStatic
    fun showMissingDevice(from: Fragment, deviceTitle: String?) {
        val context = from.context ?: return
        AlertDialog.builder(context)
            .title(String.format(SkinUtils.getString("%s is not found on the network"), deviceTitle ?: ""))
            .positiveText(LocalizedStrings.OK)
            .show()
    }

    /** Ids that the USB disk's media server (MiniDLNA) gives its fixed music containers. */
    object ContainerIds {
        /** Music > Albums; an album under it has an id starting with this and "$". */
        const val ALBUMS_ID = "1\$7"

        /** True for the Albums container and every album (and track list) under it. */
        @JvmStatic
        fun isAlbumsId(id: String?): Boolean = id != null && (id == ALBUMS_ID || id.startsWith("$ALBUMS_ID\$"))
    }

    /** Titles of the containers the pages make up themselves. */
    object Titles {
        /** The parent of a bookmarked container (its path starts at the bookmarks). */
        @JvmField
        val BOOKMARK_TITLE: String = SkinUtils.getString("Bookmarks")
    }

    /** Texts of the bookmark list (keys that show as they are where the skin has no text). */
    object Local {
        val bookmarkTitle: String
            get() = SkinUtils.getString("Bookmarks")

        fun removeTitle(): String = SkinUtils.getString("Remove bookmark")

        fun emptyTips(): String = SkinUtils.getString("No bookmarks yet")

        /** Holds %s, where the list puts the bookmark icon. */
        fun emptySubTips(): String = SkinUtils.getString("Tap %s on a folder to add it here")
    }

    /**
     * Placeholder icon of a row by its item type: 1 playlist, 2 album, 3 artist, 5 track, 9 genre;
     * any other type (plain folders) shows the folder icon.
     */
    @JvmStatic
    fun getPlaceholderResId(item: ContainerItem?): Int = when (item?.itemType) {
        1 -> R.drawable.x_default_playlist
        2 -> R.drawable.x_default_album
        3 -> R.drawable.ic_index_result_artist
        5 -> R.drawable.x_default_track
        9 -> R.drawable.x_default_genre
        else -> R.drawable.icon_usbdisk_folder
    }

    @JvmStatic
    fun log(message: String) {
        AppLogger.AppLog.info(TAG, message)
    }
}
