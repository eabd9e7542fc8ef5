/*
 * Shows the shared item action sheet for one Tidal favourite, as a one-item list made of the
 * header, the item and the account looked up under the source name "Tidal".
 */
package com.zentalia.lpmstidalui.view

import androidx.fragment.app.Fragment
import com.galsaza.action.login.AccountSourceHelper
import com.galsaza.action.unifiedsearch.source.ItemActionSheet
import com.zentalia.lpmstidal.bean.TidalHeader
import com.zentalia.lpmstidal.bean.TidalPlayItem

/** The more popup of a Tidal favourite: play, favourite. */
object TidalMorePopup {
    @JvmStatic
    fun show(fragment: Fragment?, header: TidalHeader?, item: TidalPlayItem?, @Suppress("UNUSED_PARAMETER") index: Int) =
        ItemActionSheet.show(fragment, ItemActionSheet.oneItemList(header, item, AccountSourceHelper.getAccount("Tidal")))
}
