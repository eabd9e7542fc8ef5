/*
 * Base fragment for search screens that routes a tapped search result either to a source-specific
 * action menu or to playback, and that refreshes its results when the device's now-playing info
 * changes. onCreate binds a SearchViewModel shared by the whole activity. onCreateView inflates
 * the layout once and reuses it afterwards, and onViewCreated calls initView and loadData only the
 * first time. onStart registers the media-info observer for two concrete subclasses, and onStop
 * unregisters it and drops any queued adapter refreshes. The three dispatchers (playSearchItem,
 * playSearchResult, playContentBean) branch on a source string, check that the item and header
 * have the type that source expects, and hand off to that source's helper, attached to the root
 * fragment.
 */
package com.galsaza.view.pagesmsccontent.search.view

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lib.app.AppContext
import com.media.amazon.AmazonMusicManager
import com.modules.amazon.helper.AmazonPlayHelper
import com.ralvonex.pandoraui.util.PandoraStations
import com.modules.soundcloud.helper.SoundCloudPlayHelper
import com.modules.source.SourceNames
import com.l.x.tidal.TidalPageHelper
import com.modules.deezer.helper.play.DeezerPlayHelper
import com.zentalia.baseui.FragmentHelper
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayHeader
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem
import com.zentalia.linkplaytuneinsdk.bean.TuneInHeader
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable
import com.zentalia.lpmdpkit.observer.LPDeviceObserverManager
import com.zentalia.lpmdpkit.observer.LPNotification
import com.zentalia.lpmdpkit.observer.LPNotificationType
import com.zentalia.lpmsdbkit.bean.ContentBean
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem
import com.zentalia.lpmspandora.bean.LPPandoraPlayItem
import com.zentalia.lpmssoundcloud.bean.SoundCloudHeader
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem
import com.zentalia.lpmsspotify.bean.SpotifyHeader
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem
import com.zentalia.lpmstidal.bean.TidalHeader
import com.zentalia.lpmstidal.bean.TidalPlayItem
import com.zentalia.lpmstuneinui.helper.CompletionCounter
import com.galsaza.action.lpmsdblib.bean.deezer.DeezerPlayItem
import com.galsaza.action.lpmsdblib.bean.iheartradio.LPiHeartPlayItem
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayItem
import com.galsaza.action.lpmsdblib.bean.vtuner.VtuenrPlayItem
import com.galsaza.action.qobuz.QobuzApi
import com.galsaza.action.qobuz.more.QobuzMorePopup
import com.galsaza.action.login.AccountSourceHelper.DeezerEntryConverter as ContentBeanConverter
import com.galsaza.action.login.MusicServiceLogin
import com.galsaza.action.account.popup.ChangeAccountPopup
import com.galsaza.action.nasmore.NasMorePopup
import com.galsaza.action.vtuner.more.VTunerMorePopup
import com.galsaza.action.unifiedsearch.source.ItemActionSheet
import com.galsaza.action.musicsource.more.iheart.IHeartMorePopup
import com.galsaza.action.unifiedsearch.source.deezer.DeezerSearch
import com.galsaza.action.unifiedsearch.source.iheartradio.IHeartRadioSearch
import com.galsaza.action.unifiedsearch.source.localmusic.LocalMusicSearch
import com.galsaza.action.unifiedsearch.source.rhapsody.RhapsodySearch
import com.galsaza.action.unifiedsearch.source.qobuz.QobuzSearch
import com.galsaza.action.unifiedsearch.source.vtuner.VTunerSearch
import com.galsaza.action.unifiedsearch.converter.LocalMusicConverter
import com.galsaza.view.pagesmsccontent.LoadingFragment
import com.galsaza.view.pagesmsccontent.mymusic.nas.util.NasSourceUtil
import com.galsaza.view.pagesmsccontent.search.adapter.SearchResultAdapter
import com.galsaza.view.pagesmsccontent.search.model.SearchItem
import com.galsaza.view.pagesmsccontent.search.utils.SearchSourceInfo
import com.galsaza.view.pagesmsccontent.search.viewModel.SearchViewModel
import com.zentalia.lpmsamazonmusicui.view.AmazonPlayPopup
import com.zentalia.lpmsdeezerui.view.DeezerMenuPopup
import com.zentalia.lpmssoundcloudui.view.SoundCloudMenuPopup
import com.zentalia.lpmstidalui.view.TidalMenuPopup

