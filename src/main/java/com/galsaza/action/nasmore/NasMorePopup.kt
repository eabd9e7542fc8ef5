/*
 * A full-screen popup, anchored to the bottom, that offers actions for one NAS track: toggle
 * favorite, add to a local playlist, play next, or append to the play queue. Building an instance
 * does all the work: the init block inflates the layout, finds views, wires clicks, loads the
 * cover and favorite state, then shows itself. Each button handler ends by dismissing the popup.
 * Play-next either starts a one-track list or browses the device's current queue and inserts the
 * track, showing the loading view while those callbacks are pending. View changes and dismissal
 * are posted through a main-looper handler.
 */
package com.galsaza.action.nasmore

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lib.app.AppContext
import com.common.util.KeyboardUtils2
import com.zentalia.baseui.FragmentHelper
import com.zentalia.baseui.LoadingPopupWindow
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader
import com.utils.glide.ImageLoadConfig
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.AlbumAction
import com.galsaza.action.account.MusicSourceAccount
import com.galsaza.action.account.MusicSourceDispatcher
import com.galsaza.app.WAApplication
import com.galsaza.model.AlbumInfo
import com.galsaza.service.DlnaServiceProvider
import com.galsaza.service.PlayQueueHelper
import com.galsaza.service.ServiceCallback
import com.galsaza.view.pagesmsccontent.mymusic.FragTabMyLocalFolder
import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase

/**
 * More for nas
 */
