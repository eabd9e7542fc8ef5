package com.zentalia.lpmspandoraui.page

import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmspandora.bean.LPPandoraPlayItem

/**
 * Orders items by track name. Items with a null or empty name, and quick-mix items, sort first
 * and compare as equal to each other. Items must be non-null, or the !! throws.
 */
public class TrackNameComparator : Comparator<LPPlayItem?> {
    override fun compare(o1: LPPlayItem?, o2: LPPlayItem?): Int {
        var flag = 0
        val o1TrackName: String? = o1!!.trackName
        val o2TrackName: String? = o2!!.trackName
        // 快速混合列表不排序
        val o1Key: String = if (o1 is LPPandoraPlayItem && o1.isQuickMix) "" else o1TrackName.orEmpty()
        val o2Key: String = if (o2 is LPPandoraPlayItem && o2.isQuickMix) "" else o2TrackName.orEmpty()
        flag = o1Key.compareTo(o2Key)
        return flag
    }

    companion object {
        public val instance: TrackNameComparator = TrackNameComparator()
    }
}