/**
 * Subclasses supply the layout to inflate and must implement loadData; they may override
 * onMediaInfoChanged. The inflated view is cached in rootView, so coming back to this fragment
 * from the back stack reuses the same view tree instead of inflating a new one.
 */
abstract class SearchBaseFragment(@LayoutRes private val layoutResId: Int) : LoadingFragment() {
    protected var rootView: View? = null
        private set
    /**
     * Time of the last accepted tap in playSearchItem, in epoch milliseconds; starting at 0 means
     * the first tap always passes the 500 ms check.
     */
    private var lastClickTime = 0L

    /**
     * Keeps initView and loadData to the first onViewCreated, to match the cached rootView;
     * without it, every return from the back stack would rebuild the view and reload the data.
     */
    private var viewInitialized = false
    /**
     * Assigned in onCreate from the activity's ViewModelProvider, so all search fragments in one
     * activity share a single instance; reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: SearchViewModel

    /**
     * Main-looper handler created on first use; onStop removes every callback still queued on it.
     */
    protected val handler by lazy { Handler(Looper.getMainLooper()) }
    val hostFragment: Fragment get() = FragmentHelper.getRootFragment(this)

    @SuppressLint("NotifyDataSetChanged")
    fun refreshAdapter(resultAdapter: SearchResultAdapter) {
        // Posting defers the full refresh to the main thread, so callers on other threads can use
        // this, and a refresh still queued when the fragment stops is discarded.
        handler.post { resultAdapter.notifyDataSetChanged() }
    }

    /**
     * Opens the per-source action menu for a search item rather than starting playback. A null
     * source returns at once. In each branch, an item or header that is not the type that source
     * expects returns without showing anything. Only the Tidal branch uses pos.
     */
    fun playSearchItem(item: SearchItem, pos: Int) {
        // Ignore repeated taps within 500 ms
        if (System.currentTimeMillis() - lastClickTime <= 500)
            return
        // The time is recorded only for accepted taps. Example: a tap at 1000 is accepted, a tap
        // at 1400 is ignored (400 ≤ 500) and leaves the stamp at 1000, and a tap at 1600 is
        // accepted (600 > 500).
        lastClickTime = System.currentTimeMillis()
        // Throws IllegalStateException when the fragment is not attached, which stops the method
        // before any popup is built.
        requireActivity()
        val playItem = item.playItem
        val playHeader = item.playHeader
        when (item.source ?: return) {
            "qobuz" -> {
                if (playItem !is QobuzPlayItem) return
                // Wraps the single Qobuz track in a one-item list carrying the current Qobuz
                // account and a header titled with the track name, which is the form
                // QobuzMorePopup takes.
                val playList = LPPlayMusicList().apply {
                    account = QobuzApi.getAccount()
                    header = LPPlayHeader().apply {
                        headTitle = playItem.trackName
                        mediaSource = "Qobuz"
                        headType = 5
                    }
                    list = ArrayList<LPPlayItem>().apply { add(playItem) }
                }
                QobuzMorePopup.show(playList, hostFragment)
            }
            "deezer" -> {
                if (playItem !is DeezerPlayItem) return
                val playList = item.covert2LPPlayMusicList()
                ItemActionSheet.show(hostFragment, playList)
            }
            "vTuner" -> {
                if (playItem !is VtuenrPlayItem) return
                VTunerMorePopup.show(hostFragment, (playItem as VtuenrPlayItem).covert2VTunerItem())
            }
            "Tidal" -> {
                if (playItem !is TidalPlayItem || playHeader !is TidalHeader) return
                TidalMenuPopup.show(hostFragment, playHeader, playItem, pos)
            }
            "Spotify" -> {
                if (playItem is SpotifyPlayItem) {
                    // no action for Spotify items
                }
            }
            "TuneIn" -> {
                if (playItem !is TuneInPlayItem || playHeader !is TuneInHeader) return
                CompletionCounter.playWithTitle(hostFragment, playItem.subTitle, playItem, playHeader )
            }
            "sound_cloud" -> {
                if (playItem !is SoundCloudPlayItem || playHeader !is SoundCloudHeader) return
                SoundCloudMenuPopup.show(hostFragment, item.covert2LPPlayMusicList())
            }
            "amazon_music", "amazon_music_my_music" -> {
                if (playItem !is AmazonPlayItem || playHeader !is AmazonPlayHeader) return
                AmazonPlayPopup.show(hostFragment, AmazonMusicManager.getInstance().buildPlayList(playHeader, playItem, false))
            }
            "deezer2" -> {
                if (playItem !is LPDeezerPlayItem || playHeader !is LPDeezerHeader) return
                DeezerMenuPopup.show(hostFragment, item.covert2LPPlayMusicList() )
            }
            "iHeartRadio" -> {
                if (playItem !is LPiHeartPlayItem) return
                IHeartMorePopup.show(hostFragment, playItem)
            }
            "Nas" -> {
                // Unlike the other branches, the Nas item is passed on without any type check.
                NasMorePopup.show(playItem, hostFragment)
            }
            "local_music" -> {
                // Local music becomes a one-item list, converted and set as album info starting at
                // index 0. Favourite is turned on, delete is turned off and the favourite option
                // is set, all before showDlg is called with this fragment's view.
                val playList = LPPlayMusicList()
                playList.list = listOf(playItem)
                setAlbumInfos(LocalMusicConverter.convert(playList), 0)
                setWiiMFavorite(true)
                setDelOption(false)
                setFavoriteOption()
                showDlg(view)
            }
        }
    }

