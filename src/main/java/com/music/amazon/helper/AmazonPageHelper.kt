package com.music.amazon.helper

import androidx.fragment.app.Fragment
import com.modules.amazon.helper.AmazonPlayHelper
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayHeader
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem

/** Opens an Amazon Music favourite: plays it on the speaker. */
object AmazonPageHelper {
    @JvmStatic
    fun openItem(item: AmazonPlayItem, next: AmazonPlayItem?, header: AmazonPlayHeader, fragment: Fragment?) =
        AmazonPlayHelper.play(item, next, header, fragment)
}
