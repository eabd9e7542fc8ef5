/*
 * Holds up to three optional music lists, one per tab code, and returns the one for a requested
 * tab.
 */
package com.zentalia.lpmspandora.bean

import com.zentalia.lpmdpkit.bean.LPPlayMusicList

class PandoraMusicListHolder {
    private var primaryMusicList: LPPlayMusicList? = null
    private var tertiaryMusicList: LPPlayMusicList? = null
    private var secondaryMusicList: LPPlayMusicList? = null

    /**
     * Tab 3 gives the primary list, 4 the secondary and 5 the tertiary; any other value, or a list
     * that was never set, yields null.
     */
    fun getMusicListByType(tab: Int): LPPlayMusicList? {
        return when (tab) {
            3 -> primaryMusicList
            4 -> secondaryMusicList
            5 -> tertiaryMusicList
            else -> null
        }
    }

    fun setPrimaryMusicList(primaryMusicList: LPPlayMusicList?) {
        this.primaryMusicList = primaryMusicList
    }

    fun setSecondaryMusicList(secondaryMusicList: LPPlayMusicList?) {
        this.secondaryMusicList = secondaryMusicList
    }

    fun setTertiaryMusicList(tertiaryMusicList: LPPlayMusicList?) {
        this.tertiaryMusicList = tertiaryMusicList
    }
}
