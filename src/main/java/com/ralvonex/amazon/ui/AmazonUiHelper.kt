/*
 * Plays an Amazon Music favourite on the speaker, choosing the player by the header's type.
 */
package com.ralvonex.amazon.ui

import androidx.fragment.app.Fragment
import com.galsaza.action.login.AccountSourceHelper
import com.galsaza.action.unifiedsearch.source.SearchPlayback
import com.modules.amazon.helper.AmazonPlayHelper
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayHeader
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayHeader

/** Opens an Amazon Music entry of the favourites: plays it on the speaker. */
object AmazonUiHelper {
    @JvmStatic
    fun openItem(item: AmazonPlayItem, next: AmazonPlayItem?, header: LPPlayHeader?, fragment: Fragment?) {
        // Only an AmazonPlayHeader reaches AmazonPlayHelper, which also gets next.
        if (header is AmazonPlayHeader) {
            AmazonPlayHelper.play(item, next, header, fragment)
        } else {
            // A null or other header goes to SearchPlayback under the Prime source and account,
            // and next is dropped.
            SearchPlayback.play(fragment?.activity, "Prime", header, AccountSourceHelper.getAccount("Prime"), item)
        }
    }
}