    /**
     * Plays a stored ContentBean. It is first converted to a play list. If the bean's source
     * account does not match the logged-in one, ChangeAccountPopup is shown with that list and
     * nothing plays. Otherwise the list's first item, its header and its index (0 when absent) go
     * to a branch chosen by the bean's source name. These names differ from the SearchItem keys
     * that playSearchResult uses, for example "Prime" here against "amazon_music" there.
     */
    protected fun playContentBean(contentBean: ContentBean) {
        hideKeyboard()
        val act = requireActivity()

        //Converter contentBean to LPPlayMusicList
        val baseLPPlayMusicList = ContentBeanConverter.convert(contentBean)
        // The conversion can give null. Item, header and account are then null and index is 0, so
        // the typed branches skip playback while the untyped ones receive nulls.
        val lpPlayMusicList = baseLPPlayMusicList?.toLPPLayMusicList()

        // Source account does not match: show the account popup instead
        if (!MusicServiceLogin.isSourceAccountMatch(contentBean)) {
            ChangeAccountPopup.show(view, lpPlayMusicList, hostFragment, 0, false, null)
            return
        }

        // A null source becomes the empty string, which matches no branch, so nothing plays but
        // the source report below still runs.
        val sourceName = contentBean.source ?: ""
        val index = lpPlayMusicList?.index ?: 0
        val lpPlayItem = lpPlayMusicList?.list?.firstOrNull()
        val lpPlayHeader = lpPlayMusicList?.header

        when (sourceName) {
            "Prime" -> {
                //播放amazon音乐
                if (lpPlayItem is AmazonPlayItem && lpPlayHeader is AmazonPlayHeader)
                    AmazonPlayHelper.play(lpPlayItem, null, lpPlayHeader, hostFragment)
            }
            "SoundCloud" -> {
                //播放soundcloud音乐
                if (lpPlayItem is SoundCloudPlayItem && lpPlayHeader is SoundCloudHeader)
                    SoundCloudPlayHelper.play(lpPlayItem, lpPlayHeader, hostFragment)
            }
            "Deezer2" -> {
                //播放deezer音乐
                if (lpPlayItem is LPDeezerPlayItem && lpPlayHeader is LPDeezerHeader)
                    DeezerPlayHelper.play(lpPlayItem, null, lpPlayHeader, hostFragment)
            }
            "newTuneIn" -> {
                //播放 Tunein 音乐
                if (lpPlayItem is TuneInPlayItem && lpPlayHeader is TuneInHeader)
                    CompletionCounter.play(lpPlayItem, lpPlayHeader, hostFragment)
            }
            "Tidal" -> {
                //播放 Tidal 音乐
                if (lpPlayItem is TidalPlayItem && lpPlayHeader is TidalHeader)
                    TidalPageHelper.openItem(lpPlayItem, lpPlayHeader, hostFragment)
            }
            "ZentaliaSpotify" -> {
                //播放 Spotify音乐
                if (lpPlayItem is SpotifyPlayItem && lpPlayHeader is SpotifyHeader) {
                    // no action for Spotify items
                }
            }
            "iHeartRadio" -> {
                //Search IHR result play
                IHeartRadioSearch.instance.play(act, lpPlayItem)
            }
            "vTuner" -> {
                //Search Vtuner result play
                VTunerSearch.instance.play(act, lpPlayHeader, lpPlayMusicList?.account, lpPlayItem)
            }
            "Deezer" -> {
                //Search Deezer result play
                DeezerSearch.instance.play(lpPlayHeader, lpPlayMusicList?.account, lpPlayItem, index, hostFragment)
            }
            "Qobuz" -> {
                //Search Qobuz result play
                QobuzSearch.instance.play(lpPlayHeader, lpPlayMusicList?.account, lpPlayItem, index, hostFragment)
            }
            // The one branch keyed by a shared constant rather than a string literal.
            SourceNames.LOCAL_MUSIC -> {
                //Search Local music result play
                LocalMusicSearch.instance.play(lpPlayMusicList, index, hostFragment)
            }
            "UPnPServer" -> {
                //Search Nas result play
                NasSourceUtil.onListItemClick(lpPlayMusicList, lpPlayItem, this)
            }
            "Rhapsody" -> {
                //Search Rhapsody result play
                RhapsodySearch.instance.play(lpPlayHeader, lpPlayItem, hostFragment)
            }
            "Pandora2" -> {
                if (lpPlayItem is LPPandoraPlayItem)
                    // The cast repeats the type already established by the check above.
                    PandoraStations.playStation(lpPlayItem as LPPandoraPlayItem, this)
            }
        }
        // Runs after the when block whatever branch matched, including none, so the source title
        // is reported even when no playback started.
        AppContext.reportSource(SearchSourceInfo.findTitleForSource(sourceName))
    }

