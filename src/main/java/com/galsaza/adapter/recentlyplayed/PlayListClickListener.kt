package com.galsaza.adapter.recentlyplayed

import android.view.View
import com.zentalia.lpmsdbkit.bean.ContentBean
import com.galsaza.action.tracking.EventTracker
import com.galsaza.action.login.AccountSourceHelper.DeezerEntryConverter

internal class PlayListClickListener(private val bean: ContentBean?) :
    View.OnClickListener {

    /**
     * When the bean cannot be converted, the result is null and nothing is sent to EventTracker.
     */
    override fun onClick(v: View?) {
        val list = DeezerEntryConverter.toPlayMusicList(bean)
        if (list != null) {
            EventTracker.getInstance().playList(list.toLPPLayMusicList(), "Recently played", "favorite")
        }
    }
}
