package com.zentalia.lpmssoundcloudui.page

import android.view.View
import com.galsaza.action.soundcloud.SoundCloudAction
import com.lib.app.AppContext
import com.media.soundcloud.callback.PlaylistListCallback
import com.soundcloud.api.SoundCloudManager
import com.vifa.home.R
import com.zentalia.baseui.FragmentHelper
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem

/**
 * The SoundCloud start page: the playlists in the user's library, with search and logout. Given
 * a track (setPlayItem, from the play view's "add to playlist"), it lists the user's own playlists
 * instead, and a tap adds the track to that playlist.
 */
class FragSoundCloudIndex : FragSoundCloudListPage() {

    override fun initViews() {
        super.initViews()
        titleView?.text = AppContext.getString(
            if (pageItem == null) R.string.lpms_soundcloud_title else R.string.lpms_soundcloud_add_to_playlist)
        val search = rootView.findViewById<View>(R.id.lpms_soundcloud_search)
        val logout = rootView.findViewById<View>(R.id.lpms_soundcloud_logout)
        search?.visibility = if (pageItem == null) View.VISIBLE else View.GONE
        logout?.visibility = if (pageItem == null) View.VISIBLE else View.GONE
    }

    override fun bindListeners() {
        super.bindListeners()
        rootView.findViewById<View>(R.id.lpms_soundcloud_search)?.setOnClickListener {
            FragmentHelper.addFragment(this, FragSoundCloudSearch(), true)
        }
        rootView.findViewById<View>(R.id.lpms_soundcloud_logout)?.setOnClickListener {
            SoundCloudAction.logout(this)
        }
    }

    override fun load(callback: PlaylistListCallback) {
        val track = pageItem
        if (track != null) {
            SoundCloudManager.loadPlaylists(track.trackId, callback)
        } else {
            SoundCloudManager.loadLibraryPlaylists(SoundCloudPlayItem().apply {
                trackName = AppContext.getString(R.string.lpms_soundcloud_title)
            }, callback)
        }
    }
}
