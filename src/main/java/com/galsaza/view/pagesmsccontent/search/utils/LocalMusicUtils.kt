/*
 * Thin access to the shared EventTracker instance: items are added, removed or cleared there, and
 * unlistedContents reads its directory details back.
 */
package com.galsaza.view.pagesmsccontent.search.utils

import com.lib.app.AppContext
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsdbkit.bean.ContentBean
import com.galsaza.action.lpmsdblib.bean.DirectoryDetailsBean
import com.galsaza.action.tracking.EventTracker
import com.galsaza.model.local_music.LocalMusicHelper

object LocalMusicUtils {
    fun addItem(list: LPPlayMusicList?) {
        EventTracker.getInstance().addItem(list)
    }

    fun clearItems() {
        EventTracker.getInstance().clearItems()
    }

    /**
     * Rebuilt on every read. It keeps each content of the tracker's directory details whose source
     * is not among the local main items, in the tracker's order. With no details or no items it is
     * an empty list.
     */
    val unlistedContents: List<ContentBean>
        get() {
            val result = ArrayList<ContentBean>()
            val mainItems = LocalMusicHelper.getMainItems(AppContext.context)
            val directoryDetails: DirectoryDetailsBean? = EventTracker.getInstance().getDirectoryDetails()
            if (directoryDetails != null) {
                val items = directoryDetails.getItems()
                if (items != null) {
                    for (value in items) {
                        if (!LocalMusicHelper.containsSource(value.getSource(), mainItems)) {
                            result.add(value)
                        }
                    }
                }
            }
            return result
        }

    fun removeItem(list: LPPlayMusicList?) {
        EventTracker.getInstance().removeItem(list)
    }
}
