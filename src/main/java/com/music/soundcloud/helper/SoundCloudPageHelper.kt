/*
 * Hands a SoundCloud favourite, its header and fragment straight to SoundCloudPlayHelper.play,
 * adding no checks.
 */
package com.music.soundcloud.helper

import androidx.fragment.app.Fragment
import com.modules.soundcloud.helper.SoundCloudPlayHelper
import com.zentalia.lpmssoundcloud.bean.SoundCloudHeader
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem

/** Opens a SoundCloud favourite: plays it on the speaker. */
object SoundCloudPageHelper {
    /**
     * Lets Java call openItem statically, without INSTANCE.
     */
    @JvmStatic
    fun openItem(item: SoundCloudPlayItem, header: SoundCloudHeader, fragment: Fragment?) =
        SoundCloudPlayHelper.play(item, header, fragment)
}
