/*
 * Turns a click on a play list into playback or a detail page. onItemClick looks only at the first
 * item and rebuilds its model through convertToRealItem. Tracks and Station hand the whole list to
 * the app player. Every other known type builds the matching rhapsody fragment and pushes it
 * through FragmentHelper onto the back stack. addFrag is a separate helper that adds a fragment to
 * an activity container with slide animations. onItemClick does not use it.
 */
package com.galsaza.action.lpmsdblib.bean.napster

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lib.app.AppContext
import com.zentalia.baseui.FragmentHelper
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.vifa.home.R
import com.galsaza.model.rhapsody.Album
import com.galsaza.model.rhapsody.Artist
import com.galsaza.model.rhapsody.MemberData
import com.galsaza.model.rhapsody.Playlists
import com.galsaza.model.rhapsody.PopularTracks
import com.galsaza.model.rhapsody.Posts
import com.galsaza.model.rhapsody.Station
import com.galsaza.model.rhapsody.Tracks
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyAlbumDetail
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyArtistDetail
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyMemberData
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyPlaylistTracks
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyPopular
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyPostDetail
import config.FeatureFlags

object NapsterSourceUtil {

    /**
     * Adds vfrag on top of whatever is in the container, with no tag.
     */
    fun addFrag(
        activity: FragmentActivity?,
        containerViewId: Int,
        vfrag: Fragment,
        addToBackStack: Boolean
    ) {
        // A null activity, for example from a fragment that is already detached, silently does
        // nothing.
        activity ?: return
        val ft = activity.supportFragmentManager.beginTransaction()
        // The four-argument form also sets the pop enter and exit animations used when the back
        // stack is popped. The two-argument form in the else branch leaves pops with the default
        // transition.
        if (FeatureFlags.fragPopAnimEnabled) {
            ft.setCustomAnimations(
                R.anim.frag_left_in, R.anim.frag_left_out,
                R.anim.frag_anim_right_in, R.anim.frag_anim_right_out
            )
        } else {
            ft.setCustomAnimations(R.anim.frag_left_in, R.anim.frag_left_out)
        }
        // This uses add rather than replace, so the previous fragment stays in the container
        // underneath the new one.
        ft.add(containerViewId, vfrag)
        if (addToBackStack) {
            // The entry has a null name, so only a plain pop can remove it.
            ft.addToBackStack(null)
        }
        // This still commits after the activity has saved its state, but such a change can be lost
        // if the activity is later restored.
        ft.commitAllowingStateLoss()
    }

    // Opens the page or starts playback that matches the first item of the list.
    fun onItemClick(musicList: LPPlayMusicList, fragment: Fragment?) {
        // A null list, an empty list, or a first element that is not a NapsterPlayItem does
        // nothing. Only the first element is checked.
        val list = musicList.list ?: return
        val data = list.firstOrNull() ?: return
        if (data is NapsterPlayItem) {
            val realData = data.convertToRealItem()
            // For Tracks and for Station, the full musicList is passed and playback starts at the
            // clicked item's trackId.
            if (realData is Tracks) {
                AppContext.instance.playMusic(
                    fragment?.activity,
                    musicList,
                    data.trackId
                )
            } else if (realData is Album) {
                val frag = FragRhapsodyAlbumDetail()
                frag.setAlbum(realData)
                FragmentHelper.addFragment(fragment, frag, true)
            } else if (realData is Artist) {
                val frag = FragRhapsodyArtistDetail()
                frag.setArtist(realData)
                FragmentHelper.addFragment(fragment, frag, true)
            } else if (realData is Playlists) {
                val frag = FragRhapsodyPlaylistTracks()
                frag.setPlaylist(realData)
                FragmentHelper.addFragment(fragment, frag, true)
            } else if (realData is Station) {
                AppContext.instance.playMusic(
                    fragment?.activity,
                    musicList,
                    data.trackId
                )
            } else if (realData is MemberData) {
                val frag = FragRhapsodyMemberData()
                // Only showType is passed on, not the MemberData object itself.
                frag.setMode(realData.showType)
                FragmentHelper.addFragment(fragment, frag, true)
            } else if (realData is Posts) {
                val frag = FragRhapsodyPostDetail()
                frag.setPost(realData)
                FragmentHelper.addFragment(fragment, frag, true)
            } else if (realData is PopularTracks) {
                val frag = FragRhapsodyPopular()
                // The fragment gets just the tag, not the PopularTracks object.
                frag.setTag(realData.tag)
                frag.setHideTabs(true)
                FragmentHelper.addFragment(fragment, frag, true)
            }
        }
    }
}
