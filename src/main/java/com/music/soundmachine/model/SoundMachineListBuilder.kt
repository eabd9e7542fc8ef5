package com.music.soundmachine.model

import com.galsaza.action.login.AccountSourceHelper
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmssoundmachine.bean.SoundMachineHeader
import com.zentalia.lpmssoundmachine.bean.SoundMachinePlayItem

/** A Sound Machine item as the one-item list its popup and the speaker take. */
object SoundMachineListBuilder {
    @JvmStatic
    fun build(header: SoundMachineHeader?, item: SoundMachinePlayItem?, @Suppress("UNUSED_PARAMETER") index: Int): LPPlayMusicList {
        val list = LPPlayMusicList()
        list.header = header ?: SoundMachineHeader()
        list.account = AccountSourceHelper.getAccount("SoundMachine")
        list.list = if (item != null) arrayListOf<LPPlayItem>(item) else arrayListOf()
        // index is the item's place in the page it came from; the list holds only the item.
        list.index = 0
        return list
    }
}
