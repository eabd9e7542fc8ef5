/*
 * Shows a full-screen bottom sheet for one LPPandoraPlayItem, with its artwork and track name plus
 * add, play and close actions. When the fragment is added, the constructor builds, fills and shows
 * the window in one pass, so show only has to construct it. Add calls PandoraApi.fetchPlaylist
 * while a loading view is up, and on success it broadcasts the item as JSON through
 * NotificationHub. Play resolves the item to a music list and opens it through the app navigator.
 * Every path ends in dismissOnMainThread, so the API callbacks can close the window on whatever
 * thread they run.
 */
package com.zentalia.lpmspandoraui.view

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.prirovio.api.PandoraApi
import com.prirovio.api.callback.MusicListCallback
import com.prirovio.api.callback.StringCallback
import com.lib.app.AppContext
import com.lib.pandora.Dimens
import com.lib.pandora.Ids
import com.lib.pandora.Layouts
import com.core.res.Strings
import com.lib.pandora.Styles
import com.common.util.KeyboardUtils2
import com.zentalia.baseui.LoadingPopupWindow
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader
import com.zentalia.lpmspandora.bean.LPPandoraPlayItem
import com.zentalia.observer.LPMSNotification
import com.zentalia.observer.NotificationHub

@SuppressLint("DiscouragedPrivateApi")
class PlayPopup(private val fragment: Fragment?, private val playItem: LPPandoraPlayItem?) : LoadingPopupWindow(
    AppContext.context
), View.OnClickListener {
    private var contentView: View? = null
    private var albumArt: ImageView? = null
    private var titleView: TextView? = null
    private var artistView: TextView? = null
    private var addButton: TextView? = null
    private var divider: View? = null
    private var playButton: TextView? = null
    private var closeButton: TextView? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        // Without an added fragment there is no view to anchor to, so the popup is created but
        // never shown.
        if (fragment != null && fragment.isAdded) {
            contentView = LayoutInflater.from(AppContext.context).inflate(Layouts.popupPlay, null)
            // The padding keeps the buttons above the navigation bar when the activity has one.
            if (KeyboardUtils2.hasNavigationBar(fragment.activity)) {
                contentView?.apply {
                    setPadding(
                        0,
                        0,
                        0,
                        AppContext.resources.getDimensionPixelSize(Dimens.navigationBarHeight)
                    )
                }
            }
            setContentView(contentView)
            setBackgroundDrawable(null)
            // -1 is MATCH_PARENT in both directions, so the window covers the whole screen.
            setWidth(-1)
            setHeight(-1)
            setClippingEnabled(false)
            isOutsideTouchable = false
            isFocusable = true
            setAnimationStyle(Styles.popupAnimation)
            // populateData depends on findViews having run first, and findViews also sets the add
            // and play labels.
            findViews()
            bindClickListeners()
            populateData()
            showAtLocation(fragment.view, Gravity.BOTTOM, 0, 0)
        }
    }

    private fun findViews() {
        albumArt = contentView?.findViewById(Ids.albumArt)
        titleView = contentView?.findViewById(Ids.trackTitle)
        artistView = contentView?.findViewById(Ids.trackArtist)
        addButton = contentView?.findViewById(Ids.addButton)
        divider = contentView?.findViewById(Ids.divider)
        playButton = contentView?.findViewById(Ids.playButton)
        closeButton = contentView?.findViewById(Ids.closeButton)
        addButton?.apply { text = AppContext.getString(Strings.add) }
        playButton?.apply { text = AppContext.getString(Strings.play) }
    }

    private fun bindClickListeners() {
        addButton?.setOnClickListener(this)
        playButton?.setOnClickListener(this)
        closeButton?.setOnClickListener(this)
    }

    private fun populateData() {
        // On phones the divider and play button keep the visibility the layout gives them, and on
        // other devices both are forced visible.
        if (!AppContext.isPhone) {
            divider?.visibility = View.VISIBLE
            playButton?.visibility = View.VISIBLE
        }
        titleView?.text = playItem?.trackName
        // A null playItem gives a null title and image URL. The placeholder comes from
        // KeyboardUtils2.getPlaceholder for the same item.
        GlideLoader.load(
            AppContext.context,
            albumArt,
            playItem?.trackImage,
            KeyboardUtils2.getPlaceholder(playItem),
            null
        )
    }

    /**
     * Posting the dismissal keeps the call on the main looper, whichever thread the API callbacks
     * use.
     */
    private fun dismissOnMainThread() {
        mainHandler.post(object : Runnable {
            override fun run() {
                dismiss()
            }
        })
    }

    override fun getLoadingTarget(): View? {
        return this.contentView
    }

    fun getPlayItem(): LPPandoraPlayItem? {
        return this.playItem
    }
    override fun onClick(v: View?) {
        val viewId = v?.id
        if(viewId == Ids.addButton){
            // The loading view stays up until either callback runs. Both paths close the popup
            // whether or not the request succeeded.
            showLoadingView()
            PandoraApi.instance.fetchPlaylist(playItem,object : StringCallback{
                override fun onError(error: Exception?) {
                    dismissLoadingView()
                    dismissOnMainThread()
                }
                override fun onSuccess(result: String?) {
                    dismissLoadingView()
                    dismissOnMainThread()
                    // Listeners receive the play item serialized by JsonUtils, tagged with the
                    // source and type values set here.
                    NotificationHub.getInstance().dispatchNotification(
                        LPMSNotification.builder().source("Pandora2").type(
                            5).body(JsonUtils.toJson(playItem)).build())
                }
            })
        }
        else if(viewId == Ids.playButton){
            // No loading view is shown for play. On success the popup closes and the navigator
            // opens the resolved list from this fragment, while an error only closes the popup.
            PandoraApi.instance.resolvePlayItem(playItem,object : MusicListCallback{
                override fun onMusicListReady(musicList: LPPlayMusicList?) {
                    dismissOnMainThread()
                    AppContext.navigator.showMusicList(fragment, musicList)
                }
                override fun onError(error: Exception?) {
                    dismissOnMainThread()
                }
            })
        }
        else if(viewId == Ids.closeButton){
            dismissOnMainThread()
        }
    }

    /**
     * The instance is not kept, because construction alone shows the window.
     */
    companion object {
        fun show(fragment: Fragment, playItem : LPPandoraPlayItem) {
            PlayPopup(fragment, playItem)
        }
    }
}
