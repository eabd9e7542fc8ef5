/*
 * Keeps a most-recent-first list of Qobuz play items in memory and stores it as JSON in
 * preferences under one key. attach loads the stored list and remembers the search fragment.
 * addItem, removeItem and clear change the list, write or delete the stored copy, then ask that
 * fragment to refresh. Calling addItem before attach starts a fresh list and overwrites the stored
 * one.
 */
package com.galsaza.view.pagesmsccontent.qobuz.history

import android.annotation.SuppressLint
import com.app.context.AppContextProvider
import com.google.gson.reflect.TypeToken
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmdpkit.utils.PreferenceUtils
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayItem
import com.galsaza.view.pagesmsccontent.qobuz.search.FragQobuzSearch

private const val QOBUZ_LOCAL_SEARCH_HISTORY = "qobuz_local_search_history"

object SearchHistory {
    /** The pages reach the history as SearchHistory.instance. */
    @JvmField val instance = this

    private class HistoryListToken : TypeToken<MutableList<QobuzPlayItem>>()

    @SuppressLint("StaticFieldLeak")
    private var fragment: FragQobuzSearch? = null
    /**
     * Null until attach finds stored data, and again after clear; addItem recreates it.
     */
    var history: MutableList<QobuzPlayItem>? = null
        private set

    // Removes the first entry whose track id matches the given item's, ignoring case.
    private fun removeExisting(item: QobuzPlayItem?) {
        val it = history ?: return
        var index = -1
        for ((i, playItem) in it.withIndex()) {
            // A null item or a null track id on either side never matches, so nothing is removed.
            if (item?.trackId?.equals(playItem.trackId, ignoreCase = true) == true) {
                index = i
                break
            }
        }
        if (index >= 0) {
            it.removeAt(index)
        }
    }

    fun addItem(item: QobuzPlayItem?) {
        item ?: return
        if (history == null) {
            history = mutableListOf()
        }
        history!!.also {
            if (it.isEmpty()) {
                it.add(item)
            } else {
                // Re-adding a known track moves it to the front, e.g. [A, B] plus B gives [B, A].
                removeExisting(item)
                it.add(0, item)
            }
        }
        PreferenceUtils.putObject(AppContextProvider.instance.appContext(), QOBUZ_LOCAL_SEARCH_HISTORY, history)
        fragment?.refreshSearchViews()
    }

    fun clear() {
        history = null
        PreferenceUtils.remove(AppContextProvider.instance.appContext(), QOBUZ_LOCAL_SEARCH_HISTORY)
        fragment?.refreshSearchViews()
    }

    fun attach(searchFragment: FragQobuzSearch?) {
        fragment = searchFragment
        // Replaces any in-memory list with the stored one.
        history = JsonUtils.fromJson(
            PreferenceUtils.getString(AppContextProvider.instance.appContext(), QOBUZ_LOCAL_SEARCH_HISTORY),
            HistoryListToken()
        )
    }

    fun removeItem(item: QobuzPlayItem?) {
        item ?: return
        removeExisting(item)
        PreferenceUtils.putObject(AppContextProvider.instance.appContext(), QOBUZ_LOCAL_SEARCH_HISTORY, history)
        fragment?.refreshSearchViews()
    }
}
