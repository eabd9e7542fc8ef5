/*
 * Builds the item's play list with AmazonMusicManager and hands it to MusicSourceDispatcher. It
 * does nothing when the fragment has no activity or no list is built.
 */
package com.modules.amazon.helper

import androidx.fragment.app.Fragment
import com.galsaza.action.account.MusicSourceDispatcher
import com.media.amazon.AmazonMusicManager
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayHeader
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem

/** Plays an Amazon Music item on the speaker, as the list AmazonMusicManager builds for it. */
object AmazonPlayHelper {
    @JvmStatic
    fun play(item: AmazonPlayItem, next: AmazonPlayItem?, header: AmazonPlayHeader, fragment: Fragment?) {
        val activity = fragment?.activity ?: return
        val list = AmazonMusicManager.getInstance().buildPlayList(header, item, false) ?: return
        // The next item goes onto a new copy of the list, so the list the build returned is left
        // unchanged.
        next?.let { list.list = ArrayList(list.list ?: emptyList()).apply { add(it) } }
        MusicSourceDispatcher.getInstance().playMusicList(activity, list)
    }
}
