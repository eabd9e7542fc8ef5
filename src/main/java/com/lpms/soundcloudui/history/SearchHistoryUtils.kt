package com.lpms.soundcloudui.history

import com.google.gson.reflect.TypeToken
import com.soundcloud.api.SoundCloudManager
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmssoundcloud.bean.SoundCloudHeader
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem
import com.zentalia.lpmssoundcloudui.page.FragSoundCloudSearch
import java.lang.ref.WeakReference

/**
 * The SoundCloud search history: the items opened from search results, newest first, kept in
 * SoundCloudManager's preferences. Each entry is handed out as a one-item list with the header
 * and account of the search it came from; the registered search page redraws on every change.
 */
object SearchHistoryUtils {
    private const val KEY = "sound_cloud_search_history"
    private const val MAX = 20
    private var page: WeakReference<FragSoundCloudSearch>? = null

    private class Entry(val item: SoundCloudPlayItem?, val header: SoundCloudHeader?)

    internal fun register(fragment: FragSoundCloudSearch?) {
        page = if (fragment == null) null else WeakReference(fragment)
    }

    @Synchronized
    private fun load(): MutableList<Entry>? {
        val json = SoundCloudManager.getPreferences()?.getString(KEY, null) ?: return null
        return JsonUtils.fromJson<MutableList<Entry>>(json, object : TypeToken<MutableList<Entry>>() {})
    }

    @Synchronized
    private fun save(entries: List<Entry>?) {
        val editor = SoundCloudManager.getPreferences()?.edit() ?: return
        if (entries == null) editor.remove(KEY) else editor.putString(KEY, JsonUtils.toJson(entries))
        editor.apply()
        page?.get()?.refreshViews()
    }

    /** Puts the item first; an older entry with the same id and type is dropped. */
    fun add(list: LPPlayMusicList?, item: SoundCloudPlayItem?) {
        if (item == null) return
        val entries = load() ?: mutableListOf()
        entries.removeAll { it.item?.trackId == item.trackId && it.item?.itemType == item.itemType }
        entries.add(0, Entry(item, list?.header as? SoundCloudHeader))
        save(entries.take(MAX))
    }

    /** Null when nothing was ever searched or the history was cleared. */
    fun getAll(): List<LPPlayMusicList>? = load()?.filter { it.item != null }?.map {
        LPPlayMusicList().apply {
            header = it.header
            account = SoundCloudManager.buildAccount()
            list = mutableListOf<LPPlayItem>(it.item!!)
        }
    }

    fun clear() {
        save(null)
    }
}
