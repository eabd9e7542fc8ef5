/*
 * Runs a search screen for the Qobuz music source. As the user types, each change of the input
 * waits 500 ms before a search runs, and only the last change fires. QobuzApi.search returns a
 * SearchMainItem that is kept in a SearchResult. The radio group chooses which category of that
 * result the result list shows. When the keyword is empty, the screen shows search history or a
 * tips view instead. All view updates are posted to one main-looper handler, so they run in the
 * order they were queued.
 */
package com.galsaza.view.pagesmsccontent.qobuz.search

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.lib.app.AppContext
import com.common.util.KeyboardUtils2
import com.zentalia.baseui.FragmentHelper
import com.zentalia.lpmsrecyclerview.LPRecyclerView
import com.zentalia.lpmsrecyclerview.listener.OnLoadMoreListener
import com.zentalia.lpmsrecyclerview.wrapper.HeaderFooterAdapter
import com.zentalia.view.LPMSSearchHistoryFootView
import com.zentalia.view.LPMSSearchHistoryHeaderView
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.account.MusicSourceAccount
import com.galsaza.action.qobuz.QobuzApi
import com.galsaza.model.menuslide.MessageMenuObject
import com.galsaza.model.menuslide.MessageMenuType
import com.galsaza.model.qobuz.QobuzBaseItem
import com.galsaza.model.qobuz.search.SearchMainItem
import com.galsaza.model.qobuz.search.SearchResult
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase
import com.galsaza.view.pagesmsccontent.qobuz.history.SearchHistory
import java.util.Observable

class FragQobuzSearch : FragQobuzBase(), View.OnTouchListener {

    private var backButton: View? = null
    private var searchInput: EditText? = null
    private var clearButton: View? = null
    private var emptyText: TextView? = null
    private var searchTipsView: View? = null
    private var searchTips: TextView? = null
    private var resultContainer: View? = null
    private var radioGroup: RadioGroup? = null
    private var radioTop: RadioButton? = null
    private var radioArtists: RadioButton? = null
    private var radioAlbums: RadioButton? = null
    private var radioTracks: RadioButton? = null
    private var radioPlaylists: RadioButton? = null
    private var resultRecycler: LPRecyclerView? = null
    private var resultAdapter: QobuzSearchAdapter? = null
    private var resultWrapperAdapter: HeaderFooterAdapter? = null
    private var historyRecycler: LPRecyclerView? = null
    private var historyAdapter: QobuzSearchAdapter? = null
    private var historyWrapperAdapter: HeaderFooterAdapter? = null
    private var historyFootView: View? = null

    /**
     * True only while the current request is a next-page request. It makes loadSearchResults use
     * the shown item count as the offset and add to searchResult instead of replacing it.
     */
    private var loadMoreActive = false
    /**
     * Set when a fresh search is started from the handler and cleared in refreshResultList. While
     * it is set, onLoadMore does nothing and a repeated search message skips the loading view.
     */
    private var searchPending = false

    private var searchKeyword: String? = null
    /**
     * Holds the whole response for the current keyword across all categories. Switching tabs only
     * re-reads it with a different searchType. A null value means there is no result yet, which
     * keeps the tips view visible in refreshSearchViews.
     */
    private var searchResult: SearchResult? = null
    /**
     * Category code passed to SearchResult.getData and loadMoreEnable. It always comes from
     * searchTypeFromId, so 3 matches that method's fallback.
     */
    private var searchType = 3

