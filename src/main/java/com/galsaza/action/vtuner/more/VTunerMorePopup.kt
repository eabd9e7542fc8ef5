/*
 * Shows a full-screen popup of actions for one vTuner station: toggle it in the host app's project
 * favorites through AppContext.delegate, toggle it in vTuner favorites, save it as a radio preset,
 * or cancel. The constructor does all the setup and shows the popup only when the fragment is
 * attached; otherwise nothing is inflated or shown. When it opens, it loads the vTuner favorites
 * list behind a loading view and asks the delegate about the project favorite. Both answers set
 * the flags that decide whether a click adds or removes, and they update the button labels on the
 * main thread through handler. Each action dismisses the popup when it is done.
 */
package com.galsaza.action.vtuner.more

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zentalia.baseui.LoadingPopupWindow
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.CryptoUtils
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader
import com.utils.glide.ImageLoadConfig
import com.lib.app.AppContext
import com.common.util.KeyboardUtils2
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.login.AccountSourceHelper.DeezerEntryConverter
import com.galsaza.action.vtuner.PlayMusicListCallback
import com.galsaza.action.vtuner.VTunerActions
import com.galsaza.action.vtuner.VTunerCallback
import com.galsaza.model.PresetModeItem
import com.galsaza.model.vtuner.VTunerStationItem
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc
import org.teleal.cling.support.playqueue.callback.xml.XmlAlbumInfo

