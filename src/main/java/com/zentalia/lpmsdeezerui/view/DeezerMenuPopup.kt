/*
 * Builds and shows a full-screen bottom action menu for one Deezer track, and runs the chosen
 * action. The constructor does all the work: it inflates and configures the window, looks up the
 * views, wires their clicks and fills them in, then shows the popup at once. populateViews reads
 * the first list entry and the header, reveals the actions known from that entry, then requests
 * the full item by its searchUrl. On the reply, refreshLabels reveals the remove, collect and
 * insert actions on the main thread. onClick dispatches on the view id: some actions make a
 * network request and then broadcast a notification, some open another page, and some hand a built
 * music list to the launcher.
 */
package com.zentalia.lpmsdeezerui.view

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.lib.app.AppContext
import com.garlemex.session.DeezerManager
import com.zentalia.deezer.callback.RetryCallback
import com.common.res.DeezerDimens
import com.garlemex.res.DeezerDrawables
import com.common.res.DeezerImages
import com.garlemex.res.DeezerLayouts
import com.garlemex.res.DeezerResIds
import com.common.res.DeezerStyles
import com.common.res.FavoriteResultCallback
import com.common.util.KeyboardUtils2
import com.zentalia.baseui.FragmentHelper
import com.zentalia.baseui.LoadingPopupWindow
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmsdeezer.bean.DeezerResult
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem
import com.zentalia.lpmsdeezerui.page.FragDeezerDetail
import com.zentalia.lpmsdeezerui.page.FragDeezerIndex
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader
import com.utils.glide.ImageLoadConfig
import com.zentalia.observer.LPMSNotification
import com.zentalia.observer.NotificationHub
import java.util.ArrayList

/**
 * The constructor arguments are kept for the popup's lifetime: musicList supplies the shown track
 * and header, items is the optional selection for add and favourite, and fragment is the host used
 * for showing and navigation.
 */
