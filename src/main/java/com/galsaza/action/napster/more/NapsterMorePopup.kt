/*
 * Shows a full-screen, bottom-anchored action sheet for the first entry of a play list. The entry
 * is treated either as a station (header type 4) or as a track. Constructing the popup does all
 * the work: it inflates and configures the window, finds the views, binds the click listeners,
 * fills in the labels and shows itself. It then asks RhapsodyApi and the launcher whether the
 * entry is already favorited or in the library. Those answers set the inFavorites, inMyMusic and
 * projectFavorite flags and relabel the buttons through the main-thread handler. onClick reads the
 * same flags to choose between add and remove, and every branch closes the popup, either at once
 * or from its request callback.
 */
package com.galsaza.action.napster.more

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zentalia.baseui.FragmentHelper
import com.zentalia.baseui.LoadingPopupWindow
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmdpkit.utils.ToastUtils
import com.lib.app.AppContext
import com.common.util.KeyboardUtils2
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.lpmsdblib.bean.napster.NapsterPlayItem
import com.galsaza.action.rhapsody.RhapsodyApi
import com.galsaza.action.rhapsody.RhapsodyCallback
import com.galsaza.model.rhapsody.Station
import com.galsaza.model.rhapsody.Tracks
import com.galsaza.utils.http.NoOpCallback
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyAlbumDetail
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyMyPlaylists
import com.galsaza.view.pagesmsccontent.rhapsody.napster.callback.FavoriteListener
import com.galsaza.view.pagesmsccontent.search.utils.SearchSourceInfo

/**
 * Creating an instance is enough to show the popup, because the init block calls showAtLocation.
 * The companion functions build the popup and throw the reference away, so nothing outside holds
 * or dismisses it.
 */