    /**
     * Starts playback for a tapped search result, following the same pattern as playContentBean.
     * It uses the item's own account and list, skips the account check, passes pos as the start
     * index to Deezer and Qobuz, and always starts local music at 0 on a list converted from the
     * item.
     */
    fun playSearchResult(item: SearchItem, pos: Int) {
        hideKeyboard()
        val act = requireActivity()
        val sourceName = item.source ?: ""
        val lpPlayItem = item.playItem
        val lpPlayHeader = item.playHeader

        when (sourceName) {
            "amazon_music", "amazon_music_my_music" -> {
                //播放amazon音乐
                if (lpPlayItem is AmazonPlayItem && lpPlayHeader is AmazonPlayHeader)
                    AmazonPlayHelper.play(lpPlayItem, null, lpPlayHeader, hostFragment)
            }
            "sound_cloud" -> {
                //播放soundcloud音乐
                if (lpPlayItem is SoundCloudPlayItem && lpPlayHeader is SoundCloudHeader)
                    SoundCloudPlayHelper.play(lpPlayItem, lpPlayHeader, hostFragment)
            }
            "deezer" -> {
                //播放deezer音乐
                DeezerSearch.instance.play(lpPlayHeader, item.lpAccount, lpPlayItem, pos, hostFragment)
            }
            "TuneIn" -> {
                //播放 Tunein 音乐
                if (lpPlayItem is TuneInPlayItem && lpPlayHeader is TuneInHeader)
                    CompletionCounter.play(lpPlayItem, lpPlayHeader, hostFragment)
            }
            "Tidal" -> {
                //播放 Tidal 音乐
                if (lpPlayItem is TidalPlayItem && lpPlayHeader is TidalHeader)
                    TidalPageHelper.openItem(lpPlayItem, lpPlayHeader, hostFragment)
            }
            "Spotify" -> {
                //播放 Spotify音乐
                if (lpPlayItem is SpotifyPlayItem && lpPlayHeader is SpotifyHeader) {
                    // no action for Spotify items
                }
            }
            "iHeartRadio" -> {
                //Search IHR result play
                IHeartRadioSearch.instance.play(act, lpPlayItem)
            }
            "vTuner" -> {
                //Search Vtuner result play
                VTunerSearch.instance.play(act, lpPlayHeader, item.lpAccount, lpPlayItem)
            }
            "qobuz" -> {
                //Search Qobuz result play
                QobuzSearch.instance.play(lpPlayHeader, item.lpAccount, lpPlayItem, pos, hostFragment)
            }
            "Nas" -> {
                //Search Nas result play
                NasSourceUtil.onListItemClick(item.musicList, lpPlayItem, this)
            }
            "napster" -> {
                //Search Rhapsody result play
                RhapsodySearch.instance.play(lpPlayHeader, lpPlayItem, hostFragment)
            }
            "Pandora" -> {
                if (lpPlayItem is LPPandoraPlayItem)
                    PandoraStations.playStation(lpPlayItem as LPPandoraPlayItem, this)
            }
            "deezer2" -> {
                if (lpPlayItem is LPDeezerPlayItem && lpPlayHeader is LPDeezerHeader)
                    DeezerPlayHelper.play(lpPlayItem, null, lpPlayHeader, hostFragment)
            }
            "local_music" ->{
                //Search Local music result play
                LocalMusicSearch.instance.play(item.covert2LPPlayMusicList(), 0, hostFragment)
            }
        }
        // Reported whether or not a branch started playback; an empty source gives the title
        // lookup an empty string.
        AppContext.reportSource(SearchSourceInfo.findTitleForSource(sourceName))
    }

