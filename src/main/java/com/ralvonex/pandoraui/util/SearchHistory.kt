/*
 * Keeps a most-recent-first list of search results in memory and writes the whole list to
 * preferences as JSON under one key after each change. After every add, remove or clear it tells
 * the registered search fragment to refresh. init loads the stored list and registers the
 * fragment, so it should run before the list is read. If addItem runs first, it starts a fresh
 * list and the write replaces whatever was stored. toPlayList wraps the history in a music list
 * with its own header and account.
 */
package com.ralvonex.pandoraui.util

import android.annotation.SuppressLint
import com.google.gson.reflect.TypeToken
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmdpkit.utils.PreferenceUtils
import com.zentalia.lpmspandora.bean.LPPandoraPlayItem
import com.zentalia.lpmspandoraui.page.FragmentPandoraSearch
import com.prirovio.api.PandoraApi

object SearchHistory {
    /** Callers reach the object as SearchHistory.instance. */
    val instance: SearchHistory
        get() = this

    /**
     * Stays null until init or addItem runs, and clear sets it back to null. The newest entry is
     * at index 0.
     */
    private var history: MutableList<LPPandoraPlayItem>? = null

    /**
     * A static object holds this fragment reference until init is called again.
     */
    @SuppressLint("StaticFieldLeak")
    private var searchFragment: FragmentPandoraSearch? = null

    // Removes the first stored entry whose track id matches the item's, ignoring case.
    private fun removeDuplicate(item: LPPandoraPlayItem?) {
        history?.also {
            var index = -1
            // Only the first match is removed. Because addItem removes a match before inserting, a
            // list built through addItem holds one entry per track id. An item with a null track
            // id matches nothing.
            for (i in 0 until it.size) {
                val tmp = it[i]
                if (item?.trackId?.equals(tmp.trackId, ignoreCase = true) == true) {
                    index = i
                    break
                }
            }
            if (index >= 0) {
                it.removeAt(index)
            }
        }
    }

    /**
     * The TypeToken subclass carries the generic list type, so the stored JSON is read back as
     * LPPandoraPlayItem elements.
     */
    class HistoryTypeToken : TypeToken<MutableList<LPPandoraPlayItem>?>()

    fun addItem(item: LPPandoraPlayItem?) {
        if (item == null) {
            return
        }
        if (history == null) {
            history = mutableListOf()
        }

        history!!.apply {
            // For an empty list the duplicate search is skipped. For example, adding B to [A, B]
            // removes B and inserts it at the front, giving [B, A].
            if (isEmpty()) {
                add(item)
            } else {
                removeDuplicate(item)
                add(0, item)
            }
        }
        PreferenceUtils.putObject(
            PandoraApi.preferences,
            "pandora_local_search_history",
            history
        )
        searchFragment?.refreshViews()
    }

    fun clear() {
        // Clears both memory and storage, so toPlayList returns null afterwards.
        history = null
        PreferenceUtils.remove(PandoraApi.preferences, "pandora_local_search_history")
        searchFragment?.refreshViews()
    }

    fun toPlayList(): LPPlayMusicList? {
        // A null or empty history yields null, not an empty play list.
        if (history.isNullOrEmpty()) {
            return null
        }

        val playList = LPPlayMusicList()
        playList.account = PandoraApi.buildAccount()

        val header = LPPlayHeader()
        header.headTitle = "Pandora Search History"
        playList.header = header

        val listOfPlayItems = mutableListOf<LPPlayItem?>()
        // The play list gets its own list object, but the item objects are shared with history.
        history?.forEach {
            listOfPlayItems.add(it)
        }
        playList.list = listOfPlayItems

        return playList
    }

    fun init(fragment: FragmentPandoraSearch?) {
        this.searchFragment = fragment
        // Replaces the in-memory list with the stored JSON.
        this.history = JsonUtils.fromJson(
            PreferenceUtils.getString(
                PandoraApi.preferences,
                "pandora_local_search_history"
            ),
            HistoryTypeToken()
        )
    }

    fun removeItem(item: LPPandoraPlayItem?) {
        if (item == null) {
            return
        }
        // Matching is by track id, ignoring case, not by object identity.
        removeDuplicate(item)
        PreferenceUtils.putObject(
            PandoraApi.preferences,
            "pandora_local_search_history",
            history
        )
        searchFragment?.refreshViews()
    }
}