class NapsterMorePopup(playMusicList: LPPlayMusicList?, fragment: Fragment?) :
    LoadingPopupWindow(AppContext.context), View.OnClickListener {

    private val playMusicList: LPPlayMusicList? = playMusicList
    /**
     * Host fragment; it supplies the anchor view and activity, and pickers and album pages are
     * pushed onto it.
     */
    private val fragment: Fragment? = fragment

    private var coverImage: ImageView? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var wrapperView: View? = null
    private var addToProjectFavoriteView: TextView? = null
    /**
     * Set only by refreshProjectFavorite; onClick reads it to choose between removeProjectFavorite
     * and addProjectFavorite.
     */
    private var projectFavorite = false

    private var likeView: TextView? = null
    /**
     * Starts false and becomes true only through the loadPlaylistItems result; it picks the like
     * button's label and which request the like click sends.
     */
    private var inFavorites = false
    private var addToPlaylistView: TextView? = null
    private var addToMyMusicView: TextView? = null
    /**
     * For stations it is set by the library station scan; for tracks it comes from isTrackCached.
     * It picks the add or remove wording and the request sent on click.
     */
    private var inMyMusic = false
    private var goToAlbumView: TextView? = null
    private var splitDeviceView: View? = null

    private var playView: TextView? = null
    private var playNextView: TextView? = null
    private var closeView: TextView? = null

    /**
     * Stays empty when there is no first item or its trackId is null. In that case every request
     * in onClick is sent with an empty id.
     */
    private var trackId = ""
    private var playItem: NapsterPlayItem? = null
    private var contentView: View? = null
    /**
     * Button refreshes and dismissal are posted here so that they run on the main thread, whatever
     * thread the API callbacks arrive on.
     */
    private val handler = Handler(Looper.getMainLooper())

    init {
        // When the fragment is null or not added, nothing is inflated or shown. contentView stays
        // null and every view field stays null, so later calls do nothing.
        if (fragment != null && fragment.isAdded) {
            contentView =
                LayoutInflater.from(AppContext.context).inflate(R.layout.pop_napster_more, null)
            if (KeyboardUtils2.hasNavigationBar(fragment.activity)) {
                //根据底部导航栏是否存在，添加高度
                contentView?.setPadding(
                    0, 0, 0,
                    AppContext.resources.getDimensionPixelSize(R.dimen.width_24)
                )
            }
            // Window setup: no background drawable, full width and height, no clipping and
            // focusable. Outside touches are not used to dismiss, so closing goes through
            // dismissPopup.
            setContentView(contentView)
            setBackgroundDrawable(null)
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
            isClippingEnabled = false
            isOutsideTouchable = false
            isFocusable = true
            animationStyle = R.style.dlg_favorite_anim_style
            // The order matters: findViews must fill the fields before listeners are bound and
            // labels are set, and the popup is shown only after its content is populated.
            findViews()
            bindClickListeners()
            populateViews()
            showAtLocation(fragment.view, Gravity.BOTTOM, 0, 0)
        }
    }

    private fun findViews() {
        coverImage = contentView?.findViewById(R.id.napster_more_cover);
        titleView = contentView?.findViewById(R.id.napster_more_title);
        subtitleView = contentView?.findViewById(R.id.napster_more_subtitle);
        wrapperView = contentView?.findViewById(R.id.lpms_napster_wrapper);
        addToProjectFavoriteView =
            contentView?.findViewById(R.id.napster_more_add_to_project_favorite);
        likeView = contentView?.findViewById(R.id.napster_more_like);
        addToPlaylistView = contentView?.findViewById(R.id.napster_more_add_playlist);
        addToMyMusicView = contentView?.findViewById(R.id.napster_more_add_to_my_music);
        goToAlbumView = contentView?.findViewById(R.id.napster_more_go_to_album);
        splitDeviceView = contentView?.findViewById(R.id.napster_split_device);
        playView = contentView?.findViewById(R.id.napster_more_play);
        playNextView = contentView?.findViewById(R.id.napster_more_play_next);
        closeView = contentView?.findViewById(R.id.napster_more_close);
    }

    private fun populateViews() {
        // The first list entry must be a NapsterPlayItem or null; an entry of any other type makes
        // this cast throw ClassCastException.
        playItem = playMusicList?.list?.firstOrNull() as NapsterPlayItem?
        wrapperView?.visibility =
            if (AppContext.launcher.isLpmsEnabled()) View.VISIBLE else View.GONE
        refreshProjectFavorite()
        // Stations hide the playlist, like, album, split-device and track-radio actions, keeping
        // only my-stations, play next, project favorite and cancel.
        if (isStation) {
            addToPlaylistView?.visibility = View.GONE;
            likeView?.visibility = View.GONE;
            goToAlbumView?.visibility = View.GONE;
            splitDeviceView?.visibility = View.GONE;
            playView?.visibility = View.GONE;

            //收藏电台需要改字
            addToMyMusicView?.text = SkinUtils.getString("napster_Add_to_My_Stations")
        } else {
            addToPlaylistView?.text = SkinUtils.getString("napster_Add_to_Playlist");
            likeView?.text = SkinUtils.getString("napster_Add_to_Favorites");

            goToAlbumView?.text = SkinUtils.getString("napster_View_Album");
            playNextView?.text = AppContext.getString(R.string.lpms_play_next);
            playView?.text = SkinUtils.getString("napster_Play_Track_Radio");

            //收藏歌曲需要改字
            addToMyMusicView?.text = SkinUtils.getString("napster_Add_to_My_Music")

            // Play next is made visible only when the launcher allows it; otherwise it keeps the
            // visibility set in the layout.
            if (AppContext.launcher?.isPlayNextEnabled() == true) {
                playNextView?.visibility = View.VISIBLE
            }
        }
        closeView?.text = SkinUtils.getString("playview_Cancel")

        // With no playable item the method stops here. The cover, title and library checks are
        // skipped, and the buttons keep their layout state.
        val item: NapsterPlayItem = playItem ?: return
        trackId = item.trackId ?: ""
        titleView?.text = item.trackName
        // An empty or null artist hides the subtitle row instead of leaving a blank line.
        if (TextUtils.isEmpty(item.trackArtist)) {
            subtitleView?.visibility = View.GONE
        } else {
            subtitleView?.text = item.trackArtist
        }

        //默认：lpms_song_default
        Glide.with(AppContext.context)
            .load(item.trackImage)
            .error(headerIconRes)
            .diskCacheStrategy(DiskCacheStrategy.RESULT)
            .into(coverImage);

        //等待相关api任务结束
        showLoadingView()
        // The loading view shown just above stays until one of the callbacks below dismisses it.
        if (isStation) {
            //电台

            RhapsodyApi.getAllStationsInLibrary("",
                object : RhapsodyCallback<Station?> {
                    // On failure inMyMusic stays false, so the button is shown with its add
                    // wording.
                    override fun onFailure(e: Throwable?) {
                        dismissLoadingView()
                        refreshMyMusicButton()
                    }

                    // Scans the library stations for an id equal to trackId. For example, with
                    // stations a and b and trackId b, the second match sets inMyMusic and returns.
                    // Null data or no match falls through to onFailure, which shows the add state.
                    override fun onSuccess(data: MutableList<Station?>?) {
                        dismissLoadingView()
                        if (data != null) {
                            for (station in data) {
                                if (station?.id == trackId) {
                                    inMyMusic = true
                                    refreshMyMusicButton()
                                    return
                                }
                            }
                        }
                        onFailure(Exception("error"))
                    }
                },
                false)

        } else {
            //like
            //其它
            RhapsodyApi.loadPlaylistItems("", trackId, object : FavoriteListener {
                // Clears the loading view and records whether the track is a favorite before
                // relabelling the like button.
                override fun onResult(favorite: Boolean) {
                    dismissLoadingView()
                    inFavorites = favorite
                    refreshFavoriteButton()
                }

                // On error inFavorites keeps its false default, so the button appears in its add
                // state.
                override fun onError(e: Exception?) {
                    dismissLoadingView()
                    refreshFavoriteButton()
                }
            })
            // For tracks, the library state is read synchronously from the cache rather than from
            // a request, so the my-music button is refreshed without waiting for the favorites
            // call.
            inMyMusic = RhapsodyApi.isTrackCached(trackId)
            refreshMyMusicButton()
        }
    }

    /**
     * Fallback cover for Glide, looked up in the content-type icon map by the header type. When
     * the header is missing or the map has no entry, lpms_song_default is used.
     */
    private val headerIconRes: Int
        get() {
            val headerIcons =
                SearchSourceInfo.contentTypeIcons
            val model =
                headerIcons[playMusicList?.header?.headType]
            var defaultResId = R.mipmap.lpms_song_default
            if (model != null) {
                defaultResId = model
            }
            return defaultResId
        }

    /**
     * Converts the first entry into a Tracks model. It is null when the list is empty, the entry
     * is not a NapsterPlayItem, or convertToRealItem yields something else.
     */
    private val firstTracks: Tracks?
        get() {
            var tracks: Tracks? = null
            playMusicList?.list?.let {
                val item = it.firstOrNull()
                if (item is NapsterPlayItem) {
                    val realItem = item.convertToRealItem();
                    if (realItem is Tracks) {
                        tracks = realItem
                    }
                }
            }
            return tracks
        }

    /**
     * The cover, title, wrapper and split-device views get no listener, so onClick only ever sees
     * the eight action ids.
     */
    private fun bindClickListeners() {
        addToProjectFavoriteView?.setOnClickListener(this)
        likeView?.setOnClickListener(this)
        addToPlaylistView?.setOnClickListener(this)
        addToMyMusicView?.setOnClickListener(this)
        playView?.setOnClickListener(this)
        playNextView?.setOnClickListener(this)
        goToAlbumView?.setOnClickListener(this)
        closeView?.setOnClickListener(this)
    }

    /**
     * Posting defers the dismiss to the main thread, so it runs after the current click or
     * callback returns.
     */
    private fun dismissPopup() {
        handler.post { this.dismiss() }
    }

    /**
     * True only for a header whose headType is 4. A missing header gives false, and a null
     * headType counts as 0, for example 3 or null gives false.
     */
    private val isStation: Boolean
        get() = playMusicList?.header != null && (playMusicList?.header?.headType ?: 0) == 4


    /**
     * The base class draws its loading indicator over the inflated content. This is null when the
     * init guard skipped inflation.
     */
    override fun getLoadingTarget(): View? {
        return contentView
    }


    /**
     * Runs only when a launcher exists. Only a true answer changes the button to the liked icon
     * and unfavorite text; false leaves the layout's default add appearance.
     */
    private fun refreshProjectFavorite() {
        AppContext.launcher?.let {
            KeyboardUtils2.runOnUiThread {
                projectFavorite = AppContext.launcher.checkProjectFavorite(playMusicList)
                if (projectFavorite) {
                    addToProjectFavoriteView?.setCompoundDrawablesWithIntrinsicBounds(
                        AppContext.resources.getDrawable(R.drawable.lpms_icon_liked),
                        null,
                        null,
                        null
                    )
                    addToProjectFavoriteView?.text =
                        AppContext.getString(R.string.lpms_more_project_unfavorite)
                }
            }
        }
    }
    /**
     * Makes the button visible in both states. Only when inMyMusic is true does it switch to the
     * liked icon and the station or track remove wording.
     */
    private fun refreshMyMusicButton() {
        handler.post {
            addToMyMusicView?.visibility = View.VISIBLE
            if (inMyMusic) {
                addToMyMusicView?.setCompoundDrawablesWithIntrinsicBounds(
                    AppContext.resources.getDrawable(
                        R.drawable.lpms_icon_liked
                    ), null, null, null
                )
                addToMyMusicView?.text =
                    SkinUtils.getString(if (this.isStation) "napster_Remove_from_My_Stations" else "napster_Remove_from_My_Music")
            }
        }
    }

    /**
     * Makes the like button visible and, only when inFavorites is true, switches it to the liked
     * icon and remove text.
     */
    private fun refreshFavoriteButton() {
        handler.post {
            likeView?.visibility = View.VISIBLE
            if (inFavorites) {
                likeView?.setCompoundDrawablesWithIntrinsicBounds(
                    AppContext.resources.getDrawable(
                        R.drawable.lpms_icon_liked
                    ), null, null, null
                )
                likeView?.text = SkinUtils.getString("napster_Remove_from_Favorites")
            }
        }
    }


    companion object {
        @JvmStatic
        fun show(playMusicList: LPPlayMusicList?, fragment: Fragment?) = showFor(playMusicList, fragment)

        @JvmStatic
        fun showFor(playMusicList: LPPlayMusicList?, fragment: Fragment?) {
            NapsterMorePopup(playMusicList, fragment)
        }
    }

    /**
     * Dispatches on the clicked view's id. Requests show the loading view first, and their
     * callbacks clear it and close the popup on both success and error.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Uses the state read when the popup opened and closes immediately without waiting for
            // the launcher call.
            R.id.napster_more_add_to_project_favorite -> {
                if (projectFavorite) {
                    AppContext.launcher.removeProjectFavorite(playMusicList)
                } else {
                    AppContext.launcher.addProjectFavorite(playMusicList)
                }
                dismissPopup()
            }
            R.id.napster_more_like -> {
                showLoadingView()
                // The branch follows the favorite state loaded on open. Both requests close the
                // popup on either outcome and change no local flags.
                if (inFavorites) {
                    RhapsodyApi.getArtistBio("", trackId,
                        object : NoOpCallback() {
                            override fun onSuccess(response: Any) {
                                dismissLoadingView()
                                dismissPopup()
                            }

                            override fun onError(e: Exception) {
                                dismissLoadingView()
                                dismissPopup()
                            }
                        })
                } else {
                    RhapsodyApi.addTrackToFavorites(
                        "",
                        AppContext.context,
                        trackId,
                        object : NoOpCallback() {
                            // The NoOpCallback base handlers run before the loading view and popup
                            // are closed.
                            override fun onError(e: Exception) {
                                super.onError(e);
                                dismissLoadingView();
                                dismissPopup();
                            }

                            override fun onSuccess(response: Any) {
                                super.onSuccess(response);
                                dismissLoadingView();
                                dismissPopup();
                            }
                        })
                }
            }
            // Opens the playlist picker with pick target 1 and the converted first track, which
            // may be null, and pushes it onto the host fragment.
            R.id.napster_more_add_playlist -> {
                val fragMyPlaylists =
                    FragRhapsodyMyPlaylists()
                fragMyPlaylists.setPickTarget(1, firstTracks, null)
                FragmentHelper.addFragment(fragment, fragMyPlaylists, true)
                dismissPopup()
            }
            R.id.napster_more_add_to_my_music -> {
                showLoadingView()
                // Station branch: the request sent depends on whether the station scan found it in
                // the library.
                if (isStation) {
                    if (inMyMusic) {
                        RhapsodyApi.getTrackById("",
                            trackId, object : NoOpCallback() {
                                override fun onSuccess(response: Any) {
                                    dismissLoadingView();
                                    dismissPopup();
                                }

                                override fun onError(e: Exception) {
                                    dismissLoadingView();
                                    dismissPopup();
                                }
                            });
                    } else {
                        RhapsodyApi.addStationToLibrary(
                            "",
                            trackId,
                            object : NoOpCallback() {
                                override fun onSuccess(response: Any) {
                                    dismissLoadingView();
                                    dismissPopup();
                                }

                                override fun onError(e: Exception) {
                                    dismissLoadingView();
                                    dismissPopup();
                                }
                            });
                    }
                } else {
                    // Track branch: removal or addition follows the cached library state read on
                    // open.
                    if (inMyMusic) {
                        RhapsodyApi.removeTrackFromLibrary("",
                            trackId,
                            object : NoOpCallback() {
                                override fun onError(e: Exception) {
                                    dismissLoadingView();
                                    dismissPopup();
                                }

                                override fun onSuccess(response: Any) {
                                    dismissLoadingView();
                                    // After a removal succeeds, the library track list is
                                    // requested again with no callback, so the popup closes
                                    // without waiting for that reload.
                                    RhapsodyApi.getTracksInLibrary("",
                                        999,
                                        0,
                                        null,
                                        false);
                                    dismissPopup();
                                }
                            });
                    } else {
                        RhapsodyApi.addAlbumToLibrary("",
                            trackId,
                            object : NoOpCallback() {
                                override fun onError(e: Exception) {
                                    dismissLoadingView();
                                    dismissPopup();
                                }

                                override fun onSuccess(response: Any) {
                                    // Re-requests the library track list, with no callback, before
                                    // announcing the addition.
                                    RhapsodyApi.getTracksInLibrary("",
                                        999,
                                        0,
                                        null,
                                        false)

                                    // The toast names the first entry; a null name is written into
                                    // the message as the text null by the string template.
                                    val curTrackName = playMusicList?.list?.firstOrNull()?.trackName
                                    val message = "$curTrackName ${SkinUtils.getString("napster_added_to_library")}"
                                    ToastUtils.showToast(AppContext.context, message)
                                    dismissLoadingView();
                                    dismissPopup();
                                }
                            });
                    }
                }
            }
            R.id.napster_more_go_to_album -> {
                // This local shadows the fragment property, so the host is reached through
                // this.fragment. The album is null when firstTracks is null.
                val fragment = FragRhapsodyAlbumDetail()
                fragment.setAlbum(firstTracks?.album);
                FragmentHelper.addFragment(this.fragment, fragment, true);
                dismissPopup();
            }
            R.id.napster_more_play -> {
                // Track radio: the header is copied through a JSON round trip, and the copy's type
                // is set to 4 before it replaces the list's header. If the copy comes back null,
                // the original header is changed instead. After this, isStation would read this
                // list as a station.
                val currentHeader = playMusicList?.header
                if (currentHeader != null) {
                    val header: LPPlayHeader? = JsonUtils.fromJson(
                        JsonUtils.toJson(currentHeader), LPPlayHeader::class.java
                    )
                    val newHeader: LPPlayHeader = header ?: currentHeader
                    newHeader.headType = 4
                    playMusicList.header = newHeader
                    AppContext.launcher.playFromTrack(fragment?.activity, playMusicList, trackId)
                }
                // Closes even when there was no header and nothing was played.
                dismissPopup()
            }
            R.id.napster_more_play_next -> {
                // Passes the whole list, not only the first entry. With no launcher, nothing is
                // queued but the popup still closes.
                AppContext.launcher?.playNext(fragment?.activity, playMusicList)
                dismissPopup()
            }
            // Cancel only closes the popup; no state is changed.
            R.id.napster_more_close -> dismissPopup()
        }
    }
}
