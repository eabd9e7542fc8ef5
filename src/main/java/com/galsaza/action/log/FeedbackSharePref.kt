package com.galsaza.action.log

import android.content.Context
import android.content.SharedPreferences
import com.common.util.AppHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Feedbacks that could not be sent, kept on the phone (as a JSON list) so that what the user
 * entered is not lost.
 */
class FeedbackSharePref private constructor() {

    private val prefs: SharedPreferences?
        get() = AppHolder.get()?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /** Adds the feedback to the kept ones. */
    fun saveLogItem(item: LogInfoItem?) {
        val prefs = prefs ?: return
        if (item == null) return
        val type = object : TypeToken<MutableList<LogInfoItem>>() {}.type
        val items: MutableList<LogInfoItem> =
            prefs.getString(KEY_ITEMS, null)?.let { gson.fromJson<MutableList<LogInfoItem>>(it, type) } ?: mutableListOf()
        items.add(item)
        prefs.edit().putString(KEY_ITEMS, gson.toJson(items)).apply()
    }

    /** Drops the kept ones, once a feedback has gone out. */
    fun clearLogItems() {
        prefs?.edit()?.remove(KEY_ITEMS)?.apply()
    }

    companion object {
        private const val PREF_NAME = "feedback_share_pref"
        private const val KEY_ITEMS = "unsent_feedbacks"
        private val gson = Gson()
        private val instance by lazy { FeedbackSharePref() }

        @JvmStatic
        fun getMe(): FeedbackSharePref = instance
    }
}
