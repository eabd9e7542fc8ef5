/*
 * Runs a Pandora search screen: typed text is trimmed into `query`, and only the keyboard's search
 * action sends it to `PandoraApi`. The returned holder is kept in `searchResult`, and the checked
 * radio button picks which single list from it is shown. Two recycler views share the screen.
 * `suggestionList` shows the search result, while `resultView` shows saved search history with a
 * header and a clear-history footer. Every view change is posted to `mainHandler`, and a reply is
 * stored only if `query` still equals the text it was requested for. `bindListeners` attaches to
 * fields that `initViews` assigns, so a listener is only set on a view that `initViews` has
 * already found.
 */
package com.zentalia.lpmspandoraui.page

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.zentalia.baseui.FragmentHelper
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsrecyclerview.LPRecyclerView
import com.zentalia.lpmsrecyclerview.adapter.WrapperAdapter
import com.zentalia.lpmspandora.bean.PandoraMusicListHolder
import com.zentalia.view.LPMSSearchHistoryFootView
import com.zentalia.view.LPMSSearchHistoryHeaderView
import com.lib.app.AppContext
import com.prirovio.api.PandoraApi
import com.prirovio.api.callback.PandoraInfoCallback
import com.vifa.home.R
import com.prirovio.ui.adapter.PlaylistAdapter
import com.ralvonex.pandoraui.util.SearchHistory
import com.common.util.KeyboardUtils2

open class FragmentPandoraSearch : FragmentPandoraBase() {
    /**
     * All view updates go through this main-looper handler, so `PandoraApi` callbacks can touch
     * views whatever thread they arrive on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private var emptyView: View? = null
    /**
     * Bound to `R.id.result_list` and fed by `suggestionAdapter`, so this list shows search
     * results, not suggestions.
     */
    private var suggestionList: LPRecyclerView? = null
    /**
     * Bound to `R.id.history_list` and fed by `resultAdapter`, so this list shows search history,
     * not results.
     */
    private var resultView: LPRecyclerView? = null
    private var historyContainer: View? = null

    private var suggestionAdapter: PlaylistAdapter? = null
    private var suggestionWrapperAdapter: WrapperAdapter? = null
    private var resultAdapter: PlaylistAdapter? = null
    private var resultWrapperAdapter: WrapperAdapter? = null
    private var historyFootView: View? = null

    private var backButton: View? = null

    private var searchInput: EditText? = null
    private var clearButton: View? = null
    private var filterGroup: RadioGroup? = null
    private var artistsButton: RadioButton? = null
    private var tracksButton: RadioButton? = null
    private var genreButton: RadioButton? = null

    /**
     * Always trimmed by `setQuery`, and an empty string means there is nothing to search.
     */
    private var query: String = ""

    // Search type codes: 3 = artists, 5 = tracks, 4 = genre stations
    private var searchType = 3
    /**
     * Holder from the last successful search for the current query; it is null before any search,
     * after a failure, or once the query is cleared.
     */
    private var searchResult: PandoraMusicListHolder? = null

    /**
     * Maps a checked radio button id to a type code, and any id that matches no button, null
     * included, falls back to 3. For example, the tracks button's id gives 5.
     */
    private fun applySearchType(integer: Int?) {
        var type = 3
        if (integer == artistsButton?.id) {
            type = 3
        } else if (integer == tracksButton?.id) {
            type = 5
        } else if (integer == genreButton?.id) {
            type = 4
        }
        searchType = type
    }

    private fun fetchSearchResult() {
        if (!TextUtils.isEmpty(query)) {
            // Captures the query at request time so that a late reply for older text is not stored
            // over the current state.
            val requested = query
            PandoraApi.instance.search(query, object : PandoraInfoCallback {

                override fun onSuccess(result: PandoraMusicListHolder?) {
                    mainHandler.post {
                        // If "ab" was typed after "a" was searched, the reply for "a" is dropped.
                        // `refreshResults(true)` still runs so the loading view is dismissed.
                        if (requested == query) {
                            searchResult = result
                        }
                        refreshResults(true)
                    }
                }

                override fun onError(error: Exception?) {
                    mainHandler.post {
                        if (requested == query) {
                            searchResult = null
                        }
                        refreshResults(true)
                    }
                }
            })
        } else {
            // With no query, only the loading view is dismissed and the list is redrawn from the
            // current `searchResult`.
            refreshResults(true)
        }
    }

