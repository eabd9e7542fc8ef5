/*
 * Opens the shared item action sheet for one iHeartRadio item, under a header tagged with the
 * iHeartRadio source and titled with the item's track name.
 */
package com.galsaza.action.musicsource.more.iheart

import androidx.fragment.app.Fragment
import com.galsaza.action.login.AccountSourceHelper
import com.galsaza.action.lpmsdblib.bean.iheartradio.LPiHeartPlayItem
import com.galsaza.action.unifiedsearch.source.ItemActionSheet
import com.zentalia.lpmdpkit.bean.LPPlayHeader

/** The more popup of an iHeartRadio favourite: play, favourite. */
object IHeartMorePopup {
    @JvmStatic
    fun show(fragment: Fragment?, item: LPiHeartPlayItem?) {
        val header = LPPlayHeader().apply {
            mediaSource = "iHeartRadio"
            headTitle = item?.trackName
        }
        // The header and item go in as a one-entry list, together with the account that
        // AccountSourceHelper holds under the same source name.
        ItemActionSheet.show(fragment, ItemActionSheet.oneItemList(header, item, AccountSourceHelper.getAccount("iHeartRadio")))
    }
}
