/*
 * Plays a SoundCloud favourite on the speaker, choosing the player by the header's type.
 */
package com.ralvonex.soundcloud.ui

import androidx.fragment.app.Fragment
import com.galsaza.action.login.AccountSourceHelper
import com.galsaza.action.unifiedsearch.source.SearchPlayback
import com.modules.soundcloud.helper.SoundCloudPlayHelper
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmssoundcloud.bean.SoundCloudHeader
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem

/** Opens a SoundCloud entry of the favourites: plays it on the speaker. */
object SoundCloudUiHelper {
    @JvmStatic
    fun openItem(item: SoundCloudPlayItem, header: LPPlayHeader?, fragment: Fragment?) {
        // The smart cast lets a SoundCloudHeader go straight to SoundCloudPlayHelper.
        if (header is SoundCloudHeader) {
            SoundCloudPlayHelper.play(item, header, fragment)
        } else {
            // A null or other header goes to SearchPlayback under the SoundCloud source and
            // account, and the activity is null when fragment is.
            SearchPlayback.play(fragment?.activity, "SoundCloud", header, AccountSourceHelper.getAccount("SoundCloud"), item)
        }
    }
}
