/*
 * Builds and shows a full-screen, bottom-anchored action sheet for the first track of a Qobuz play
 * list. It offers favorite toggles, removal from the current playlist, adding to a playlist,
 * opening the artist or album detail page, and queue actions. The companion show first settles the
 * header's quality and then constructs the popup, whose constructor does all setup and shows
 * itself. Async lookups and API callbacks write the shared fields favorite and projectFavorite,
 * then post view changes and dismissal through one main-looper handler. Every click branch ends by
 * dismissing the popup through that handler.
 */
package com.galsaza.action.qobuz.more

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lib.app.AppContext
import com.common.util.KeyboardUtils2
import com.zentalia.baseui.FragmentHelper
import com.zentalia.baseui.LoadingPopupWindow
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.CryptoUtils
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader
import com.utils.glide.ImageLoadConfig
import com.skin.SkinResourcesUtils
import com.vifa.home.R
import com.galsaza.action.account.MusicSourceDispatcher
import com.galsaza.action.qobuz2.QobuzManager
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayItem
import com.galsaza.action.qobuz.QobuzApi
import com.galsaza.action.qobuz.QobuzSharedPreference
import com.galsaza.model.AlbumInfo
import com.galsaza.model.qobuz.QobuzBaseItem
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem
import com.galsaza.view.pagesmsccontent.qobuz.detail.FragQobuzDetail
import com.galsaza.view.pagesmsccontent.qobuz.playlist.FragAddPlaylist
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Qobuz 更多弹窗
 */
class QobuzMorePopup(private val playList: LPPlayMusicList?, private val fragment: Fragment?) : LoadingPopupWindow(AppContext.context), View.OnClickListener {

    /**
     * Main-looper handler, so that background work and API callbacks change views and dismiss the
     * window only on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var contentView: View? = null
    private var wrapperView: View? = null
    private var coverImage: ImageView? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var projectFavoriteView: TextView? = null

    private var deleteView: TextView? = null
    private var likeView: TextView? = null
    private var closeView: TextView? = null
    private var addPlaylistView: TextView? = null


    private var nextToPlayView: TextView? = null
    private var addToQueueView: TextView? = null

    private var goToArtistView: TextView? = null
    private var goToAlbumView: TextView? = null

    private var imageConfig: ImageLoadConfig? = null

    /**
     * Set only when the host fragment is FragQobuzDetail; passed with playlistTrackId to
     * removeFromPlaylist when the delete row is clicked.
     */
    private var detailId: String? = null
    private var playlistTrackId: String? = null
    private var splitDeviceView: View? = null
    /**
     * Track favorite state from QobuzApi.isFavorite; it stays false when that lookup fails, so the
     * like row then offers adding.
     */
    private var favorite = false
    /**
     * Written on a background thread by loadFavoriteState and read by the project-favorite click
     * to choose between removing and adding.
     */
    private var projectFavorite = false
    /**
     * First element of the play list; it stays null for a null or empty list, and then title,
     * cover and the favorite lookup are skipped.
     */
    private var currentItem: LPPlayItem? = null

    init {
        // If the fragment is null or not added, nothing is inflated or shown. findViews
        // dereferences contentView with !!, so it must stay inside this branch.
        if (fragment?.isAdded == true) {
            contentView = LayoutInflater.from(AppContext.context).inflate(R.layout.pop_qobuz_more, null)
            /**
             * 平板上底部留出额外间距
             */
            if (KeyboardUtils2.isTablet(fragment.activity)) {
                contentView?.setPadding(0, 0, 0, AppContext.resources.getDimensionPixelSize(R.dimen.width_24))
            }
            setContentView(contentView)
            setBackgroundDrawable(null)
            // -1 is MATCH_PARENT, so the window covers the whole screen while the content sits at
            // the bottom through Gravity.BOTTOM in showAtLocation.
            width = -1
            height = -1
            isClippingEnabled = false
            isOutsideTouchable = false
            isFocusable = true
            animationStyle = R.style.dlg_favorite_anim_style
            // Order matters: the view fields must be found before listeners and content use them,
            // and imageConfig must exist before bindContent hands it to GlideLoader.
            findViews()
            bindClickListeners()
            initImageConfig()
            bindContent()
            showAtLocation(fragment.view, Gravity.BOTTOM, 0, 0)
        }
    }