@SuppressLint("DiscouragedPrivateApi")
class DeezerMenuPopup(
    private val musicList: LPPlayMusicList?,
    private val items: List<LPPlayItem>?,
    private val fragment: Fragment?
) : LoadingPopupWindow(AppContext.context), View.OnClickListener {
    /**
     * Bound to the main looper, so that view updates and dismissal from request callbacks all run
     * on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var coverImage: ImageView? = null
    private var titleView: TextView? = null
    private var artistView: TextView? = null
    private var removeButton: TextView? = null
    private var collectionButton: TextView? = null
    private var insertButton: TextView? = null
    private var divider: View? = null
    private var extraButton: TextView? = null
    private var closeButton: TextView? = null
    private var trackButton: TextView? = null
    private var favoriteButton: TextView? = null
    /**
     * Set from the collection action's isStatus in refreshLabels; onClick uses it to choose
     * notification type 5 when true and 4 when false.
     */
    private var collected = false

    /**
     * Starts as the first entry of musicList and may be replaced by the fully loaded item once the
     * request in populateViews returns.
     */
    private var currentItem: LPDeezerPlayItem? = null
    /**
     * Kept only when the list header is an LPDeezerHeader; the add and favourite actions clone it
     * and do nothing else with the list when it is null.
     */
    private var header: LPDeezerHeader? = null
    private var artistButton: TextView? = null
    private var albumButton: TextView? = null

    /**
     * Returns null when the popup was never built because the fragment was missing or not added.
     */
    override fun getLoadingTarget(): View? = contentView

    private var contentView: View? = null

    /**
     * When fragment is null or not added, nothing is inflated or shown, and the instance stays an
     * empty, invisible popup.
     */
    init {
        if (fragment != null && fragment.isAdded) {
            contentView = LayoutInflater.from(AppContext.context)
                .inflate(DeezerLayouts.deezerAddPopupRes, null)

            // Adds bottom padding equal to a fixed dimension when KeyboardUtils2 reports that the
            // activity needs it, so the lower buttons are not covered.
            if (KeyboardUtils2.needsBottomPadding(fragment.activity)) {
                contentView?.setPadding(
                    0,
                    0,
                    0,
                    AppContext.resources.getDimensionPixelSize(DeezerDimens.deezerSoftKeyBoardRes)
                )
            }

            setContentView(contentView)
            setBackgroundDrawable(null)
            setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT)
            setHeight(android.view.ViewGroup.LayoutParams.MATCH_PARENT)
            // With clipping disabled, the MATCH_PARENT window may extend past the screen bounds,
            // for example behind system bars.
            setClippingEnabled(false)
            setOutsideTouchable(false)
            // Focusable with outside touches turned off, so the popup takes input while it is
            // open.
            isFocusable = true
            animationStyle = DeezerStyles.deezerHintRes
            // Order matters: findViews fills the fields that bindClickListeners and populateViews
            // read, and the views are filled in before showAtLocation displays them.
            findViews()
            bindClickListeners()
            populateViews()
            showAtLocation(fragment.view, Gravity.BOTTOM, 0, 0)
        }
    }

    private fun bindClickListeners() {
        removeButton?.setOnClickListener(this)
        collectionButton?.setOnClickListener(this)
        insertButton?.setOnClickListener(this)
        artistButton?.setOnClickListener(this)
        albumButton?.setOnClickListener(this)
        extraButton?.setOnClickListener(this)
        trackButton?.setOnClickListener(this)
        favoriteButton?.setOnClickListener(this)
        closeButton?.setOnClickListener(this)
    }

    /**
     * Copies GlideLoader's default config and uses the same drawable as both placeholder and error
     * image, so a missing or failed cover shows the type-specific fallback.
     */
    private fun buildImageOptions(@DrawableRes placeholderResId: Int): ImageLoadConfig {
        return ImageLoadConfig.parseBuilder(GlideLoader.defaultConfig).setSkipMemoryCache(false)
            .setCrossFade(true).setPlaceHolderResId(placeholderResId).setErrorResId(placeholderResId)
            .setDiskCache(ImageLoadConfig.DiskCache.SOURCE).build()
    }

    /**
     * Only the first entry of the list is used; if it is not an LPDeezerPlayItem, currentItem
     * stays null and every label and action below is skipped.
     */
    private fun populateViews() {
        if (musicList != null && musicList.list != null) {
            val first = musicList.list.firstOrNull()
            if (first is LPDeezerPlayItem) {
                currentItem = first
            }
        }
        if (musicList != null) {
            val h = musicList.header
            if (h is LPDeezerHeader) {
                header = h
            }
        }

        titleView?.text = currentItem?.trackName
        // Example: artist "A" and album "B" gives "A · B"; an empty artist gives just "B"; an
        // empty album leaves "A".
        var artist = currentItem?.trackArtist
        if (artist.isNullOrEmpty()) {
            artist = currentItem?.albumName
        } else if (!currentItem?.albumName.isNullOrEmpty()) {
            artist = "$artist · ${currentItem?.albumName}"
        }
        artistView?.text = artist

        var placeholderRes = DeezerImages.defaultCover
        // Item types 1, 2, 3, 4 and 6 get their own fallback cover; any other type, 5 included,
        // and a null item keep the default.
        when (currentItem?.itemType) {
            1 -> placeholderRes = DeezerImages.coverForItemType1
            2 -> placeholderRes = DeezerImages.coverForItemType2
            3 -> placeholderRes = DeezerImages.coverForItemType3
            4 -> placeholderRes = DeezerImages.coverForItemType4
            6 -> placeholderRes = DeezerImages.coverForItemType6
        }

        GlideLoader.loadImage(
            AppContext.context,
            coverImage,
            currentItem?.trackImage,
            buildImageOptions(placeholderRes),
            null
        )

        // This block only makes buttons visible. The artist and album actions appear only when the
        // item carries those objects.
        currentItem?.apply {
            val artistItem = this.artist
            artistItem?.let {
                artistButton?.visibility = View.VISIBLE
                artistButton?.text = AppContext.getString(FavoriteResultCallback.artistLabel)
            }

            val albumItem = this.album
            albumItem?.let {
                albumButton?.visibility = View.VISIBLE
                albumButton?.text = AppContext.getString(FavoriteResultCallback.albumLabel)
            }

            // The similar action is offered only for item type 4 and also reveals the divider.
            if (extraButton != null && itemType == 4) {
                divider?.visibility = View.VISIBLE
                extraButton?.visibility = View.VISIBLE
                extraButton?.text = AppContext.getString(FavoriteResultCallback.similarLabel)
            }

            // The add-music action needs item type 5, a logged-in Deezer session and a launcher
            // that supports "Deezer2"; a null launcher counts as unsupported.
            if (trackButton != null && itemType == 5 && DeezerManager.isLoggedIn
                && AppContext.launcher?.isSupported("Deezer2") == true
            ) {
                divider?.visibility = View.VISIBLE
                trackButton?.visibility = View.VISIBLE
                trackButton?.text = AppContext.getString(FavoriteResultCallback.addMusicLabel)
            }
        }

        // Unlike add-music, favourite is also offered for any type when a non-empty items
        // selection was passed, under the same login and launcher checks.
        if (favoriteButton != null && (currentItem?.itemType == 5 || !items.isNullOrEmpty())
            && DeezerManager.isLoggedIn
            && AppContext.launcher?.isSupported("Deezer2") == true
        ) {
            divider?.visibility = View.VISIBLE
            favoriteButton?.visibility = View.VISIBLE
            favoriteButton?.text = AppContext.getString(FavoriteResultCallback.favoriteLabel)
        }

        // Both callbacks hide the loading view and call refreshLabels, so after an error the
        // labels are still refreshed from the item as first passed in.
        showLoadingView()
        // Load the full item so the playlist and collection actions can be offered
        DeezerManager.requestData(
            currentItem?.searchUrl,
            object : RetryCallback() {
                override fun onError(e: Exception?) {
                    dismissLoadingView()
                    refreshLabels()
                }

                override fun onResult(s: String?) {
                    dismissLoadingView()
                    val result = JsonUtils.fromJson(s, DeezerResult::class.java)
                    if (result != null) {
                        // The parsed result is turned into a list using the header's fatherItem
                        // and the same searchUrl, so that its entries can be matched against the
                        // shown track.
                        val list = result.getLPPlayMusicList(
                            header?.fatherItem,
                            currentItem?.searchUrl
                        )
                        list?.list?.forEach {
                            // An entry replaces currentItem when its trackId equals that of the
                            // current item; if several entries match, the last one wins. The
                            // position comes from the original entry, or 0 if there is none.
                            if (it?.trackId == currentItem?.trackId && it is LPDeezerPlayItem) {
                                val fullItem = it
                                fullItem.position = currentItem?.position ?: 0
                                currentItem = fullItem
                            }
                        }
                    }
                    refreshLabels()
                }
            }
        )
    }

    /**
     * Posted to the main handler so that the views are changed on the UI thread, whatever thread
     * the request callback runs on.
     */
    private fun refreshLabels() {
        handler.post(object : Runnable {
            override fun run() {
                // Remove and collect are offered only for item type 5, and only when the loaded
                // item carries those action objects; their button text comes from each action's
                // trackName.
                if (currentItem != null && currentItem?.itemType == 5) {
                    val removeAction = removeButton
                    if (removeAction != null) {
                        currentItem?.playlistRemove?.let {
                            removeAction.visibility = View.VISIBLE
                            removeAction.text = it.trackName
                        }
                    }

                    val collectionAction = collectionButton
                    if (collectionAction != null) {
                        currentItem?.collection?.let {
                            collectionAction.visibility = View.VISIBLE
                            collectionAction.text = it.trackName
                            collected = it.isStatus
                            // The collected icon is set only when the status is true; nothing here
                            // clears it.
                            if (collected) {
                                collectionButton?.setCompoundDrawablesWithIntrinsicBounds(
                                    AppContext.resources.getDrawable(DeezerDrawables.collectedIcon),
                                    null,
                                    null,
                                    null
                                )
                            }
                        }
                    }
                }

                // Insert is checked for every item type, whenever the item carries a
                // playlistInsert action.
                val insertAction = insertButton
                if (insertAction != null) {
                    currentItem?.playlistInsert?.let {
                        insertAction.visibility = View.VISIBLE
                        insertAction.text = it.trackName
                    }
                }
            }
        })
    }

    private fun findViews() {
        coverImage = contentView?.findViewById(DeezerResIds.deezerAddCoverImageRes)
        titleView = contentView?.findViewById(DeezerResIds.deezerAddTitleRes)
        artistView = contentView?.findViewById(DeezerResIds.deezerAddArtistRes)
        removeButton = contentView?.findViewById(DeezerResIds.deezerRemovePlaylistRes)
        collectionButton = contentView?.findViewById(DeezerResIds.deezerCollectRes)
        insertButton = contentView?.findViewById(DeezerResIds.deezerPlaylistRes)
        artistButton = contentView?.findViewById(DeezerResIds.deezerArtistRes)
        albumButton = contentView?.findViewById(DeezerResIds.deezerAlbumRes)
        divider = contentView?.findViewById(DeezerResIds.deezerDividerRes)
        extraButton = contentView?.findViewById(DeezerResIds.deezerSimilarRes)
        trackButton = contentView?.findViewById(DeezerResIds.deezerAddMusicRes)
        favoriteButton = contentView?.findViewById(DeezerResIds.deezerFavoriteRes)
        closeButton = contentView?.findViewById(DeezerResIds.deezerCloseRes)
    }

    /**
     * Dismissal is posted rather than run directly, so it is safe to call from request callbacks
     * and runs after any view updates already queued.
     */
    private fun dismissPopup() {
        handler.post(object : Runnable {
            override fun run() {
                dismiss()
            }
        })
    }

    /**
     * Clicks from views whose id has no branch here are ignored.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            // The request URL is the collection action's trackUrl, and the popup closes whether
            // the request succeeds or fails.
            DeezerResIds.deezerCollectRes -> {
                showLoadingView()
                DeezerManager.requestData(
                    currentItem?.collection?.trackUrl,
                    object : RetryCallback() {
                        override fun onError(e: Exception?) {
                            dismissLoadingView()
                            dismissPopup()
                        }

                        override fun onResult(s: String?) {
                            dismissLoadingView()
                            dismissPopup()
                            // Only a successful request broadcasts a "Deezer2" notification
                            // carrying currentItem as JSON, with type 5 or 4 depending on the
                            // collected state read in refreshLabels.
                            NotificationHub.getInstance().dispatchNotification(
                                LPMSNotification.builder()
                                    .source("Deezer2")
                                    .type(if (collected) 5 else 4)
                                    .content(JsonUtils.toJson(currentItem))
                                    .build()
                            )
                        }
                    }
                )
            }

            // The dismissal is only queued, so the detail page for the item's artist is added
            // before the popup actually closes.
            DeezerResIds.deezerArtistRes -> {
                dismissPopup()
                FragmentHelper.addFragment(
                    fragment,
                    FragDeezerDetail().apply { setDetailItem(currentItem?.artist) }, true
                )
            }

            // Same flow as collect, but it uses the playlistRemove URL and broadcasts a
            // notification of type 1 on success.
            DeezerResIds.deezerRemovePlaylistRes -> {
                showLoadingView()
                DeezerManager.requestData(
                    currentItem?.playlistRemove?.trackUrl,
                    object : RetryCallback() {
                        override fun onError(e: Exception?) {
                            dismissLoadingView()
                            dismissPopup()
                        }

                        override fun onResult(s: String?) {
                            dismissLoadingView()
                            dismissPopup()
                            NotificationHub.getInstance().dispatchNotification(
                                LPMSNotification.builder().source("Deezer2").type(1)
                                    .content(JsonUtils.toJson(currentItem)).build()
                            )
                        }
                    }
                )
            }

            DeezerResIds.deezerPlaylistRes -> {
                dismissPopup()
                // Opens the playlist index 500 ms after the dismissal is queued, passing the
                // item's playlistInsert action.
                handler.postDelayed(
                    object : Runnable {
                        override fun run() {
                            FragDeezerIndex.openFromFragment(
                                fragment,
                                currentItem?.playlistInsert
                            )
                        }
                    },
                    500
                )
            }

            DeezerResIds.deezerAlbumRes -> {
                dismissPopup()
                FragmentHelper.addFragment(
                    fragment,
                    FragDeezerDetail()
                        .apply { setDetailItem(currentItem?.album) },
                    true
                )
            }

            DeezerResIds.deezerSimilarRes -> {
                dismissPopup()
                // Passes the whole original musicList to the launcher's similar view, not only the
                // selected track.
                AppContext.launcher.showSimilar(fragment, musicList)
            }

            // The list sent to the launcher always carries a fresh account; without a header it
            // has no header or tracks.
            DeezerResIds.deezerAddMusicRes -> {
                val addList = LPPlayMusicList()
                addList.account = DeezerManager.createAccount()
                val header = header?.cloneHeader()

                if (header != null) {
                    addList.header = header

                    // When a selection was passed, it becomes the list, and the header's searchUrl
                    // is taken from the first entry if that entry is a Deezer item.
                    items?.let {
                        val first = it.firstOrNull()
                        if (first is LPDeezerPlayItem) {
                            header.searchUrl = first.searchUrl
                        }

                        addList.list = items
                    }

                    // With no selection, the fallback is a one-track list: a clone of currentItem,
                    // with its position as the index and its searchUrl on the header.
                    if ( addList.list == null) {
                        header.searchUrl = currentItem?.searchUrl
                        addList.header = header

                        // This local list shadows the items property within this block.
                        val items = ArrayList<LPPlayItem>()

                        currentItem?.let {
                            items.add(it.cloneItem())
                            addList.index = it.position
                        }

                        addList.list = items
                    }
                }

               // The launcher is called and the popup dismissed even when no header was available.
               AppContext.launcher.addMusic(fragment?.activity, addList)
                dismissPopup()
            }

            // Built the same way as add-music, but the resulting list goes to the launcher's
            // addFavorite.
            DeezerResIds.deezerFavoriteRes -> {
                val favoriteList = LPPlayMusicList()
                favoriteList.account = DeezerManager.createAccount()
                val header = header?.cloneHeader()

                if (header != null) {
                    favoriteList.header = header

                    items?.let {
                        val first = it.firstOrNull()
                        if (first is LPDeezerPlayItem) {
                            header.searchUrl = first.searchUrl
                        }
                        favoriteList.list = items
                    }

                    if (favoriteList.list == null) {
                        header.searchUrl = currentItem?.searchUrl
                        favoriteList.header = header

                        val items = ArrayList<LPPlayItem>()

                        currentItem?.let {
                            items.add(it.cloneItem())
                            favoriteList.index = it.position
                        }

                        favoriteList.list = items
                    }
                }

                AppContext.launcher.addFavorite(fragment?.activity, favoriteList)
                dismissPopup()
            }

            DeezerResIds.deezerCloseRes -> {
                dismissPopup()
            }
        }
    }

    /**
     * Constructing the popup is what shows it, so these helpers keep no reference to it. show
     * passes no selection, so favourite is then offered only for item type 5.
     */
    companion object {
        fun show(fragment: Fragment?, item: LPPlayMusicList?) {
            DeezerMenuPopup(item, null, fragment)
        }

        fun showWithItems(fragment: Fragment?, list: LPPlayMusicList?, item: List<LPPlayItem>?) {
            DeezerMenuPopup(list, item, fragment)
        }
    }
}
