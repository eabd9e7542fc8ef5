/*
 * Starts playback of a Pandora station and keeps a stored sort order for the station list.
 * playStation shows a loading view, then hands the item to PandoraApi.resolvePlayItem along with a
 * StationPlayCallback. The callback hides the loading view and opens the resolved music list,
 * either as a fragment or as an activity, depending on AppContext.useFragmentPlayer. For items
 * that are not marked as the user's own stations, it also dispatches a notification through
 * NotificationHub.
 */
package com.ralvonex.pandoraui.util

import androidx.fragment.app.Fragment
import com.zentalia.baseui.LoadingBaseFragment
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.PreferenceUtils
import com.zentalia.lpmspandora.bean.LPPandoraPlayItem
import com.zentalia.observer.LPMSNotification
import com.zentalia.observer.NotificationHub
import com.lib.app.AppContext
import com.prirovio.api.PandoraApi
import com.prirovio.api.callback.MusicListCallback

object PandoraStations {

    /** Callers reach the object as PandoraStations.instance. */
    val instance: PandoraStations
        get() = this

    /** Order of the "My Stations" list, stored in the preferences: 1 sorts by name. */
    var order: Int
        get() {
            val order = PreferenceUtils.getInt(
                PandoraApi.preferences,
                "pandora_my_stations_order"
            )
            // Negative stored values read back as 0, so -1 gives 0.
            return if (order < 0) 0 else order
        }
        set(order) {
            PreferenceUtils.putInt(
                PandoraApi.preferences,
                "pandora_my_stations_order",
                order
            )
        }

    /**
     * The loading view shown here is hidden only by StationPlayCallback, on both success and
     * error. A null item is still passed on to resolvePlayItem.
     */
    fun playStation(item: LPPandoraPlayItem?, fragment: Fragment?) {
        val fg = fragment
        if (fg is LoadingBaseFragment) {
            fg.showLoadingView()
        }
        PandoraApi.resolvePlayItem(item, StationPlayCallback(fragment, item))
    }

    /**
     * Keeps the fragment and item from playStation so the resolved list can be routed back to the
     * same screen.
     */
    class StationPlayCallback(
        private val fragment: Fragment?,
        private val item: LPPandoraPlayItem?
    ) : MusicListCallback {

        override fun onMusicListReady(musicList: LPPlayMusicList?) {
            val fg = fragment
            if (fg is LoadingBaseFragment) {
                fg.dismissLoadingView()
            }
            val play = musicList
            // The activity path also passes the item's track id, which the fragment path does not.
            if (AppContext.useFragmentPlayer) {
                AppContext.fragmentLauncher.openFragment(fragment, play)
            } else {
                AppContext.fragmentLauncher.openActivity(
                    fragment?.activity,
                    play,
                    item?.trackId
                )
            }
            // The notification is sent only when the item is non-null and isMyStation is false.
            if (!(item == null || item.isMyStation)) {
                val notification =
                    LPMSNotification.builder().source("Pandora2").type(6)
                        .build()
                NotificationHub.getInstance().dispatchNotification(notification)
            }
        }

        /**
         * On failure only the loading view is dismissed, and nothing is opened.
         */
        override fun onError(e: Exception?) {
            val fg = fragment
            if (fg is LoadingBaseFragment) {
                fg.dismissLoadingView()
            }
        }
    }
}