    /**
     * The popup itself is the listener for all nine rows; onClick tells them apart by view id.
     */
    private fun bindClickListeners() {
        deleteView?.setOnClickListener(this)
        projectFavoriteView?.setOnClickListener(this)
        likeView?.setOnClickListener(this)
        addPlaylistView?.setOnClickListener(this)
        nextToPlayView?.setOnClickListener(this)
        addToQueueView?.setOnClickListener(this)
        goToArtistView?.setOnClickListener(this)
        goToAlbumView?.setOnClickListener(this)
        closeView?.setOnClickListener(this)
    }

    private fun bindContent() {
        currentItem = playList?.list?.firstOrNull()
        wrapperView?.visibility = if (AppContext.launcher.isProjectFavoriteEnabled()) View.VISIBLE else View.GONE
        loadFavoriteState()
        // The delete row appears only on a detail page whose detailId is non-empty; otherwise
        // removeFromPlaylist would have no playlist to target.
        if (fragment is FragQobuzDetail) {
            detailId = fragment.detailId
            if (!detailId.isNullOrEmpty()) deleteView?.visibility = View.VISIBLE
        }
        val header = playList?.header
        // Header type 4 hides the playlist, artist and album rows, and because of the else-if it
        // also never reveals the queue rows. Outside that case the queue rows need non-demo mode
        // and a registered "Qobuz" source. Each row has its own version flag, and the divider
        // shows when either flag is set.
        if (header != null && header.headType == 4) {
            addPlaylistView?.visibility = View.GONE
            goToArtistView?.visibility = View.GONE
            goToAlbumView?.visibility = View.GONE
        } else if (!AppContext.isDemo
            && MusicSourceDispatcher.getInstance().hasSource("Qobuz")
        ) {
            val instance = QobuzManager
            if (instance.isVersion15Supported) {
                splitDeviceView?.visibility = View.VISIBLE
                nextToPlayView?.visibility = View.VISIBLE
            }
            if (instance.isVersion16Supported) {
                splitDeviceView?.visibility = View.VISIBLE
                addToQueueView?.visibility = View.VISIBLE
            }
        }
        if (currentItem != null) {
            if (currentItem is QobuzPlayItem) {
                val item = currentItem as QobuzPlayItem
                playlistTrackId = item.playlistTrackId
                // Tracks whose item type name is NewReleaseDetailTracks hide the go-to-album row.
                if ("NewReleaseDetailTracks" == item.itemRealName) {
                    goToAlbumView?.visibility = View.GONE
                }
            }
            titleView?.text = currentItem!!.trackName
            // An empty artist hides the subtitle instead of showing a blank line.
            if (TextUtils.isEmpty(currentItem!!.trackArtist)) {
                subtitleView?.visibility = View.GONE
            } else {
                subtitleView?.text = currentItem!!.trackArtist
            }
            GlideLoader.loadImage(AppContext.context, coverImage, currentItem!!.trackImage, imageConfig, null)
            // The loading view stays up until isFavorite answers. Both callbacks end in
            // showLikeState, which reveals the like row whether the lookup succeeded or failed.
            showLoadingView()
            QobuzApi.isFavorite("track", currentItem?.trackId, object : QobuzApi.BooleanCallback {
                override fun onResult(b: Boolean) {
                    dismissLoadingView()
                    favorite = b
                    showLikeState()
                }

                override fun onError(e: Exception) {
                    dismissLoadingView()
                    showLikeState()
                }
            })
        }
    }

