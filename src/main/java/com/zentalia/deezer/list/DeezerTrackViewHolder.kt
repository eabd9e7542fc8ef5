/*
 * Binds one Deezer row in a list: it picks the row's title colour, artist line, duration, cover
 * view and action icon from the LPDeezerPlayItem at the bound position, then attaches click
 * handlers that depend on itemType. Types 4 and 5 open a one-item popup menu from the action
 * button, and a row click builds a play list through DeezerManager that is opened as a playlist on
 * tablets or a track list elsewhere. Other types open a detail page, or, when the header is in
 * add-to-playlist mode, either ask for a name through showNameDialog or go straight to
 * fetchDeezerTracks. fetchDeezerTracks shows and dismisses the fragment's loading view around the
 * request, then broadcasts a "Deezer2" notification.
 */
package com.zentalia.deezer.list

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zentalia.baseui.FragmentHelper
import com.zentalia.baseui.LoadingBaseFragment
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmdpkit.utils.CryptoUtils as ToastUtils
import com.zentalia.lpmsdeezer.bean.DeezerResult
import com.zentalia.lpmsdeezer.bean.DeezerSearchHistoryData
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem
import com.zentalia.lpmsdeezerui.page.FragDeezerDetail
import com.zentalia.lpmsdeezerui.view.DeezerMenuPopup
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader
import com.zentalia.observer.LPMSNotification
import com.zentalia.observer.NotificationHub
import com.zentalia.view.InputDialog
import com.lib.app.AppContext
import com.garlemex.res.DeezerDrawables
import com.music.deezer.DeezerImages
import com.garlemex.res.DeezerResIds
import com.lib.deezerui.DeezerStrings
import com.garlemex.res.DeezerViewIds
import com.garlemex.res.ThemeColors
import com.garlemex.ui.search.DeezerSearchHistory
import com.garlemex.ui.search.DurationFormatter
import com.garlemex.session.DeezerManager
import com.zentalia.deezer.callback.RetryCallback
import com.common.util.KeyboardUtils2

/**
 * Row holder for Deezer items; fragment may be null and is passed on to menus, launchers and
 * fragment transactions. dialog holds the most recent name dialog.
 */
class DeezerTrackViewHolder(val fragment: Fragment?, itemView: View) : BaseViewHolder(itemView) {

    private var cover: ImageView? = itemView.findViewById(DeezerViewIds.coverId)
    private var artistImage: ImageView? = itemView.findViewById(DeezerViewIds.artistImageId)
    private var titleText: TextView? = itemView.findViewById(DeezerViewIds.titleTextId)
    private var subtitle: TextView? = itemView.findViewById(DeezerViewIds.subtitleId)
    private var artistText: TextView? = itemView.findViewById(DeezerViewIds.artistTextId)
    private var durationText: TextView? = itemView.findViewById(DeezerViewIds.durationTextId)
    private var actionButton: ImageView? = itemView.findViewById(DeezerViewIds.actionButtonId)
    private var dialog: InputDialog? = null