    /**
     * Notification types that always trigger a refresh when the observer is active.
     */
    val notificationTypes = arrayOf(LPNotificationType.TRACK_SOURCE_CHANGED, LPNotificationType.META_DATA_CHANGED)
    /**
     * Player states for which a transport change may trigger a refresh of local-music results.
     */
    val playbackStates = arrayOf("PLAYING", "TRANSITIONING")
    /**
     * Values of viewModel.searchType for which the observer reacts at all; they are also checked
     * in onStart.
     */
    val searchTypes = arrayOf(5, 4)

    // Refreshes the results when the device's media info changes
    private val mediaInfoObserver = object : LPDeviceMediaInfoObservable {
        // Hidden fragments and search types outside searchTypes are ignored. A track-source or
        // metadata change always refreshes. A transport change refreshes only when the player is
        // PLAYING or TRANSITIONING and the current source title maps to "local_music". Any other
        // notification type is ignored.
        override fun updateMediaInfo(notification: LPNotification) {
            if (!isVisible) return
            if (!searchTypes.contains(viewModel.searchType)) return

            if (notificationTypes.contains(notification.type)) {
                onMediaInfoChanged()
            } else if (notification.type == LPNotificationType.TRANSPORT_STATE_CHANGED && playbackStates.contains(AppContext.currentPlayState)) {
                val sourceTitle = AppContext.currentSourceTitle
                val sourceFrom = SearchSourceInfo.getSourceForTitle(sourceTitle)
                if (sourceFrom == "local_music") {
                    onMediaInfoChanged()
                }
            }
        }
    }

    /**
     * Refresh hook for subclasses; the default does nothing, so the observer and onStart have no
     * effect unless it is overridden.
     */
    open fun onMediaInfoChanged() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so the view model outlives this fragment and is shared with the
        // other search fragments.
        viewModel = ViewModelProvider(requireActivity())[SearchViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Only the first call inflates. Later calls detach the cached view from its old parent,
        // because a View can have only one parent and adding it again would throw
        // IllegalStateException.
        if (rootView == null) {
            val view = inflater.inflate(layoutResId, container, false)
            // A LinearLayout or SwipeRefreshLayout root is wrapped in a full-size FrameLayout
            // built on the application context; any other root is used as it is.
            if (view is LinearLayout || view is SwipeRefreshLayout) {
                rootView = FrameLayout(AppContext.appContext).apply {
                    layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                    addView(view)
                }
            } else {
                rootView = view
            }
        } else {
            (rootView?.parent as? ViewGroup)?.removeView(rootView)
        }
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Only these two subclasses register the observer, so other search fragments never get
        // media updates. The refresh on start picks up changes that arrived while the fragment was
        // stopped, when the search type matches.
        when (this) {
            is SearchResultFragment, is FragSearchAllResult -> {
                LPDeviceObserverManager.getInstance().register(mediaInfoObserver)
                if (searchTypes.contains(viewModel.searchType)) {
                    onMediaInfoChanged()
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        hideKeyboard()
        // Passing null removes every queued callback, so adapter refreshes posted before stopping
        // never run.
        handler.removeCallbacksAndMessages(null)
        LPDeviceObserverManager.getInstance().unregister(mediaInfoObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (viewInitialized) return
        viewInitialized = true
        initView()
        loadData()
    }

    abstract fun loadData()

    /**
     * rootView!! throws NullPointerException if this runs before onCreateView has set the view,
     * for example from playContentBean before the view exists.
     */
    protected fun hideKeyboard() {
        val manager = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager?
        manager?.hideSoftInputFromWindow(rootView!!.windowToken, 0)
    }

    /**
     * Toggles the keyboard only when the input method manager reports itself active; it shows
     * implicitly and hides unless it was forced open.
     */
    protected fun toggleKeyboard() {
        val manager = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (manager != null && manager.isActive)
            manager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    protected fun popFragment() {
        // Pops the back stack of the manager that holds this fragment, not its child manager.
        parentFragmentManager.popBackStack()
    }
}