    private fun initImageConfig() {
        // Placeholder and error image are both play_cover, so a missing or failed cover looks the
        // same as one that is still loading.
        imageConfig = ImageLoadConfig.parseBuilder(GlideLoader.defaultConfig).setSkipMemoryCache(false).setCrossFade(true).setPlaceHolderResId(R.mipmap.play_cover).setErrorResId(R.mipmap.play_cover).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).build()
    }

    private fun findViews() {
        coverImage = contentView!!.findViewById(R.id.qobuz_more_cover)
        titleView = contentView!!.findViewById(R.id.qobuz_more_title)
        subtitleView = contentView!!.findViewById(R.id.qobuz_more_subtitle)
        wrapperView = contentView!!.findViewById(R.id.lpms_qobuz_wrapper)
        projectFavoriteView = contentView!!.findViewById(R.id.qobuz_more_add_to_project_favorite)
        deleteView = contentView!!.findViewById(R.id.qobuz_more_delete)
        likeView = contentView!!.findViewById(R.id.qobuz_more_like)
        addPlaylistView = contentView!!.findViewById(R.id.qobuz_more_add_playlist)
        goToArtistView = contentView!!.findViewById(R.id.qobuz_more_go_to_artist)
        goToAlbumView = contentView!!.findViewById(R.id.qobuz_more_go_to_album)
        splitDeviceView = contentView!!.findViewById(R.id.qobuz_split_device)
        nextToPlayView = contentView!!.findViewById(R.id.qobuz_more_next_to_play)
        addToQueueView = contentView!!.findViewById(R.id.qobuz_more_add_to_queue)
        closeView = contentView!!.findViewById(R.id.qobuz_more_close)
        // Labels come from two sources: skin strings looked up by key, and app string resources.
        deleteView?.text = SkinResourcesUtils.getString("qobuz_Delete")
        likeView?.text = AppContext.getString(R.string.lpms_add_to_favorites)
        addPlaylistView?.text = AppContext.getString(R.string.lpms_add_to_playlist)
        goToArtistView?.text = AppContext.getString(R.string.lpms_view_artist)
        goToAlbumView?.text = AppContext.getString(R.string.lpms_view_album)
        nextToPlayView?.text = AppContext.getString(R.string.lpms_play_next)
        addToQueueView?.text = AppContext.getString(R.string.lpms_play_last)
        closeView?.text = SkinResourcesUtils.getString("playview_Cancel")
    }

    private fun loadFavoriteState() {
        // With no launcher the project-favorite label is never updated. isProjectFavorite runs
        // through runAsync, and only a true result posts a change to the liked icon and the
        // unfavorite text; false keeps the layout's default.
        val appHandler = AppContext.launcher ?: return
        KeyboardUtils2.runAsync({
            projectFavorite = appHandler.isProjectFavorite(playList)
            if (projectFavorite) handler.post {
                projectFavoriteView?.setCompoundDrawablesWithIntrinsicBounds(
                        AppContext.resources.getDrawable(R.drawable.lpms_icon_liked), null, null, null)
                projectFavoriteView?.text = AppContext.getString(R.string.lpms_more_project_unfavorite)
            }
        })
    }

    private fun showLikeState() {
        // Posted because the isFavorite callbacks may arrive off the main thread. Only favorite
        // being true swaps in the liked icon and the remove-from-favorites text.
        handler.post {
            likeView?.visibility = View.VISIBLE
            if (favorite) {
                likeView?.setCompoundDrawablesWithIntrinsicBounds(
                        AppContext.resources.getDrawable(R.drawable.lpms_icon_liked), null, null, null)
                likeView?.text = SkinResourcesUtils.getString("qobuz_Delete_from_Favorites")
            }
        }
    }

    private fun dismissPopup() {
        handler.post { dismiss() }
    }

    /**
     * Returns the inflated content view as the target for the base class's loading view.
     */
    override fun getLoadingTarget(): View? {
        return contentView
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.qobuz_more_add_to_project_favorite -> {
                // A click made before loadFavoriteState finishes still sees projectFavorite as
                // false, so it adds.
                if (projectFavorite) AppContext.launcher.removeFromProjectFavorites(playList) else AppContext.launcher.addToProjectFavorites(playList)
                dismissPopup()
            }
            R.id.qobuz_more_delete -> {
                showLoadingView()
                // On success the detail fragment gets currentItem.trackSize to update its track
                // count. Both outcomes hide the loading view and close the popup.
                QobuzApi.removeFromPlaylist(detailId, playlistTrackId, object : QobuzApi.QobuzListCallback {
                    override fun onSuccess(list: List<QobuzBaseItem?>?) {
                        dismissLoadingView()
                        if (currentItem != null) {
                            val trackSize = currentItem!!.trackSize
                            if (fragment is FragQobuzDetail) {
                                fragment.updateTrackCount(trackSize)
                            }
                        }
                        dismissPopup()
                    }

                    override fun onError(e: Throwable, c: Int) {
                        dismissLoadingView()
                        dismissPopup()
                    }
                })
            }
            R.id.qobuz_more_like -> {
                showLoadingView()
                // The favorite field chooses the call, with "track_ids" as the type key for both.
                // Only the add path reports back, by a toast with the track name. The failure text
                // is lowercased with the default locale.
                if (favorite) QobuzApi.removeFromFavorites("track_ids", currentItem?.trackId, object : QobuzApi.QobuzListCallback {
                    override fun onSuccess(list: List<QobuzBaseItem?>?) {
                        dismissLoadingView()
                        dismissPopup()
                    }

                    override fun onError(e: Throwable, c: Int) {
                        dismissLoadingView()
                        dismissPopup()
                    }
                }) else {
                    QobuzApi.addToFavorites("track_ids", currentItem?.trackId, object : QobuzApi.QobuzListCallback {
                        override fun onSuccess(list: List<QobuzBaseItem?>?) {
                            CryptoUtils.showToast(AppContext.context, currentItem?.trackName + " " + SkinResourcesUtils.getString("qobuz_added_to_favorites"))
                            dismissLoadingView()
                            dismissPopup()
                        }

                        override fun onError(e: Throwable, c: Int) {
                            CryptoUtils.showToast(AppContext.context, currentItem?.trackName + " " + SkinResourcesUtils.getString("qobuz_Added_failed").lowercase(Locale.getDefault()))
                            dismissLoadingView()
                            dismissPopup()
                        }
                    })
                }
            }
            R.id.qobuz_more_add_playlist -> {
                // Both objects carry the track's id and name, not album fields: the item goes in
                // as the album, and the track as the single selected entry, with entry mode 2.
                val qobuzNewReleasesItem = QobuzNewReleasesItem()
                qobuzNewReleasesItem.artist_name = currentItem?.trackArtist
                qobuzNewReleasesItem.title = currentItem?.trackName
                qobuzNewReleasesItem.id = currentItem?.trackId
                val albumInfo = NewReleaseDetailTracks()
                albumInfo.id = currentItem?.trackId
                albumInfo.title = currentItem?.trackName
                val playlistFragment: Fragment = FragAddPlaylist()
                (playlistFragment as FragAddPlaylist).setAlbum(qobuzNewReleasesItem)
                playlistFragment.setEntryMode(2)
                playlistFragment.setSelectedItems(listOf(albumInfo))
                // get() returns the same fragment here, since the local playlistFragment still
                // holds a strong reference.
                val contextRef: WeakReference<Fragment> = WeakReference(playlistFragment)
                FragmentHelper.addFragment(fragment, contextRef.get(), true)
                dismissPopup()
            }
            R.id.qobuz_more_go_to_artist -> {
                // Artist mode is fed only the artist name and id from the current track.
                val detailFragment = FragQobuzDetail()
                detailFragment.setArtistMode(true)
                val item = QobuzNewReleasesItem()
                item.artist_name = currentItem?.trackArtist
                item.artist_id = currentItem?.artistId
                detailFragment.setDetailItem(item)
                FragmentHelper.addFragment(fragment, detailFragment, true)
                dismissPopup()
            }
            R.id.qobuz_more_go_to_album -> {
                // The album page is built from the track's album id and name, with itemType 2 and
                // the track image used as the large image.
                val detailFragment = FragQobuzDetail()
                val item = QobuzNewReleasesItem()
                item.title = currentItem?.albumName
                item.artist_name = currentItem?.trackArtist
                item.artist_id = currentItem?.artistId
                item.id = currentItem?.albumId
                item.image_large = currentItem?.trackImage
                item.itemType = 2
                detailFragment.setDetailItem(item)
                FragmentHelper.addFragment(fragment, detailFragment, true)
                dismissPopup()
            }
            R.id.qobuz_more_next_to_play -> {
                // This local shadows the handler field and holds the launcher. The safe call skips
                // playNext when the launcher is null, and the popup still closes.
                val handler = AppContext.launcher
                handler?.playNext(fragment?.activity, playList)
                dismissPopup()
            }
            R.id.qobuz_more_add_to_queue -> {
                val handler = AppContext.launcher
                handler?.addToQueue(fragment?.activity, playList)
                dismissPopup()
            }
            R.id.qobuz_more_close -> {
                dismissPopup()
            }
            else -> {}
        }
    }

    companion object {
        @JvmStatic
        fun show(playList: LPPlayMusicList?, fragment: Fragment?) {
            if (playList != null) {
                val header = playList.header
                if (header != null) {
                    header.quality = QobuzManager.qualityCode
                    val quality = header.quality
                    // 没有音质时使用本地保存的设置
                    if (quality.isNullOrEmpty()) {
                        header.quality = QobuzSharedPreference.getInstance().soundQuality.toString()
                    }
                }
            }
            // Construction alone inflates and shows the popup, so no reference is kept or
            // returned.
            QobuzMorePopup(playList, fragment)
        }
    }
}
