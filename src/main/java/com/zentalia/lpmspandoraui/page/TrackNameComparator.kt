package com.zentalia.lpmspandoraui.page

import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmspandora.bean.LPPandoraPlayItem

/**
 * Orders items by track name. A null or empty name on either side, or a quick-mix item as o2,
 * compares as equal. Items must be non-null, or the !! throws.
 */
public class TrackNameComparator : Comparator<LPPlayItem?> {
    override fun compare(o1: LPPlayItem?, o2: LPPlayItem?): Int {
        var flag = 0
        val o1TrackName: String? = o1!!.trackName
        if (!o1TrackName.isNullOrEmpty()) {
            val o2TrackName: String? = o2!!.trackName
            if (!o2TrackName.isNullOrEmpty()) {
                if (o2 is LPPandoraPlayItem && o2.isQuickMix) {
                    // 快速混合列表不排序
                    flag = 0
                } else {
                    flag = o1TrackName.compareTo(o2TrackName)
                }
            }
        }
        return flag
    }

    companion object {
        public val instance: TrackNameComparator = TrackNameComparator()
    }
}