class VTunerMorePopup(
    fragment: Fragment?,
    private val station: VTunerStationItem?
) : LoadingPopupWindow(AppContext.context), View.OnClickListener {

    // Marks the station as favorite when it appears in the loaded favorites list.
    class FavoriteCheckCallback(
        private val item: VTunerStationItem,
        private val popup: VTunerMorePopup
    ) : PlayMusicListCallback {
        /**
         * A station counts as a favorite when any entry's trackId equals its StationId as a
         * string. On failure isFavorite stays false, so the button keeps its add state, but it is
         * still made visible.
         */
        override fun onPlayListLoaded(musicList: LPPlayMusicList?) {
            popup.dismissLoadingView()
            musicList?.list.orEmpty().forEach { playItem ->
                if (playItem != null && playItem.trackId == item.StationId.toString()) {
                    popup.isFavorite = true
                }
            }
            popup.updateFavoriteButton()
        }

        override fun onFailure(error: Exception?) {
            popup.dismissLoadingView()
            popup.updateFavoriteButton()
        }
    }

    /**
     * Only used to supply the activity for the preset request.
     */
    private val fragment: Fragment? = fragment

    private var contentView: View? = null

    private var wrapperView: View? = null
    private var splitDeviceView: View? = null
    private var coverImage: ImageView? = null
    private var titleView: TextView? = null
    private var projectFavoriteView: TextView? = null
    private var favoriteView: TextView? = null
    private var presetView: TextView? = null
    private var closeView: TextView? = null

    /**
     * Both flags start false and only become true after a check finds the station, so a click
     * before a check finishes is treated as an add.
     */
    private var isProjectFavorite = false
    private var isFavorite = false
    private var imageConfig: ImageLoadConfig? = null

    /**
     * Runs on the main looper. Callbacks and background work post their UI changes here.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * When the fragment is null or not added, the popup object exists but has no content and is
     * never shown.
     */
    init {
        if (fragment != null && fragment.isAdded) {
            contentView = LayoutInflater.from(AppContext.context).inflate(R.layout.pop_vtuner_more, null)
            // Extra bottom padding keeps the buttons clear of the navigation bar.
            if (KeyboardUtils2.hasNavigationBar(fragment.activity)) {
                contentView?.setPadding(0, 0, 0, AppContext.resources.getDimensionPixelSize(R.dimen.width_24))
            }
            setContentView(contentView)
            setBackgroundDrawable(null)
            // A width and height of -1 (match parent) make the popup cover the whole window.
            setWidth(-1)
            setHeight(-1)
            setClippingEnabled(false)
            setOutsideTouchable(false)
            setFocusable(true)
            setAnimationStyle(R.style.dlg_favorite_anim_style)
            // Views must be found before listeners and station data are bound to them.
            findViews()
            bindClickListeners()
            buildImageConfig()
            bindStation()
            // 80 = Gravity.BOTTOM
            showAtLocation(fragment.view, 80, 0, 0)
        }
    }

    companion object {
        @JvmStatic
        fun show(fragment: Fragment?, station: VTunerStationItem?) {
            // The constructor shows the popup itself, so the instance does not need to be kept.
            VTunerMorePopup(fragment, station)
        }
    }

    private fun findViews() {
        coverImage = contentView?.findViewById(R.id.vtuner_more_cover)
        titleView = contentView?.findViewById(R.id.vtuner_more_title)
        wrapperView = contentView?.findViewById(R.id.lpms_vtuner_wrapper)
        projectFavoriteView = contentView?.findViewById(R.id.vtuner_more_add_to_project_favorite)
        splitDeviceView = contentView?.findViewById(R.id.vtuner_split_device)
        favoriteView = contentView?.findViewById(R.id.vtuner_more_favorite)
        presetView = contentView?.findViewById(R.id.vtuner_more_preset)
        closeView = contentView?.findViewById(R.id.vtuner_more_close)

        // These labels come from skin strings rather than from the layout.
        favoriteView?.text = SkinUtils.getString("napster_Add_to_Favorites")
        presetView?.text = AppContext.getString(R.string.lpms_preset)
        closeView?.text = SkinUtils.getString("playview_Cancel")
    }

    private fun bindClickListeners() {
        projectFavoriteView?.setOnClickListener(this)
        favoriteView?.setOnClickListener(this)
        presetView?.setOnClickListener(this)
        closeView?.setOnClickListener(this)
    }

    /**
     * The default station image is used both while the logo loads and when it fails to load.
     */
    private fun buildImageConfig() {
        imageConfig = ImageLoadConfig.parseBuilder(GlideLoader.defaultConfig)
            .setCrossFade(true)
            .setSkipMemoryCache(false)
            .setAsBitmap(true)
            .setPlaceHolderResId(R.mipmap.lpms_station_default)
            .setErrorResId(R.mipmap.lpms_station_default)
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
            .build()
    }

    private fun bindStation() {
        // A null station skips all binding, including the favorites check and the loading view.
        val item = station ?: return
        GlideLoader.loadImage(AppContext.context, coverImage, item.LogoPl, imageConfig, null)
        titleView?.text = item.StationName
        wrapperView?.visibility = if (AppContext.delegate?.showVTunerWrapper() == true) View.VISIBLE else View.GONE
        presetView?.visibility = if (AppContext.hidePreset) View.GONE else View.VISIBLE
        refreshProjectFavoriteState()
        showLoadingView()
        VTunerActions.loadMyFavorites(FavoriteCheckCallback(item, this))
    }

    /**
     * Does nothing without a delegate. The lookup runs through KeyboardUtils2.execute and posts
     * only the switch to the liked state; it never reverts to the unliked state.
     */
    private fun refreshProjectFavoriteState() {
        if (AppContext.delegate == null) {
            return
        }
        KeyboardUtils2.execute(Runnable {
            isProjectFavorite = AppContext.delegate.isFavorite(
                DeezerEntryConverter.toFavoriteItem(station)
            )
            if (isProjectFavorite) handler.post {
                projectFavoriteView?.setCompoundDrawablesWithIntrinsicBounds(
                    AppContext.resources.getDrawable(R.drawable.lpms_icon_liked),
                    null,
                    null,
                    null
                )
                projectFavoriteView?.text = AppContext.getString(R.string.lpms_more_project_unfavorite)
            }
        })
    }

    /**
     * The favorite button is made visible only after the favorites check finishes, and it switches
     * to the remove state when the station was found.
     */
    private fun updateFavoriteButton() {
        handler.post {
            favoriteView?.visibility = View.VISIBLE
            if (isFavorite) {
                favoriteView?.setCompoundDrawablesWithIntrinsicBounds(
                    AppContext.resources.getDrawable(R.drawable.lpms_icon_liked),
                    null,
                    null,
                    null
                )
                favoriteView?.text = SkinUtils.getString("napster_Remove_from_Favorites")
            }
        }
    }

    /**
     * Posted to the main thread because network callbacks call it as well as clicks.
     */
    private fun dismissPopup() {
        handler.post {
            dismiss()
        }
    }

    /**
     * The loading overlay covers the popup's whole content.
     */
    override fun getLoadingTarget(): View? {
        return contentView
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Without a delegate this only dismisses the popup.
            R.id.vtuner_more_add_to_project_favorite -> {
                AppContext.delegate?.let {
                    if (isProjectFavorite) {
                        it.removeFavorite(
                            DeezerEntryConverter.toFavoriteItem(station)
                        )
                    } else {
                        it.addFavorite(
                            DeezerEntryConverter.toFavoriteItem(station)
                        )
                    }
                }
                dismissPopup()
            }
            R.id.vtuner_more_favorite -> {
                showLoadingView()
                // Removes or adds depending on the earlier check. A null station sends -1 as the
                // id, and either result shows a toast and closes the popup.
                if (isFavorite) {
                    VTunerActions.removeFavorite(
                        station?.StationId ?: -1L,
                        false,
                        object : VTunerCallback {
                            override fun onFailure(error: Throwable) {
                                CryptoUtils.showToast(AppContext.context, SkinUtils.getString("vtuner_Fail"))
                                dismissLoadingView()
                                dismissPopup()
                            }

                            override fun onSuccess() {
                                CryptoUtils.showToast(AppContext.context, SkinUtils.getString("vtuner_Success"))
                                dismissLoadingView()
                                dismissPopup()
                            }
                        }
                    )
                } else {
                    VTunerActions.addFavorite(
                        station?.StationId ?: -1L,
                        false,
                        object : VTunerCallback {
                            override fun onFailure(error: Throwable) {
                                CryptoUtils.showToast(AppContext.context, SkinUtils.getString("vtuner_Fail"))
                                dismissLoadingView()
                                dismissPopup()
                            }

                            override fun onSuccess() {
                                CryptoUtils.showToast(AppContext.context, SkinUtils.getString("vtuner_Success"))
                                dismissLoadingView()
                                dismissPopup()
                            }
                        }
                    )
                }
            }
            // The preset request is started, and the popup closes without waiting for it.
            R.id.vtuner_more_preset -> {
                addToPresets(station)
                dismissPopup()
            }
            R.id.vtuner_more_close -> {
                dismissPopup()
            }
        }
    }

    /**
     * Converts the station to album info and XML metadata and fills a radio preset with it. The
     * search fields are zeroed or empty because a radio station has no search paging. The queue
     * name adds the local formatted time to the title.
     */
    private fun addToPresets(source: VTunerStationItem?) {
        val albumInfo = VTunerStationItem.covert2AlbumInfo(source)
        val metadata = XmlAlbumInfo.convert2Xml(albumInfo, true)
        val presetItem = PresetModeItem()
        presetItem.activity = fragment?.activity
        presetItem.parent = contentView
        presetItem.search_id = 0L
        presetItem.searchUrl = ""
        presetItem.title = albumInfo.title
        presetItem.search_page = 0
        presetItem.page_count = 0
        presetItem.strImgUrl = albumInfo.albumArtURI
        presetItem.albumlist = null
        presetItem.queueName = albumInfo.title + PresetModeItem.getLocalFormatTime()
        presetItem.sourceType = "vTuner"
        presetItem.Url = albumInfo.playUri
        presetItem.Metadata = metadata
        presetItem.isRadio = true
        PubPresetFuc().doPresetRadios(presetItem)
    }

    fun getStation(): VTunerStationItem? {
        return station
    }
}
