/*
 * Runs a search page: text typed into the edit field becomes the trimmed keyword, and refreshViews
 * uses it to choose between the search history list and the result list. A search starts from the
 * keyboard's search action or a change of search type (doSearch), or from the result list's
 * load-more (requestSearch). Both paths go through SoundCloudManager.searchWithLimit, whose
 * callbacks feed onSearchResult. onSearchResult posts to the main handler to fill the adapter,
 * update paging and hide the loading view. The fields keyword, searchType, isLoadMore, isSearching
 * and pageIndex carry the search state between these steps, and bindListeners only hooks up views
 * already looked up in initViews.
 */
package com.zentalia.lpmssoundcloudui.page

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lib.app.AppContext
import com.soundcloud.api.SoundCloudManager
import com.media.soundcloud.callback.MusicListCallback
import com.vifa.home.R
import com.zentalia.radio.list.MusicListAdapter
import com.lpms.soundcloudui.handler.MusicItemHandler
import com.lpms.soundcloudui.history.SearchHistoryUtils
import com.common.util.KeyboardUtils2
import com.zentalia.baseui.FragmentHelper
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable
import com.zentalia.lpmdpkit.observer.LPNotification
import com.zentalia.lpmdpkit.observer.LPNotificationType
import com.zentalia.lpmsrecyclerview.LPRecyclerView
import com.zentalia.lpmsrecyclerview.adapter.LPRecyclerViewAdapter
import com.zentalia.lpmsrecyclerview.listener.OnLoadMoreListener
import com.zentalia.lpmssoundcloudui.view.SoundCloudSearchHistoryFootView
import com.zentalia.lpmssoundcloudui.view.SoundCloudSearchHistoryHeaderView

/**
 * Implements LPDeviceMediaInfoObservable so that updateMediaInfo can redraw the result rows when
 * playback queue, source or metadata notifications arrive.
 */
internal class FragSoundCloudSearch : FragSoundCloudBase(), LPDeviceMediaInfoObservable {
    // Message code that makes the handler run a search
    private val msgSearch: Int = 20
    private var backButton: View? = null
    private var searchEditText: EditText? = null
    private var placeholderView: View? = null
    private var clearButton: View? = null
    /**
     * Set to 1 after each fresh search and incremented after each load-more page. After a fresh
     * search the first load-more asks from offset 1 * 200 = 200, then pageIndex becomes 2 and the
     * next one asks from 400.
     */
    private var pageIndex: Int = 1
    private var typeRadioGroup: RadioGroup? = null
    private var radioDefault: RadioButton? = null
    private var radioAlbum: RadioButton? = null
    private var radioPlaylist: RadioButton? = null
    private var radioUser: RadioButton? = null
    private var resultList: LPRecyclerView? = null
    private var resultAdapter: MusicListAdapter? = null
    private var resultWrapperAdapter: LPRecyclerViewAdapter? = null
    /**
     * Chooses both the request offset and whether onSearchResult appends or replaces. Only the
     * load-more listener sets it to true, and doSearch always resets it to false.
     */
    private var isLoadMore: Boolean = false
    /**
     * True while a request is outstanding, so doSearch does not show the loading view a second
     * time. onSearchResult clears it.
     */
    private var isSearching: Boolean = false
    /**
     * Starts at the same code that updateSearchType gives the default radio button, and is
     * compared against the type captured by each request's callbacks.
     */
    private var searchType: Int = 5
    /**
     * Null before any typing, then the trimmed field text set by applyKeyword. Null or empty means
     * history mode in refreshViews and blocks doSearch.
     */
    private var keyword: String? = null