    /**
     * Runs on every text change. Clearing the text also drops the old result and redraws the list
     * without touching the loading view.
     */
    private fun setQuery(query: String?) {
        this.query = query?.trim() ?: ""
        if (this.query.isEmpty()) {
            searchResult = null
            refreshResults(false)
        }
        refreshViews()
    }

    /**
     * Posted again, so it runs after the current main-thread work. The empty hint appears only
     * when nothing was found and the history container is hidden.
     */
    private fun postEmptyState(isEmpty: Boolean) {
        mainHandler.post {
            if (isEmpty && historyContainer?.visibility == View.GONE) {
                showEmptyHint(true, AppContext.getString(R.string.pandora_search_empty))
            } else {
                showEmptyHint(false, "")
            }
        }
    }

    /**
     * The loading view shown here is dismissed only by `refreshResults(true)`, which
     * `fetchSearchResult` reaches on success, on error and on an empty query.
     */
    private fun performSearch() {
        if (TextUtils.isEmpty(query)) {
            return
        }

        showEmptyHint(false, "")
        suggestionList?.requestLayout()
        KeyboardUtils2.hideKeyboard(activity)
        resultView?.visibility = View.GONE
        historyContainer?.visibility = View.GONE
        showLoadingView()
        fetchSearchResult()
    }