    private val searchMessageId = 0x21
    /**
     * Any code that sends searchMessageId is debounced through this handler. Because it uses the
     * main looper, the callbacks it posts also run after earlier queued view work.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == searchMessageId) {
                // The keyword is read when the message fires, not when it was sent. If the input
                // was cleared during the delay, nothing is searched.
                if (TextUtils.isEmpty(searchKeyword)) return
                // If a search is already pending, it is run again for the newest keyword without
                // restarting the loading view. Otherwise a fresh first-page search begins, so any
                // load-more state is dropped.
                if (searchPending) {
                    doSearch()
                } else {
                    showLoadingView()
                    searchPending = true
                    loadMoreActive = false
                    doSearch()
                }
            }
        }
    }

    private val scrollListener = object : LPRecyclerView.LScrollListener {
        override fun onScrollUp() {}

        override fun onScrolled(dx: Int, dy: Int) {}

        override fun onScrollStateChanged(state: Int) {
            // Hide the keyboard once the user starts dragging the list
            if (state == 1) {
                KeyboardUtils2.hideSoftKeyboard(activity)
            }
        }

        override fun onScrollDown() {}
    }

    // ===lifecycle===
    override fun initView() {
        backButton = cview.findViewById(R.id.qobuz_header_back)
        searchInput = cview.findViewById(R.id.qobuz_search_ed)
        clearButton = cview.findViewById(R.id.qobuz_search_del)
        emptyText = cview.findViewById(R.id.empty_dec)
        searchTipsView = cview.findViewById(R.id.qobuz_search_tips)
        searchTips = cview.findViewById(R.id.vsearch_tips)
        resultContainer = cview.findViewById(R.id.qobuz_search_result_container)
        radioGroup = cview.findViewById(R.id.qobuz_radio_group)
        radioTop = cview.findViewById(R.id.qobuz_radio_one)
        radioArtists = cview.findViewById(R.id.qobuz_radio_two)
        radioAlbums = cview.findViewById(R.id.qobuz_radio_three)
        radioTracks = cview.findViewById(R.id.qobuz_radio_four)
        radioPlaylists = cview.findViewById(R.id.qobuz_radio_five)

        // Result recycler
        resultRecycler = cview.findViewById(R.id.frag_qobuz_search_result_rv)
        resultAdapter = QobuzSearchAdapter(this, false)
        resultWrapperAdapter = HeaderFooterAdapter(resultAdapter)
        resultRecycler?.setLayoutManager(LinearLayoutManager(AppContext.appContext))
        resultRecycler?.setAdapter(resultWrapperAdapter)
        resultRecycler?.setPullRefreshEnabled(false)

        // History recycler
        historyRecycler = cview.findViewById(R.id.frag_qobuz_search_history_rv)
        historyAdapter = QobuzSearchAdapter(this, true)
        historyWrapperAdapter = HeaderFooterAdapter(historyAdapter)
        historyRecycler?.setLayoutManager(LinearLayoutManager(context))
        historyRecycler?.setAdapter(historyWrapperAdapter)
        historyWrapperAdapter?.addHeaderView(LPMSSearchHistoryHeaderView(AppContext.appContext))
        historyFootView = LPMSSearchHistoryFootView(AppContext.appContext)
        historyWrapperAdapter?.addFooterView(historyFootView)
        historyRecycler?.setPullRefreshEnabled(false)

        // Localized texts
        searchTips?.text = SkinUtils.getString("search_Find_your_favorite_music")
        radioTop?.text = SkinUtils.getString("Top")
        radioArtists?.text = SkinUtils.getString("qobuz_Artists")
        radioAlbums?.text = SkinUtils.getString("qobuz_Albums")
        radioTracks?.text = SkinUtils.getString("qobuz_Tracks")
        radioPlaylists?.text = SkinUtils.getString("qobuz_Playlists")

        // Default selection
        if (MusicSourceAccount.instance.isServiceVersionSupported("1.2")) {
            radioTop?.let {
                val checkId = it.id
                searchType = searchTypeFromId(checkId)
                radioGroup?.check(checkId)
            }
        } else {
            radioTop?.visibility = View.GONE
            radioArtists?.let {
                val checkId = it.id
                searchType = searchTypeFromId(checkId)
                radioGroup?.check(checkId)
            }
        }

        // Registers this fragment with the history singleton. This matches the observer-style
        // update method below.
        SearchHistory.instance.attach(this)
        initPageView(cview)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.requestLayout()
        // Returning true from onTouch consumes every touch on the root view, so touches do not
        // reach whatever lies beneath this fragment.
        view.setOnTouchListener(this)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun bindSlots() {
        backButton?.setOnClickListener {
            KeyboardUtils2.hideSoftKeyboard(activity)
            // Pops the parent fragment when this one is nested, or this fragment otherwise.
            FragmentHelper.popBackStack(parentFragment ?: this)
        }

        searchInput?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!TextUtils.isEmpty(searchKeyword)) {
                    KeyboardUtils2.hideSoftKeyboard(activity)
                    scheduleSearch(1)
                }
                true
            } else {
                false
            }
        }

        searchInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                setClearButtonHidden(s.isEmpty())
            }
            override fun afterTextChanged(s: Editable) {
                // All text changes pass through handleSearchText, which also handles the clear
                // button's setText("").
                handleSearchText(s.toString())
            }
        })

        resultRecycler?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // Load-more is a continuation: loadMoreActive makes loadSearchResults use the
                // current item count as its offset and append to searchResult instead of replacing
                // it. It waits while a fresh search is scheduled or in flight.
                if (searchPending || handler.hasMessages(searchMessageId)) return
                searchPending = false
                loadMoreActive = true
                doSearch()
            }
        })

        // A tab change makes no network request. It re-renders the cached searchResult for the new
        // category, and because searchFinished is false, the loading view is left as it is.
        radioGroup?.setOnCheckedChangeListener { _, checkedId ->
            searchType = searchTypeFromId(checkedId)
            refreshResultList(false)
        }

        clearButton?.setOnClickListener {
            searchInput?.setText("")
        }

        historyFootView?.setOnClickListener {
            // After the history is cleared, refreshSearchViews finds no history and falls back to
            // the tips view.
            SearchHistory.instance.clear()
            refreshSearchViews()
        }

        resultRecycler?.setLScrollListener(scrollListener)
        historyRecycler?.setLScrollListener(scrollListener)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun update(observable: Observable?, data: Any?) {
        super.update(observable, data)
        if (data is MessageMenuObject) {
            if (data.type == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                // The notify is posted so it runs after view work already queued on the handler.
                handler.post {
                    resultWrapperAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onAnimationFinished() {
        // Waits 100 ms after the transition animation before focusing the input and raising the
        // keyboard.
        handler.postDelayed({ focusSearchInput() }, 100)
    }

    fun focusSearchInput() {
        refreshSearchViews()
        searchInput?.requestFocus()
        val activity = getActivity()
        if (activity != null) {
            val service = activity.getSystemService(Context.INPUT_METHOD_SERVICE)
            if (service != null && service is InputMethodManager) {
                // The keyboard is only requested when the input method manager reports it is
                // active.
                if (service.isActive) {
                    service.showSoftInput(searchInput, 0)
                }
            }
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean = true

    @SuppressLint("NotifyDataSetChanged")
    fun refreshSearchViews() {
        handler.post {
            if (!TextUtils.isEmpty(searchKeyword)) {
                if (searchResult == null) {
                    searchTipsView?.visibility = View.VISIBLE
                } else {
                    searchTipsView?.visibility = View.GONE
                }
                resultContainer?.visibility = View.VISIBLE
                historyRecycler?.visibility = View.GONE
                return@post
            }
            showEmptyState(false)

            val history = SearchHistory.instance.history
            if (history != null && history.isNotEmpty()) {
                searchTipsView?.visibility = View.GONE
                resultContainer?.visibility = View.GONE
                historyRecycler?.visibility = View.VISIBLE
                historyAdapter?.setItems(history)
                historyWrapperAdapter?.notifyDataSetChanged()
            } else {
                resultContainer?.visibility = View.VISIBLE
                searchTipsView?.visibility = View.VISIBLE
                historyRecycler?.visibility = View.GONE
            }
        }
    }

    private fun showEmptyState(isEmpty: Boolean) {
        handler.post {
            // Shows "no results" only when the tips view is hidden, so the two never appear
            // together. It is posted, so it reads visibility after the view changes queued before
            // it.
            if (isEmpty && searchTipsView?.visibility == View.GONE) {
                emptyText?.text = SkinUtils.getString("qobuz_No_Results")
                emptyText?.visibility = View.VISIBLE
            } else {
                emptyText?.visibility = View.GONE
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshResultList(searchFinished: Boolean) {
        handler.post {
            searchPending = false
            if (searchFinished) {
                dismissLoadingView()
                resultRecycler?.refreshComplete(0)
            }

            resultAdapter?.setItems(searchResult?.getData(searchType))
            resultRecycler?.setLoadMoreEnabled(searchResult?.loadMoreEnable(searchType) ?: false)
            resultWrapperAdapter?.notifyDataSetChanged()

            // The count comes from the inner adapter, so header and footer views of the wrapper
            // are not counted.
            val empty = ((resultAdapter?.itemCount) ?: 0) <= 0
            showEmptyState(empty)
        }
    }

    // ===search===
    private fun doSearch() {
        if (TextUtils.isEmpty(searchKeyword)) return
        showEmptyState(false)
        resultRecycler?.requestLayout()
        // Hides history and tips right away so the result list is in view while the request runs.
        historyRecycler?.visibility = View.GONE
        searchTipsView?.visibility = View.GONE
        loadSearchResults(searchKeyword)
    }

    private fun loadSearchResults(keyword: String?) {
        // Pages follow the items already shown. For example, with 50 items listed, a load-more
        // asks for offset 50 and size 50, while a fresh search always starts at 0.
        val offset = if (loadMoreActive) (resultAdapter?.itemCount ?: 0) else 0
        val size = 50
        QobuzApi.search(offset, size, keyword, object : QobuzApi.QobuzListCallback {
            override fun onError(e: Throwable, code: Int) {
                // A response for a keyword that is no longer in the input is dropped. This stops a
                // slow earlier request from overwriting newer results.
                if (!TextUtils.equals(searchKeyword, keyword)) return
                // A failed first-page search clears the old result, while a failed load-more keeps
                // the pages already shown.
                if (!loadMoreActive) {
                    searchResult = null
                }
                refreshResultList(true)
            }

            override fun onSuccess(list: MutableList<QobuzBaseItem>?) {
                if (!TextUtils.equals(searchKeyword, keyword)) return
                val first = list?.firstOrNull()
                // Only a leading SearchMainItem is used. Any other or empty response still ends
                // the loading through refreshResultList, leaving searchResult unchanged.
                if (first is SearchMainItem) {
                    if (loadMoreActive) {
                        searchResult?.addData(first)
                    } else {
                        val result = SearchResult()
                        result.setResult(first)
                        searchResult = result
                    }
                }
                refreshResultList(true)
            }
        })
    }

    private fun scheduleSearch(delayMillis: Long) {
        // Removing the queued message before sending again is what makes typing debounced.
        // Keystrokes 200 ms apart keep pushing the search back, and it fires 500 ms after the last
        // one.
        if (handler.hasMessages(searchMessageId)) {
            handler.removeMessages(searchMessageId)
        }
        handler.sendEmptyMessageDelayed(searchMessageId, delayMillis)
    }

    private fun handleSearchText(str: String?) {
        val text = str?.trim() ?: ""
        searchKeyword = text
        // Clearing the input drops the result at once and ends any loading, so the history or tips
        // state can show. The search still scheduled below returns early because the keyword is
        // empty.
        if (text.isEmpty()) {
            searchResult = null
            refreshResultList(true)
        }
        refreshSearchViews()
        scheduleSearch(500)
    }

    private fun setClearButtonHidden(hidden: Boolean) {
        clearButton?.visibility = if (hidden) View.GONE else View.VISIBLE
    }

    /**
     * Maps the checked radio id to a category code. Any id that does not match, including null or
     * a missing button, falls back to 3, the same code as Artists.
     */
    private fun searchTypeFromId(id: Int?): Int {
        return when (id) {
            radioTop?.id -> 0
            radioArtists?.id -> 3
            radioAlbums?.id -> 2
            radioTracks?.id -> 5
            radioPlaylists?.id -> 1
            else -> 3
        }
    }

    override fun getLayoutId(): Int = R.layout.frag_qobuz_search
}