    @SuppressLint("SetTextI18n")
    override fun bind(playMusicList: LPPlayMusicList?, position: Int) {
        // A null list leaves the views as the previous bind set them.
        if (playMusicList == null) return
        playMusicList.list?.let { list ->
            val item: LPPlayItem? = list[position]
            if (item is LPDeezerPlayItem) {
                // Holders are recycled, so these views are hidden first and shown again only when
                // this item has content for them.
                artistText?.visibility = View.GONE
                subtitle?.visibility = View.GONE

                // A duration of exactly 0 hides the duration text instead of showing a formatted
                // zero.
                if (item.trackDuration == 0L) {
                    durationText?.visibility = View.GONE
                } else {
                    durationText?.visibility = View.VISIBLE
                    durationText?.text = DurationFormatter.formatter.format(item.trackDuration)
                }

                titleText?.text = item.trackName
                // Highlighting needs both ids to be non-empty, and the match ignores case, so
                // "abc" and "ABC" count as the same track; every other case resets to the default
                // colour so a recycled row loses an old highlight.
                if (!item.trackId.isNullOrEmpty() && !AppContext.currentTrackId.isNullOrEmpty()) {
                    // Highlight the current playing track
                    if (item.trackId.equals(AppContext.currentTrackId, ignoreCase = true)) {
                        titleText?.setTextColor(
                            AppContext.resources.getColor(ThemeColors.highlightColor)
                        )
                    } else {
                        titleText?.setTextColor(
                            AppContext.resources.getColor(ThemeColors.defaultColor)
                        )
                    }
                } else {
                    titleText?.setTextColor(
                        AppContext.resources.getColor(ThemeColors.defaultColor)
                    )
                }

                // The second line defaults to trackArtist, but itemType 1 shows creator and
                // itemType 6 shows description instead; other types keep the artist.
                var artistTextContent: CharSequence? = item.trackArtist
                when (item.itemType) {
                    1 -> {
                        artistTextContent = item.creator
                    }
                    6 -> {
                        artistTextContent = item.description
                    }
                }

                // An empty result leaves artistText hidden from the reset above.
                if (!artistTextContent.isNullOrEmpty()) {
                    artistText?.visibility = View.VISIBLE
                    artistText?.text = artistTextContent
                }

                // itemType 3 draws into artistImage and hides cover, all other types do the
                // reverse, so only one of the two image views is visible at a time.
                val image: ImageView? =
                    if (item.itemType == 3) {
                        cover?.visibility = View.GONE
                        artistImage?.visibility = View.VISIBLE
                        artistImage
                    } else {
                        cover?.visibility = View.VISIBLE
                        artistImage?.visibility = View.GONE
                        cover
                    }

                // Create-playlist entries always show the fixed playlist placeholder instead of
                // the item's own image.
                if (item.isCreatePlaylist == true) {
                    GlideLoader.load(
                        AppContext.context,
                        image,
                        "",
                        DeezerImages.playlistPlaceholder,
                        null
                    )
                } else {
                    GlideLoader.load(
                        AppContext.context,
                        image,
                        item.trackImage,
                        KeyboardUtils2.getCoverOptions(item),
                        null,
                    )
                }

                // Full opacity is restored on every bind because an earlier bind may have dimmed
                // this recycled row to 0.3.
                titleText?.alpha = 1.0f
                artistText?.alpha = 1.0f
                durationText?.alpha = 1.0f

                // Handle action button; click handlers are only set when the button exists
                actionButton?.let { button ->
                    button.visibility = View.VISIBLE
                    // Types 4 and 5 share the menu and play behaviour; type 4 hides the button in
                    // TV or tablet mode, but the click listener below is still attached to it.
                    if (item.itemType == 5 || item.itemType == 4) {
                        if (
                            item.itemType == 4 &&
                                (AppContext.isTvMode || AppContext.isTabletMode)
                        ) {
                            button.visibility = View.GONE
                        } else {
                            button.setImageResource(DeezerDrawables.addIcon)
                        }

                        button.setOnClickListener {
                            // The popup gets a new list holding only this item. Its header, list
                            // and index are filled only when the source header is an
                            // LPDeezerHeader; otherwise the popup list carries just the account.
                            val tempList = LPPlayMusicList().apply {
                                account = playMusicList.account
                                (playMusicList.header as? LPDeezerHeader)?.let { repeatHeader ->
                                    val newHeader =
                                        repeatHeader.cloneHeader().apply {
                                            // For type 4 the searchUrl set here is replaced by
                                            // trackUrl just below, so the order of these
                                            // assignments matters.
                                            searchUrl = item.searchUrl
                                            imageUrl = item.trackImage
                                            quality = "LOSSLESS"
                                            if (item.itemType == 4) {
                                                headTitle = item.trackName
                                                searchUrl = item.trackUrl
                                            }
                                        }
                                    header = newHeader
                                    this.list = ArrayList<LPPlayItem>().apply { add(item) }
                                    index = item.position
                                }
                            }
                            DeezerMenuPopup.show(fragment, tempList)
                        }

                        // Type 5 rows that cannot be played are dimmed to 0.3, and a click on them
                        // is stopped below.
                        if (!item.isCanPly && item.itemType == 5) {
                            titleText?.alpha = 0.3f
                            artistText?.alpha = 0.3f
                            durationText?.alpha = 0.3f
                        }

                        itemView.setOnClickListener {
                            // This is the same check as the dimming above: it shows a toast and
                            // does not start playback.
                            if (!item.isCanPly && item.itemType == 5) {
                                ToastUtils.showToast(
                                    AppContext.context,
                                    AppContext.getString(DeezerStrings.cannotPlayText),
                                )
                                return@setOnClickListener
                            }

                            (playMusicList.header as? LPDeezerHeader)?.let { header ->
                                // Save to history
                                header.fatherItem?.fatherItem?.let { father ->
                                    if (father.isSearchType) {
                                        // A history entry is written only when the header's
                                        // grandparent item is a search type.
                                        DeezerSearchHistory.addHistory(
                                            DeezerSearchHistoryData(header, item)
                                        )
                                    }
                                }

                                // The following row is passed as the next item. For example, with
                                // 10 items and position 9, nextIndex 10 is not below size 10, so
                                // null is passed.
                                val listMusicList =
                                    DeezerManager.buildPlayMusicList(
                                        header,
                                        item,
                                        findPlayItem(playMusicList, position + 1),
                                    )

                                val newHeader = listMusicList.header
                                if (
                                    newHeader != null &&
                                        newHeader.headType != 4 &&
                                        AppContext.isTabletMode
                                ) {
                                    // On tablets, any header type other than 4 gets the track name
                                    // appended, so "Top" with track "Song" becomes "Top-Song".
                                    newHeader.headTitle = newHeader.headTitle + "-" + item.trackName
                                }
                                // Tablets open the list as a playlist inside the fragment; other
                                // devices open a track list on the activity and pass trackId.
                                if (AppContext.isTabletMode) {
                                    AppContext.launcher.openPlaylist(fragment, listMusicList)
                                } else {
                                    AppContext.launcher.openTrackList(
                                        fragment?.activity,
                                        listMusicList,
                                        item.trackId,
                                    )
                                }
                            }
                        }
                    } else {
                        // All remaining item types show an arrow and navigate instead of playing.
                        button.setImageResource(DeezerDrawables.arrowIcon)

                        itemView.setOnClickListener {
                            (playMusicList.header as? LPDeezerHeader)?.let { header ->
                                if (header.isAddToPlaylist) {
                                    // In add-to-playlist mode, a create-playlist entry first asks
                                    // for a name; any other entry fetches its trackUrl right away
                                    // with created set to false.
                                    if (item.isCreatePlaylist) {
                                        showNameDialog(item.trackUrl)
                                    } else {
                                        fetchDeezerTracks(item.trackUrl, false)
                                    }
                                } else {
                                    // Save to history
                                    header.fatherItem?.fatherItem?.let { father ->
                                        if (father.isSearchType) {
                                            DeezerSearchHistory.addHistory(
                                                DeezerSearchHistoryData(header, item)
                                            )
                                        }
                                    }
                                    // The detail page gets the result of cloneItem() rather than
                                    // the bound item.
                                    val detail = FragDeezerDetail()
                                    detail.setDetailItem(item.cloneItem())
                                    FragmentHelper.addFragment(fragment, detail, true)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the list element at nextIndex when the list exists and has more than nextIndex
     * elements, and null otherwise.
     */
    private fun findPlayItem(
        playMusicList: LPPlayMusicList?,
        nextIndex: Int,
    ): LPDeezerPlayItem? {
        if (playMusicList?.list != null && (playMusicList.list?.size ?: 0) > nextIndex) {
            return playMusicList.list?.get(nextIndex) as LPDeezerPlayItem
        }
        return null
    }

    private fun fetchDeezerTracks(url: String?, created: Boolean) {
        // A null or empty url returns before the loading view is shown, so nothing is left to
        // dismiss.
        if (url.isNullOrEmpty()) return

        // The loading view is shown only when the fragment is a LoadingBaseFragment, and both
        // callbacks below dismiss it under the same check.
        if (fragment is LoadingBaseFragment) {
            fragment.showLoadingView()
        }

        DeezerManager.requestData(
            url,
            object : RetryCallback() {
                // A failed request logs the error, shows the load-failed toast and removes the
                // loading view.
                override fun onError(error: Exception?) {
                    error?.printStackTrace()
                    ToastUtils.showToast(AppContext.context, AppContext.getString(DeezerStrings.loadFailed))
                    if (fragment is LoadingBaseFragment) {
                        fragment.dismissLoadingView()
                    }
                }

                override fun onResult(json: String?) {
                    if (fragment is LoadingBaseFragment) {
                        fragment.dismissLoadingView()
                    }
                    // The parsed result is read through getDeezerPlayItem at index 0, using the
                    // request url.
                    val queueDeezer = url
                    val response = JsonUtils.fromJson(json, DeezerResult::class.java)
                    if (response != null) {
                        val playItem = response.getDeezerPlayItem(0, queueDeezer, response)
                        // A non-empty description on that first item is shown to the user as a
                        // toast.
                        if (playItem != null && !playItem.description.isNullOrEmpty() && playItem.description.length > 0) {
                            ToastUtils.showToast(AppContext.context, playItem.description)
                        }
                    }
                    // The notification is sent whether or not the JSON parsed: value 3 after a
                    // create request and 0 otherwise.
                    NotificationHub.getInstance().dispatchNotification(
                        LPMSNotification.builder()
                            .setTag("Deezer2")
                            .setValue(if (created) 3 else 0)
                            .build()
                    )
                }
            },
        )
    }

    /**
     * version is the base URL that the typed name is appended to; each call replaces the dialog
     * held in the field.
     */
    private fun showNameDialog(version: String?) {
        dialog = InputDialog(
            fragment?.activity,
            DeezerResIds.deezerTitleRes,
            AppContext.getString(DeezerStrings.inputHint),
            AppContext.getString(DeezerStrings.confirmText),
            AppContext.getString(DeezerStrings.cancelText)
        )
        dialog?.apply {
            // A tap outside does not close the dialog, so only the confirm and cancel buttons
            // dismiss it.
            setOutsideCancelable(false)
            setInputListener(object : InputDialog.InputListener {
                override fun onInput(input: String?) {
                    dismiss()
                    // The URL is version followed directly by the input, so "base" and "Mix" give
                    // "baseMix"; if either is empty the dialog closes and no request is sent.
                    if (!input.isNullOrEmpty() && !version.isNullOrEmpty()) {
                        fetchDeezerTracks(version + input, true)
                    }
                }

                override fun onCancel() {
                    dismiss()
                }
            })
            show()
        }
    }
}
