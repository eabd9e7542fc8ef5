package com.galsaza.adapter.recentlyplayed

import android.view.View
import com.zentalia.lpmsdbkit.bean.ContentBean
import com.galsaza.action.tracking.EventTracker
import com.galsaza.action.login.AccountSourceHelper.DeezerEntryConverter
import com.galsaza.view.pagesmsccontent.menu_favorite.FavoriteObservable

internal class PlayListClickListener(private val bean: ContentBean?) :
    View.OnClickListener {

    /**
     * Takes the entry out of "Recently played" and has the page reload. When the bean cannot be
     * converted, the result is null and nothing is removed.
     */
    override fun onClick(v: View?) {
        val list = DeezerEntryConverter.toPlayMusicList(bean)
        if (list != null) {
            EventTracker.getInstance().removeFavorite(list.toLPPLayMusicList(), "Recently played", "favorite")
            FavoriteObservable.getInstance().notifyReload()
        }
    }
}
