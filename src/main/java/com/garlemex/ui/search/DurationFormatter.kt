package com.garlemex.ui.search

import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem
import com.zentalia.lpmsdeezerui.page.FragDeezerIndex
import java.util.Locale

/**
 * Texts of the Deezer list rows (track length and release date) and the opener the favourites
 * page uses for a Deezer entry. Deezer reports lengths in seconds.
 */
object DurationFormatter {

    @JvmField
    val formatter = Formatter()

    @JvmField
    val deezerHelper = DeezerItemOpener()

    /**
     * Subtitle of a Deezer row: the release date, then the length when [showDuration] is set and
     * the length is known, separated by " · ". Missing parts are left out.
     */
    @JvmStatic
    fun format(releaseDate: String?, durationSeconds: Long, showDuration: Boolean): String {
        val parts = ArrayList<String>()
        if (!TextUtils.isEmpty(releaseDate)) {
            parts.add(releaseDate!!)
        }
        if (showDuration && durationSeconds > 0) {
            parts.add(formatter.format(durationSeconds))
        }
        return parts.joinToString(" · ")
    }

    class Formatter {
        /** "m:ss" below an hour, "h:mm:ss" from an hour on; negative lengths count as zero. */
        fun format(durationSeconds: Long): String {
            val total = if (durationSeconds < 0) 0 else durationSeconds
            val hours = total / 3600
            val minutes = (total % 3600) / 60
            val seconds = total % 60
            return if (hours > 0) {
                String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
            } else {
                String.format(Locale.US, "%d:%02d", minutes, seconds)
            }
        }
    }

    class DeezerItemOpener {
        /**
         * Opens the Deezer page of [item] on top of [fragment]; the page loads the item's tracks
         * itself (collection mode). The list and header the favourites page has are not needed
         * for that.
         */
        fun openItem(
            item: LPDeezerPlayItem?,
            list: List<LPDeezerPlayItem>?,
            header: LPDeezerHeader?,
            fragment: Fragment?
        ) {
            if (item == null || fragment == null) {
                return
            }
            FragDeezerIndex.openFromFragment(fragment, item)
        }
    }
}
