package com.zentalia.lpmssoundcloudui.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.vifa.home.R

/** The "clear history" row under the SoundCloud search history; the page sets its click. */
class SoundCloudSearchHistoryFootView(context: Context) : FrameLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.lpms_soundcloud_search_history_foot, this, true)
    }
}