    private var historyList: LPRecyclerView? = null
    private var historyAdapter: MusicListAdapter? = null
    private var historyWrapperAdapter: LPRecyclerViewAdapter? = null
    /**
     * Search callbacks and refreshViews post their UI work here, so it runs on the main looper
     * whatever thread the callback arrives on.
     */
    private val mainHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if(msg.what == msgSearch) {
                doSearch()
            }
        }
    }
    private var historyFootView: View? = null
    private var emptyView: View? = null

    // Maps the checked radio button to the search type code; other ids keep the current type
    private fun updateSearchType(checkId: Int?) {
        // For example, checking the album button gives 2, and that value is then passed as the
        // type to searchWithLimit.
        searchType = when(checkId) {
            radioDefault?.id -> 5
            radioAlbum?.id -> 2
            radioPlaylist?.id -> 1
            radioUser?.id -> 3
            else -> searchType
        }
    }

    private fun doSearch() {
        // A blank keyword sends no request, so pressing search on an empty field does nothing.
        if(TextUtils.isEmpty(keyword)) {
            return
        }
        showEmptyHint(false, "")
        resultList?.requestLayout()
        KeyboardUtils2.hideKeyboard(activity)
        historyList?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        // Both branches reset isLoadMore, so doSearch always fetches from offset 0. When a request
        // is already running, a new one is still sent, but without showing the loading view again.
        if(isSearching) {
            isLoadMore = false
            requestSearch(searchType)
        } else {
            showLoadingView()
            isLoadMore = false
            isSearching = true
            requestSearch(searchType)
        }
    }

    // A load-more request starts at pageIndex * 200, a new search at 0; results for a stale type are dropped
    private fun requestSearch(type: Int) {
        SoundCloudManager.searchWithLimit(keyword, type, if(isLoadMore) pageIndex * 200 else 0,
            object : MusicListCallback {
                override fun onSuccess(list: LPPlayMusicList?) {
                    // The type is captured when the request is made. If the user switches from
                    // type 5 to album (2) before the reply arrives, searchType is 2 and the older
                    // reply is dropped instead of overwriting the new list.
                    if(searchType != type) {
                        return
                    }
                    onSearchResult(list)
                }

                override fun onError(e: Exception?) {
                    if(searchType != type) {
                        return
                    }
                    // An error goes through the same path as an empty reply: the loading view is
                    // dismissed, load-more is disabled and the empty hint may appear.
                    onSearchResult(null)
                }

            })
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun applyKeyword(text: String?) {
        // Any whitespace-only or empty text becomes "", never null, after the first edit.
        keyword = if(TextUtils.isEmpty(text)) "" else (text?.trim()?.toString() ?: "")
        refreshViews()
        // Clearing the keyword also empties the result adapter, so old results are gone before the
        // next search.
        if(TextUtils.isEmpty(keyword)) {
            resultList?.adapter = resultWrapperAdapter
            resultAdapter?.setData(null)
            resultWrapperAdapter?.notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun onSearchResult(musicList: LPPlayMusicList?) {
        mainHandler.post {
            isSearching = false
            // A load-more page is appended and the page counter advances. A fresh search replaces
            // the data with a one-element list holding musicList and resets pageIndex to 1.
            if(isLoadMore) {
                pageIndex++
                resultAdapter?.addData(musicList)
            } else {
                pageIndex = 1
                resultAdapter?.setData(mutableListOf(musicList))
            }
            // Paging stays on only while the last reply had tracks. A null or empty reply turns
            // load-more off.
            resultList?.setLoadMoreEnabled(musicList?.list?.isNotEmpty() == true)
            resultList?.refreshComplete(resultAdapter?.getItemCount() ?: 0)
            dismissLoadingView()
            resultWrapperAdapter?.notifyDataSetChanged()
            // The no-result hint appears only when the adapter is empty and a keyword is set, so
            // an empty history screen never shows it.
            showEmptyHint(resultAdapter?.getItemCount() == 0 && (keyword?.isNotEmpty() == true), AppContext.getString(R.string.search_no_result))
        }
    }

    private fun updateClearButton(isTextEmpty: Boolean) {
        clearButton?.visibility = if(isTextEmpty) View.GONE else View.VISIBLE
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_soundcloud_search
    }

    override fun showKeyboard() {
        searchEditText?.requestFocus()
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE)
        // The soft keyboard is requested only if the system service is an InputMethodManager and
        // reports itself active.
        if(imm is InputMethodManager) {
            if(imm.isActive) {
                imm.showSoftInput(searchEditText, 0)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun bindListeners() {
        backButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                KeyboardUtils2.hideKeyboard(activity)
                FragmentHelper.popBackStack(this@FragSoundCloudSearch)
            }
        })

        searchEditText?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the IME search action runs a search and consumes the event. Other actions
                // return false and fall through to default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch()
                    return true
                }
                return false
            }

        })

        searchEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                updateClearButton(s.length == 0)
            }

            override fun afterTextChanged(s: Editable) {
                // Every edit updates the keyword and the visible list but sends no request.
                // Searching needs the search action or a type change.
                applyKeyword(s.toString())
            }
        })

        resultList?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // Setting isLoadMore makes requestSearch use the offset pageIndex * 200 and makes
                // onSearchResult append rather than replace.
                isLoadMore = true
                isSearching = true
                requestSearch(searchType)
            }

        })

        typeRadioGroup?.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // Old results are cleared and load-more is disabled before doSearch queries the
                // new type from offset 0. With an empty keyword doSearch returns early and the
                // list stays empty.
                updateSearchType(checkedId)
                resultList?.setLoadMoreEnabled(false)
                resultAdapter?.setData(null)
                resultWrapperAdapter?.notifyDataSetChanged()
                resultList?.adapter = resultWrapperAdapter
                doSearch()
            }

        })

        clearButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Setting empty text fires the text watcher, so applyKeyword("") clears the
                // results and refreshViews switches to history mode.
                searchEditText?.setText("")
            }

        })

        historyFootView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // After the history is cleared, refreshViews reads SearchHistoryUtils again and
                // picks the history list or the placeholder from what it returns.
                SearchHistoryUtils.clear()
                refreshViews()
            }

        })

        // Both lists share one listener, so starting to drag either of them hides the keyboard.
        resultList?.setLScrollListener(scrollListener)
        historyList?.setLScrollListener(scrollListener)
    }

    private val scrollListener = object : LPRecyclerView.LScrollListener {
        override fun onScrollUp() {
        }

        override fun onScrollStateChanged(state: Int) {
            when(state) {
                RecyclerView.SCROLL_STATE_DRAGGING -> KeyboardUtils2.hideKeyboard(activity)
            }
        }

        override fun onScrollDown() {
        }

        override fun onScrolled(dx: Int, dy: Int) {
        }
    }

    override fun initViews() {
        historyList = rootView.findViewById(R.id.search_history_list)
        // The history adapter gets a header and a footer. The footer is kept in historyFootView so
        // that bindListeners can attach the clear-history click.
        historyAdapter = MusicListAdapter(MusicItemHandler(this), "Search History")
        historyWrapperAdapter = LPRecyclerViewAdapter(historyAdapter!!)
        historyList?.layoutManager = LinearLayoutManager(context)
        historyList?.adapter = historyWrapperAdapter
        historyWrapperAdapter?.addHeaderView(SoundCloudSearchHistoryHeaderView(AppContext.context))
        historyFootView = SoundCloudSearchHistoryFootView(AppContext.context)
        historyWrapperAdapter?.addFooterView(historyFootView)
        historyList?.setPullRefreshEnabled(false)

        backButton = rootView.findViewById(R.id.search_back)
        searchEditText = rootView.findViewById(R.id.search_edit)
        clearButton = rootView.findViewById(R.id.search_clear)
        placeholderView = rootView.findViewById(R.id.search_result_layout)
        typeRadioGroup = rootView.findViewById(R.id.search_type_group)
        radioDefault = rootView.findViewById(R.id.search_type_default)
        radioAlbum = rootView.findViewById(R.id.search_type_album)
        radioPlaylist = rootView.findViewById(R.id.search_type_playlist)
        radioUser = rootView.findViewById(R.id.search_type_user)
        radioDefault?.text = AppContext.getString(R.string.search_type_default)
        radioAlbum?.text = AppContext.getString(R.string.search_type_album)
        radioPlaylist?.text = AppContext.getString(R.string.search_type_playlist)
        radioUser?.text = AppContext.getString(R.string.search_type_user)
        emptyView = rootView.findViewById(R.id.search_empty)
        resultList = rootView.findViewById(R.id.search_result_list)
        bindEmptyHintView(rootView.findViewById<TextView>(R.id.search_empty_hint))
        // The default type is applied and its radio button checked, so the first search uses code
        // 5 unless the user picks another type.
        updateSearchType(radioDefault?.id)
        radioDefault?.id?.let {
            typeRadioGroup?.check(it)
        }

        resultAdapter = MusicListAdapter(MusicItemHandler(this), "Normal List")
        resultWrapperAdapter = LPRecyclerViewAdapter(resultAdapter!!)
        resultList?.layoutManager = LinearLayoutManager(context)
        resultList?.adapter = resultWrapperAdapter
        resultList?.setPullRefreshEnabled(false)
        SearchHistoryUtils.register(this)
        // The keyword is still null here, so the first refresh shows history mode.
        refreshViews()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun updateMediaInfo(notification: LPNotification) {
        if(notification.type == LPNotificationType.CURRENT_QUEUE_CHANGED) {
            // A queue change redraws only when the current source name is contained, ignoring
            // case, in "SoundCloud", such as "soundcloud".
            if("SoundCloud".contains(AppContext.currentSource, true)) {
                mainHandler.post {
                    resultWrapperAdapter?.notifyDataSetChanged()
                }
            }
        } else if(notification.type == LPNotificationType.TRACK_SOURCE_CHANGED || notification.type == LPNotificationType.META_DATA_CHANGED) {
            // Source and metadata changes always redraw the result rows, whatever the current
            // source.
            mainHandler.post {
                resultWrapperAdapter?.notifyDataSetChanged()
            }
        }
    }

    // Shows the results while a keyword is set, otherwise the search history if there is one
    @SuppressLint("NotifyDataSetChanged")
    fun refreshViews() {
        mainHandler.post {
            if(!TextUtils.isEmpty(keyword)) {
                // With a keyword, the empty view follows the adapter count, and the result
                // container is shown while the history list is hidden.
                if(resultAdapter?.itemCount ?: 0 > 0) {
                    emptyView?.visibility = View.GONE
                } else {
                    emptyView?.visibility = View.VISIBLE
                }
                placeholderView?.visibility = View.VISIBLE
                historyList?.visibility = View.GONE
            } else {
                showEmptyHint(false, "")
                val list = SearchHistoryUtils.getAll()
                // When history exists it replaces the result area. When getAll returns null, the
                // placeholder and empty view are shown instead.
                if(list != null) {
                    placeholderView?.visibility = View.GONE
                    placeholderView?.visibility = View.GONE
                    emptyView?.visibility = View.GONE
                    historyList?.visibility = View.VISIBLE
                    historyAdapter?.setData(list)
                    historyWrapperAdapter?.notifyDataSetChanged()
                } else {
                    placeholderView?.visibility = View.VISIBLE
                    emptyView?.visibility = View.VISIBLE
                    historyList?.visibility = View.GONE
                }
            }
        }
    }
}