class NasMorePopup(
    private val trackItem: LPPlayItem?,
    private val fragment: Fragment?
) : LoadingPopupWindow(AppContext.context), View.OnClickListener {
    /**
     * ui refs
     */
    private var contentView: View? = null
    private var coverView: ImageView? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var likeView: TextView? = null
    private var addPlaylistView: TextView? = null
    private var splitView: View? = null
    private var playNextView: TextView? = null
    private var playLastView: TextView? = null
    private var closeView: TextView? = null

    /**
     * Favorite state read in bindData; it decides whether the like button removes or adds. It is
     * never updated after a click because every click dismisses the popup.
     */
    private var liked = false

    /**
     * helper
     */
    private var actionHelper: AlbumAction? = null
    private var imageConfig: ImageLoadConfig? = null
    /**
     * Bound to the main looper so view updates and dismiss() run on the UI thread, including when
     * they are triggered from the queue callbacks below.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * When the fragment is null or not attached, nothing is inflated and the popup is never shown;
     * contentView stays null, so getLoadingTarget also returns null.
     */
    init {
        if (fragment != null && fragment.isAdded) {
            contentView = LayoutInflater.from(AppContext.context).inflate(R.layout.pop_nas_more, null)

            // Tablets get extra bottom padding taken from the width_24 dimension.
            if (KeyboardUtils2.isTablet(fragment.activity)) {
                contentView?.setPadding(0, 0, 0, AppContext.resources.getDimensionPixelSize(R.dimen.width_24))
            }

            setContentView(contentView)
            setBackgroundDrawable(null)
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            // Clipping is off so the window may extend past the screen edges. It is focusable but
            // ignores outside touches, so tapping the dimmed area does not dismiss it.
            isClippingEnabled = false
            isOutsideTouchable = false
            isFocusable = true
            setAnimationStyle(R.style.dlg_favorite_anim_style)

            // Order matters: views must be found before listeners and data are bound, and
            // imageConfig must exist before bindData passes it to GlideLoader.
            findViews()
            bindClickListeners()
            buildImageConfig()
            bindData()

            // Anchored to the bottom of the host fragment's root view with no offset.
            showAtLocation(fragment.view, Gravity.BOTTOM, 0, 0)
        }
    }

    /**
     * Tells the loading base class to draw its indicator over this popup's content.
     */
    override fun getLoadingTarget(): View? {
        return contentView
    }

    private fun bindClickListeners() {
        likeView?.setOnClickListener(this)
        addPlaylistView?.setOnClickListener(this)
        playNextView?.setOnClickListener(this)
        playLastView?.setOnClickListener(this)
        closeView?.setOnClickListener(this)

    }

    /**
     * Dispatches on the clicked view's id; each branch dismisses the popup after starting its
     * action.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.nas_more_like -> {
                // The same favorite tag string is used for both removal and addition; only the add
                // path shows a success toast.
                if (liked) {
                    actionHelper?.removeFavorite(AlbumInfo.convertFromItem(trackItem), "@Favorite5_@_2_@_0Default")
                } else {
                    actionHelper?.addFavorite(AlbumInfo.convertFromItem(trackItem), "@Favorite5_@_2_@_0Default")
                    WAApplication.instance.showToast(
                        fragment?.activity,
                        true,
                        SkinUtils.localize("content_Added_successfully"))
                }
                dismissPopup()
            }

            R.id.nas_more_add_playlist -> {
                // This local val shadows the constructor's fragment property, which is why the
                // host is referenced as this.fragment below.
                val fragment = FragTabMyLocalFolder()
                fragment.setAddMode(true)
                fragment.setAlbumInfo(AlbumInfo.convertFromItem(trackItem))
                fragment.setPlaylistMode(true)
                FragmentHelper.addFragment(this.fragment, fragment, true)
                dismissPopup()
            }

            R.id.nas_more_play_next -> {
                playNext()
                dismissPopup()
            }

            R.id.nas_more_play_last -> {
                // Appends the one-track list built from trackItem to the end of the queue.
                MusicSourceDispatcher.getInstance().appendToQueue(fragment?.activity, buildPlayMusicList())
                dismissPopup()
            }

            R.id.nas_more_close -> dismissPopup()
        }

    }

    /**
     * Inserts the track to play next. With no current track it simply plays it. Otherwise it
     * checks the launcher, skips a track that is already playing, then browses the queue and calls
     * playAlbumInQueue.
     */
    private fun playNext() {
        val dispatcher = MusicSourceDispatcher.getInstance()
        val hasTrack = dispatcher.hasCurrentTrackTitle()
        // Nothing is playing, so there is no queue to insert into; the one-track list is played
        // directly.
        if (!hasTrack) {
            MusicSourceDispatcher.getInstance().playMusicList(fragment?.activity, buildPlayMusicList())
        } else {
            val trackInfo = AlbumInfo.convertFromItem(trackItem)

            // Only a launcher that exists but is not ready aborts the operation; a null launcher
            // lets it continue.
            AppContext.fragmentLauncher?.let {
                if (!it.isReady) {
                    WAApplication.instance.showToast(
                        fragment?.activity,
                        true,
                        SkinUtils.localize("content_Unable_to_complete_this_operation"))
                    return
                }
            }
            val deviceItem = WAApplication.instance.currentDevice
            val currentInfo = deviceItem.devInfoExt.albumInfo

            // A track matching the device's current title, album and artist is treated as already
            // playing: a toast is shown and the queue is left unchanged.
            if (currentInfo.title == trackInfo.title
                && currentInfo.album == trackInfo.album
                && currentInfo.artist == trackInfo.artist
            ) {
                WAApplication.instance.showToast(
                    fragment?.activity,
                    true,
                    SkinUtils.localize("content_The_music_is_playing"))
            } else {
                // Every path below, whether success, empty queue or failure, dismisses this
                // loading view.
                showLoadingView()
                val playList = ArrayList<AlbumInfo>()
                PlayQueueHelper.browseCurrentQueue(object : DlnaServiceProvider.BrowseQueueCallback {
                    override fun onSuccess(sQueueItem: SourceCurrentQueueItem?) {
                        sQueueItem?.let { queue ->
                            queue.tracksList?.forEach { track ->
                                track?.apply {
                                    // Entries lacking both creator and artist get "<unknown>" for
                                    // both, set in place on the queue item before it is collected.
                                    if (creator.isNullOrEmpty() && artist.isNullOrEmpty()) {
                                        creator = "<unknown>"
                                        artist = "<unknown>"
                                    }
                                }
                                playList.add(track)
                            }
                        }
                        // An empty queue is reported as a failed add, and the method returns
                        // without attempting an insert.
                        if (playList.isEmpty()) {
                            handler.post {
                                dismissLoadingView()
                                WAApplication.instance.showToast(
                                    fragment?.activity,
                                    true,
                                    SkinUtils.localize("content_Added_failed"))
                            }
                            return
                        }

                        // 1-based position of the track in the current queue, if it is already there
                        var hasCurrent = false
                        // Ends as the 1-based index of the first matching entry. For example, a
                        // match at the third entry stops the loop with current = 3. A match needs
                        // equal title and album plus either equal artist or equal creator. With no
                        // match the loop leaves current at size + 1 and hasCurrent false.
                        var current = 1
                        for (album in playList) {
                            if (album.title == trackInfo.title &&
                                album.album == trackInfo.album &&
                                (album.artist == trackInfo.artist || album.creator == trackInfo.creator)) {
                                hasCurrent = true
                                break
                            }
                            current++
                        }
                        // Track not found in the queue: insert it straight away.
                        if (!hasCurrent) {
                            // Describes the current queue as the source, with empty Source and
                            // SearchUrl, non-radio and Quality "2"; the same values are built
                            // again in the found branch.
                            val sourceItem = SourceItemBase()
                            sourceItem.Name = "CurrentQueue"
                            sourceItem.Source = ""
                            sourceItem.SearchUrl = ""
                            sourceItem.isRadio = false
                            sourceItem.Quality = "2"

                            // Both insertion calls pass 1 as the third argument, whatever position
                            // was found above.
                            PlayQueueHelper.playAlbumInQueue(sourceItem, trackInfo, 1, object : ServiceCallback {
                                override fun onSuccess(response: Map<*, *>?) {
                                    // This success callback and the failure callback below call
                                    // the view methods directly instead of posting through
                                    // handler.
                                    dismissLoadingView()
                                    WAApplication.instance.showToast(
                                        fragment?.activity,
                                        true,
                                        SkinUtils.localize("content_Next_To_Play") + " " + trackInfo.title)
                                }

                                override fun onFailure(error: Throwable) {
                                    dismissLoadingView()
                                    WAApplication.instance.showToast(
                                        fragment?.activity,
                                        true,
                                        SkinUtils.localize("content_Added_failed"))
                                }
                            })
                        } else {
                            // Track already queued: the single entry at its 1-based position is
                            // browsed first. The response is not read; only success leads to the
                            // insertion.
                            PlayQueueHelper.browseQueueRange(current, current, object : ServiceCallback {
                                override fun onSuccess(response: Map<*, *>?) {
                                    val sourceItem = SourceItemBase()
                                    sourceItem.Name = "CurrentQueue"
                                    sourceItem.Source = ""
                                    sourceItem.SearchUrl = ""
                                    sourceItem.isRadio = false
                                    sourceItem.Quality = "2"

                                    PlayQueueHelper.playAlbumInQueue(sourceItem, trackInfo, 1, object : ServiceCallback {
                                        override fun onSuccess(result: Map<*, *>?) {
                                            dismissLoadingView()
                                            WAApplication.instance.showToast(
                                                fragment?.activity,
                                                true,
                                                SkinUtils.localize("content_Next_To_Play") + " " + trackInfo.title)
                                        }

                                        override fun onFailure(error: Throwable) {
                                            dismissLoadingView()
                                            WAApplication.instance.showToast(
                                                fragment?.activity,
                                                true,
                                                SkinUtils.localize("content_Added_failed"))
                                        }
                                    })
                                }

                                // A failed range browse is reported as a failed add on the main
                                // thread.
                                override fun onFailure(error: Throwable) {
                                    handler.post {
                                        dismissLoadingView()
                                        WAApplication.instance.showToast(
                                            fragment?.activity,
                                            true,
                                            SkinUtils.localize("content_Added_failed"))
                                    }
                                }
                            })
                        }

                    }

                    // A failed browse of the current queue is reported the same way, posted to the
                    // main thread.
                    override fun onFailure(error: Throwable) {
                        handler.post {
                            dismissLoadingView()
                            WAApplication.instance.showToast(
                                fragment?.activity,
                                true,
                                SkinUtils.localize("content_Added_failed"))
                        }
                    }
                })
            }
        }
    }

    /**
     * Caches view references from the inflated layout; each is null when contentView is null.
     */
    private fun findViews() {
        coverView = contentView?.findViewById<ImageView>(R.id.nas_more_cover)
        titleView = contentView?.findViewById<TextView>(R.id.nas_more_title)
        subtitleView = contentView?.findViewById<TextView>(R.id.nas_more_subtitle)
        likeView = contentView?.findViewById<TextView>(R.id.nas_more_like)
        addPlaylistView = contentView?.findViewById<TextView>(R.id.nas_more_add_playlist)
        splitView = contentView?.findViewById<View>(R.id.nas_split_device)
        playNextView = contentView?.findViewById<TextView>(R.id.nas_more_play_next)
        playLastView = contentView?.findViewById<TextView>(R.id.nas_more_play_last)
        closeView = contentView?.findViewById<TextView>(R.id.nas_more_close)

        // Sets default labels. The like label starts as "add to favorites" and is replaced only
        // when showLikedState finds the track already liked.
        likeView?.text = AppContext.getString(R.string.lpms_add_to_favorites)
        addPlaylistView?.text = AppContext.getString(R.string.lpms_add_to_playlist)
        playNextView?.text = AppContext.getString(R.string.lpms_play_next)
        playLastView?.text = AppContext.getString(R.string.lpms_play_last)
        closeView?.text = SkinUtils.localize("content_Cancel")
    }

    /**
     * Constructing the popup shows it, so the new instance is discarded.
     */
    companion object {
        fun show(trackItem: LPPlayItem?, fragment: Fragment?) {
            NasMorePopup(trackItem, fragment)
        }
    }

    /**
     * Wraps trackItem in a one-entry list tagged with the UPnPServer source and a header titled
     * with the track name. When trackItem is null the list holds one null entry and the header
     * title is null.
     */
    private fun buildPlayMusicList(): LPPlayMusicList {
        val musicList = LPPlayMusicList()
        val acc = LPAccount()
        acc.source = "UPnPServer"
        musicList.account = acc

        val head = LPPlayHeader()
        head.headTitle = trackItem?.trackName
        head.headType = 5
        head.mediaType = "SONGLIST-NETWORK"
        head.quality = "0"
        musicList.header = head

        musicList.list = listOf(trackItem)

        return musicList
    }

    private fun bindData() {
        actionHelper = AlbumAction()
        // Play-next appears when restricted mode is off and UPnPServer is supported.
        if (!AppContext.isRestrictedMode && MusicSourceDispatcher.getInstance().isSourceSupported("UPnPServer")) {
            splitView?.visibility = View.VISIBLE
            playNextView?.visibility = View.VISIBLE
        }
        // Play-last additionally requires service version 1.2. The divider appears if either
        // button is shown.
        if (!AppContext.isRestrictedMode && MusicSourceAccount
                .isServiceVersionSupported("1.2") && MusicSourceDispatcher.getInstance()
                .isSourceSupported("UPnPServer")
        ) {
            splitView?.visibility = View.VISIBLE
            playLastView?.visibility = View.VISIBLE
        }

        // With a null trackItem the title, subtitle, cover and like state are left as inflated.
        trackItem?.apply {
            titleView?.text = trackName
            // An empty artist hides the subtitle row entirely rather than showing blank text.
            if (TextUtils.isEmpty(trackArtist)) {
                subtitleView?.visibility = View.GONE
            } else {
                subtitleView?.text = trackArtist
            }

            GlideLoader.load(
                AppContext.context,
                coverView,
                trackImage,
                imageConfig,
                null)

            // Defaults to not liked when no helper is available.
            liked = actionHelper?.isFavorite(AlbumInfo.convertFromItem(this)) ?: false
            showLikedState()
        }
    }

    /**
     * Cover config: no cross-fade, loaded as a bitmap, play_cover as both placeholder and error
     * image, and source disk caching.
     */
    private fun buildImageConfig() {
        imageConfig =
            ImageLoadConfig.parseBuilder(GlideLoader.defaultLoader)
                .setCrossFade(false)
                .setAsBitmap(true)
                .setPlaceHolderResId(R.mipmap.play_cover)
                .setErrorResId(R.mipmap.play_cover)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .build()
    }

    /**
     * Always makes the like button visible. Only the liked case swaps in the liked icon and the
     * "remove from favorites" text; otherwise the default label stays.
     */
    private fun showLikedState() {
        handler.post {
            likeView?.visibility = View.VISIBLE
            if (liked) {
                likeView?.setCompoundDrawablesWithIntrinsicBounds(
                    AppContext.resources.getDrawable(R.drawable.lpms_icon_liked),
                    null, null, null)
                likeView?.text = AppContext.getString(R.string.lpms_remove_from_favorites)
            }
        }
    }

    /**
     * Posted so dismissal runs on the main thread after the current click handling returns.
     */
    private fun dismissPopup() {
        handler.post {
            dismiss()
        }
    }
}