    /**
     * A true argument hides the button, so it is hidden exactly when the input is empty.
     */
    private fun setClearButtonVisible(invisible: Boolean) {
        clearButton?.visibility = if (invisible) View.GONE else View.VISIBLE
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshResults(dismissLoading: Boolean) {
        mainHandler.post {
            if (dismissLoading) {
                dismissLoadingView()
                suggestionList?.refreshComplete(0)
            }

            suggestionAdapter?.apply {
                var listHolders = mutableListOf<LPPlayMusicList>()
                val musicListItem = searchResult?.getMusicListByType(searchType)
                musicListItem?.apply {
                    listHolders.add(this)
                }

                setData(listHolders)
            }
            suggestionWrapperAdapter?.notifyDataSetChanged()

            // If `suggestionAdapter` is null, then `null == 0` is false, so no empty hint is
            // shown.
            val isEmpty = suggestionAdapter?.itemCount == 0
            postEmptyState(isEmpty)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshViews() {
        mainHandler.post {
            if (!TextUtils.isEmpty(query)) {
                if (searchResult == null) {
                    historyContainer?.visibility = View.VISIBLE
                } else {
                    historyContainer?.visibility = View.GONE
                }

                emptyView?.visibility = View.VISIBLE
                resultView?.visibility = View.GONE
            } else {
                // Hides the empty-search hint, since an empty query is not a search with no
                // results.
                postEmptyState(false)
                val item = SearchHistory.instance.toPlayList()
                if (item != null) {
                    historyContainer?.visibility = View.GONE
                    emptyView?.visibility = View.GONE
                    resultView?.visibility = View.VISIBLE
                    resultAdapter?.setData(listOf(item))
                    resultWrapperAdapter?.notifyDataSetChanged()
                } else {
                    emptyView?.visibility = View.VISIBLE
                    historyContainer?.visibility = View.VISIBLE
                    resultView?.visibility = View.GONE
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.lpmspandoraui_fragment_search;
    }

    /**
     * Puts focus on the input and opens the soft keyboard only when the input method manager
     * reports itself active.
     */
    override fun bindData() {
        searchInput?.requestFocus()
        var imm: InputMethodManager? = null
        activity?.run {
            val obj = getSystemService(Context.INPUT_METHOD_SERVICE)
            if (obj != null && obj is InputMethodManager) {
                imm = obj
            }
        }

        if (imm?.isActive == true) {
            imm?.showSoftInput(searchInput, 0)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initViews() {
        // History list: its items can be removed, and it has a header plus a footer kept in
        // `historyFootView` for the clear action.
        resultView = rootView.findViewById(R.id.history_list)
        resultAdapter = PlaylistAdapter(this)
        resultAdapter?.setRemovable(true)
        resultWrapperAdapter = WrapperAdapter(resultAdapter)
        resultView?.apply {
            layoutManager = LinearLayoutManager(this@FragmentPandoraSearch.context)
            adapter = resultWrapperAdapter
        }
        resultWrapperAdapter?.apply {
            addHeaderView(LPMSSearchHistoryHeaderView(AppContext.context))
            historyFootView = LPMSSearchHistoryFootView(AppContext.context)
            addFooterView(historyFootView)
        }

        resultView?.setPullRefreshEnabled(false)

        backButton = rootView.findViewById(R.id.back_button)

        searchInput = rootView.findViewById(R.id.search_input)
        clearButton = rootView.findViewById(R.id.clear_button)
        emptyView = rootView.findViewById(R.id.empty_view)

        filterGroup = rootView.findViewById(R.id.type_group)
        artistsButton = rootView.findViewById(R.id.artists_button)
        tracksButton = rootView.findViewById(R.id.tracks_button)
        genreButton = rootView.findViewById(R.id.genre_stations_button)

        historyContainer = rootView.findViewById(R.id.history_container)
        suggestionList = rootView.findViewById(R.id.result_list)
        bindTitleView(rootView.findViewById<TextView>(R.id.title_view))

        suggestionAdapter = PlaylistAdapter(this)
        suggestionWrapperAdapter = WrapperAdapter(suggestionAdapter)
        suggestionList?.apply {
            layoutManager = LinearLayoutManager(AppContext.context)
            adapter = suggestionWrapperAdapter
        }

        suggestionList?.apply {
            setLoadMoreEnabled(false)
            setPullRefreshEnabled(false)
        }

        artistsButton?.text = "Artists"
        tracksButton?.text = "Tracks"
        genreButton?.text = "GenreStations"

        // Sets the starting type directly, because checking the button here installs no listener
        // that would call `applySearchType`.
        artistsButton?.apply {
            applySearchType(id)
            filterGroup?.check(id)
        }

        // History is initialised before `refreshViews` reads it through `toPlayList`.
        SearchHistory.instance.init(this)
        refreshViews()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun bindListeners() {
        backButton?.setOnClickListener {
            KeyboardUtils2.hideKeyboard(activity)
            FragmentHelper.popBackStack(this)
        }

        searchInput?.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    performSearch()
                    true
                }
                else -> {
                    false
                }
            }
        })

        searchInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Keeps the clear button hidden while the input is empty.
                setClearButtonVisible(s?.length == 0)
            }

            override fun afterTextChanged(s: Editable?) {
                // Only updates state on each keystroke; a network search starts only from the IME
                // search action.
                setQuery(s?.toString())
            }
        })


        // Re-filters the stored `searchResult` for the new type without sending a new request.
        filterGroup?.setOnCheckedChangeListener { _, checkedId ->
            applySearchType(checkedId)
            refreshResults(false)
        }

        clearButton?.setOnClickListener {
            // Setting empty text fires the text watcher, which clears `query` and `searchResult`
            // and hides this button.
            searchInput?.setText("")
        }

        // Clearing history and then calling `refreshViews` switches the empty-query screen to the
        // empty view and history container.
        historyFootView?.setOnClickListener {
            SearchHistory.instance.clear()
            refreshViews()
        }

        // One listener instance is shared by both lists, so starting a scroll in either list
        // closes the keyboard.
        val scrollListener: LPRecyclerView.LScrollListener = object : LPRecyclerView.LScrollListener {
            override fun onScrollDown() {

            }

            override fun onScrollStateChanged(state: Int) {
                if (state == 1) {
                    KeyboardUtils2.hideKeyboard(activity)
                }
            }

            override fun onScrollUp() {
            }

            override fun onScrolled(deltaX: Int, deltaY: Int) {
            }
        }
        suggestionList?.setLScrollListener(scrollListener)
        resultView?.setLScrollListener(scrollListener)
    }
}
