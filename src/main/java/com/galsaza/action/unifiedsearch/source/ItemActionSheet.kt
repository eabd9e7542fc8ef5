package com.galsaza.action.unifiedsearch.source

import android.app.AlertDialog
import androidx.fragment.app.Fragment
import com.galsaza.action.account.MusicSourceDispatcher
import com.skin.SkinUtils
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/**
 * The actions of one item of a service's list (its "more" popup): play it on the speaker, or add
 * it to / remove it from the favourites, whichever it is not yet.
 */
object ItemActionSheet {
    @JvmStatic
    fun show(fragment: Fragment?, list: LPPlayMusicList?) {
        val activity = fragment?.activity ?: return
        if (list == null || list.list.isNullOrEmpty()) return
        val dispatcher = MusicSourceDispatcher.getInstance()
        val favorite = dispatcher.isFavorite(list)
        val actions = arrayOf(
            SkinUtils.getString("qobuz_Play"),
            if (favorite) SkinUtils.getString("napster_Remove_from_Favorite")
            else SkinUtils.getString("napster_Add_to_Favorite")
        )
        AlertDialog.Builder(activity)
            .setTitle(list.list[0]?.trackName ?: list.header?.headTitle ?: "")
            .setItems(actions) { dialog, which ->
                when (which) {
                    0 -> dispatcher.playMusicList(activity, list)
                    1 -> if (favorite) dispatcher.removeFavorite(list) else dispatcher.addFavorite(list)
                }
                dialog.dismiss()
            }
            .setNegativeButton(SkinUtils.getString("content_Cancel"), null)
            .show()
    }

    /** The item as a one-item list of its source, for show. */
    @JvmStatic
    fun oneItemList(header: LPPlayHeader?, item: LPPlayItem?, account: LPAccount?): LPPlayMusicList? {
        if (item == null) return null
        val list = LPPlayMusicList()
        list.header = header
        list.account = account
        list.list = arrayListOf<LPPlayItem>(item)
        list.index = 0
        return list
    }
}
