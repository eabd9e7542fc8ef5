package com.zentalia.lpmssoundcloudui.page

import com.media.soundcloud.callback.PlaylistListCallback
import com.soundcloud.api.SoundCloudManager

/**
 * A SoundCloud playlist, album or user (setPlayItem): its tracks, then the owner's playlists.
 */
class FragSoundCloudDetail : FragSoundCloudListPage() {

    override fun initViews() {
        super.initViews()
        titleView?.text = pageItem?.trackName ?: ""
    }

    override fun load(callback: PlaylistListCallback) {
        SoundCloudManager.loadDetail(pageItem, context, callback)
    }
}
