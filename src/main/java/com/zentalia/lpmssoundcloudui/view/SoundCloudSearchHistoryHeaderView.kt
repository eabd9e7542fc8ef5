package com.zentalia.lpmssoundcloudui.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.vifa.home.R

/** The "recent searches" title above the SoundCloud search history. */
class SoundCloudSearchHistoryHeaderView(context: Context) : FrameLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.lpms_soundcloud_search_history_header, this, true)
    }
}
