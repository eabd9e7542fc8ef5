package com.galsaza.view.pagesmsccontent.remote

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.lib.app.AppContext

/**
 * Per-speaker counters of remote pairing, kept on disk as JSON under the speaker's key: failed
 * pairings since the last success, failed pairings in all, and searches that found no remote.
 */
class RemotePairingStatus {
    var failed_pairing_times: Int = 0
    var failed_always_pairing_times: Int = 0
    var no_search_result_times: Int = 0
}

/**
 * The stored [RemotePairingStatus] of each speaker. Reads go through a memory cache, which
 * [reset] drops so that the next read comes from disk again.
 */
object RemoteLocalSharedP {
    private const val FILE_NAME = "remote_pairing_status"
    private val gson = Gson()
    private val cache = HashMap<String, RemotePairingStatus>()

    /** The same store, as the search page names it. */
    val store: RemoteLocalSharedP
        get() = this

    private fun preferences(): SharedPreferences? =
        AppContext.context?.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /** The speaker's counters; all 0 when none are stored. */
    @Synchronized
    fun getStatus(key: String?): RemotePairingStatus {
        val k = key.orEmpty()
        cache[k]?.let { return it }
        val json = preferences()?.getString(k, null)
        val status = json?.let {
            try {
                gson.fromJson(it, RemotePairingStatus::class.java)
            } catch (e: Exception) {
                null
            }
        } ?: RemotePairingStatus()
        cache[k] = status
        return status
    }

    /** Stores the counters; null stores nothing. */
    @Synchronized
    fun saveStatus(key: String?, status: RemotePairingStatus?) {
        status ?: return
        val k = key.orEmpty()
        cache[k] = status
        preferences()?.edit()?.putString(k, gson.toJson(status))?.apply()
    }

    /** Remotes were found again: the count of empty searches starts over. */
    fun reSetSearchResult(key: String?) {
        val status = getStatus(key)
        status.no_search_result_times = 0
        saveStatus(key, status)
    }

    fun getPairingStatus(key: String?): RemotePairingStatus = getStatus(key)

    fun savePairingStatus(key: String?, status: RemotePairingStatus?) = saveStatus(key, status)

    /** A pairing succeeded: the failures since the last success start over. */
    fun clearPairingStatus(key: String?) {
        val status = getStatus(key)
        status.failed_pairing_times = 0
        saveStatus(key, status)
    }

    /** Drops the memory cache. */
    @Synchronized
    fun reset() {
        cache.clear()
    }
}
