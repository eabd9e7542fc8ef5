/*
 * Runs a Deezer search screen: a row of up to six category radio buttons, a text box, a result
 * list and a search-history list. loadData fills the categories through bindPlayList. Typing only
 * stores a trimmed, URL-encoded query. A search starts on the keyboard search action or a category
 * change. performSearch and loadTrackResults build the request URL and send it through
 * DeezerManager. Replies that are still current reach showResults, which replaces or appends items
 * and keeps the next-page URL for load-more. UI changes are posted to mainHandler, and the
 * refreshing, loadingMore and requestSerial fields tie requests to their replies.
 */
package com.zentalia.lpmsdeezerui.page

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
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
import com.lib.app.AppContext
import com.garlemex.session.DeezerManager
import com.zentalia.deezer.callback.RetryCallback
import com.garlemex.res.DeezerLayouts
import com.lib.deezerui.DeezerStrings
import com.garlemex.res.DeezerViewIds
import com.garlemex.ui.adapter.PlaylistAdapter
import com.garlemex.ui.search.DeezerSearchHistory
import com.lib.deezerui.listener.PlayItemClickListener
import com.common.util.KeyboardUtils2
import com.zentalia.baseui.FragmentHelper
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.observer.LPNotification
import com.zentalia.lpmdpkit.observer.LPNotificationType
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmsdeezer.bean.DeezerResult
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem
import com.zentalia.lpmsdeezerui.view.DeezerSearchHistoryFootView
import com.zentalia.lpmsdeezerui.view.DeezerSearchHistoryHeaderView
import com.zentalia.lpmsrecyclerview.LPRecyclerView
import com.zentalia.lpmsrecyclerview.adapter.LPRecyclerViewAdapter
import com.zentalia.lpmsrecyclerview.listener.OnLoadMoreListener
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

open class FragDeezerSearch : FragDeezerBase() {

    /**
     * Trimmed, URL-encoded text from the box, or an empty string after clearing; performSearch
     * does nothing while it is empty.
     */
    private var searchQuery: String? = null
    /**
     * Next-page URL from the last reply's LPDeezerHeader. showResults resets it to null on every
     * reply, and when it is null or empty, load-more stops and is disabled.
     */
    private var nextPageUrl: String? = null

    /**
     * Category list given to bindPlayList; selectTrackById indexes into it by radio-button
     * position.
     */
    private var currentPlayList: LPPlayMusicList? = null
    /**
     * Category whose track URL template is used for requests. bindPlayList sets it to item 0, and
     * the radio group changes it.
     */
    private var selectedItem: LPDeezerPlayItem? = null

    /**
     * True while a request is outstanding. It is cleared by showResults, or at once when load-more
     * finds no next page.
     */
    private var refreshing = false
    /**
     * Chosen by the caller before loadTrackResults. When true, the request uses nextPageUrl and
     * showResults appends instead of replacing; performSearch sets it back to false.
     */
    private var loadingMore = false
    /**
     * Increases by one per request sent; each callback compares its captured value so only the
     * newest reply is applied.
     */
    private var requestSerial = 0

    /**
     * In this code it is read only as the message code in mainHandler; no request here passes it.
     */
    private val pageSize = 20

    // A message whose code equals pageSize starts a search.
    private val mainHandler = object : Handler(Looper.getMainLooper()) {
        // The runnables posted by bindPlayList, showResults, refreshHistory and updateMediaInfo
        // also run on this main-looper handler, in the order they were posted.
        override fun handleMessage(msg: Message) {
            if (msg.what == pageSize) {
                performSearch()
            }
        }
    }

    private var headerView: View? = null
    private var backButton: View? = null
    private var searchInput: EditText? = null
    private var clearButton: View? = null
    private var emptyView: View? = null
    private var trackRadioGroup: RadioGroup? = null
    private var radioTrack0: RadioButton? = null
    private var radioTrack1: RadioButton? = null
    private var radioTrack2: RadioButton? = null
    private var radioTrack3: RadioButton? = null
    private var radioTrack4: RadioButton? = null
    private var radioTrack5: RadioButton? = null

    private var historyLabelView: View? = null

    private var historyAdapter: PlaylistAdapter? = null
    private var historyWrapperAdapter: LPRecyclerViewAdapter? = null
    private var historyFootView: View? = null
    private var historyList: LPRecyclerView? = null

    private var normalAdapter: PlaylistAdapter? = null
    private var normalWrapperAdapter: LPRecyclerViewAdapter? = null
    private var resultList: LPRecyclerView? = null

    override fun getLayoutId(): Int {
        return DeezerLayouts.fragDeezerSearch
    }

    /**
     * The categories are bound first, then the text box takes focus. The soft keyboard is
     * requested only if the input manager exists and reports itself active.
     */
    override fun loadData() {
        bindPlayList(DeezerManager.buildSearchMusicList())
        searchInput?.requestFocus()
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE)
        if (imm != null && imm is InputMethodManager) {
            if (imm.isActive) {
                imm.showSoftInput(searchInput, 0)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initListener() {
        // The keyboard is hidden before the fragment is popped, so it does not stay open over the
        // previous screen.
        backButton?.setOnClickListener {
            KeyboardUtils2.hideKeyboard(activity)
            FragmentHelper.popBackStack(this)
        }

        // Returning true consumes the search action. Any other editor action returns false and
        // keeps its default handling.
        searchInput?.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch()
                return@OnEditorActionListener true
            } else {
                return@OnEditorActionListener false
            }
        })

        // Typing only toggles the clear button and updates searchQuery; it never sends a request
        // by itself.
        searchInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                setClearButtonHidden(s.length == 0)
            }

            override fun afterTextChanged(s: Editable) {
                applySearchText(s.toString())
            }
        })

        // Both flags are set before loading, so loadTrackResults takes the next-page branch and
        // performSearch's loading view is skipped.
        resultList?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                loadingMore = true
                refreshing = true
                loadTrackResults(selectedItem)
            }
        })

        // A category change disables load-more and empties the list before searching. With an
        // empty query, performSearch returns early and the list stays empty.
        trackRadioGroup?.setOnCheckedChangeListener { group, checkedId ->
            selectTrackById(checkedId)
            resultList?.setLoadMoreEnabled(false)
            normalAdapter?.setItems(null)
            normalWrapperAdapter?.notifyDataSetChanged()
            resultList?.setAdapter(normalWrapperAdapter)
            performSearch()
        }

        // Setting empty text goes through the TextWatcher, which hides this button and clears the
        // query and results.
        clearButton?.setOnClickListener {
            searchInput?.setText("")
        }

        // The footer clears the stored history, then redraws the list so the empty state shows.
        historyFootView?.setOnClickListener {
            DeezerSearchHistory.clearHistory()
            refreshHistory()
        }

        // One listener is shared by both lists. Scroll state 1 hides the keyboard, and every other
        // callback is empty.
        val lScrollListener = object : LPRecyclerView.LScrollListener {
            override fun onScrolled(firstVisible: Int, lastVisible: Int) {
            }

            override fun onScrollStateChanged(scrollState: Int) {
                if (scrollState == 1) {
                    KeyboardUtils2.hideKeyboard(activity)
                }
            }

            override fun onScrollUp() {
            }

            override fun onScrollDown() {
            }
        }

        resultList?.setLScrollListener(lScrollListener)
        historyList?.setLScrollListener(lScrollListener)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initView() {
        // The history list gets its own adapter wrapped with a header and a clear-history footer.
        // Pull-to-refresh is off.
        historyList = rootView.findViewById<LPRecyclerView>(DeezerViewIds.historyList)
        historyAdapter = PlaylistAdapter(PlayItemClickListener(this))
        if (historyAdapter != null) {
            historyAdapter!!.setCategory("Search History")
        }
        historyWrapperAdapter = LPRecyclerViewAdapter(historyAdapter)
        historyList?.setLayoutManager(LinearLayoutManager(context))
        historyList?.setAdapter(historyWrapperAdapter)

        val historyHeader = DeezerSearchHistoryHeaderView(AppContext.context)
        historyWrapperAdapter?.addHeaderView(historyHeader)

        historyFootView = DeezerSearchHistoryFootView(AppContext.context)
        historyWrapperAdapter?.addFooterView(historyFootView)

        historyList?.setPullRefreshEnabled(false)

        backButton = rootView.findViewById(DeezerViewIds.back)
        searchInput = rootView.findViewById<EditText>(DeezerViewIds.searchInput)
        clearButton = rootView.findViewById(DeezerViewIds.searchClear)
        historyLabelView = rootView.findViewById(DeezerViewIds.historyLabel)
        headerView = rootView.findViewById(DeezerViewIds.header)
        trackRadioGroup = rootView.findViewById<RadioGroup>(DeezerViewIds.trackRadioGroup)
        radioTrack0 = rootView.findViewById<RadioButton>(DeezerViewIds.radioTrack0)
        radioTrack1 = rootView.findViewById<RadioButton>(DeezerViewIds.radioTrack1)
        radioTrack2 = rootView.findViewById<RadioButton>(DeezerViewIds.radioTrack2)
        radioTrack3 = rootView.findViewById<RadioButton>(DeezerViewIds.radioTrack3)
        radioTrack4 = rootView.findViewById<RadioButton>(DeezerViewIds.radioTrack4)
        radioTrack5 = rootView.findViewById<RadioButton>(DeezerViewIds.radioTrack5)
        emptyView = rootView.findViewById(DeezerViewIds.emptyView)
        resultList = rootView.findViewById<LPRecyclerView>(DeezerViewIds.resultList)

        // The tip view is passed to the base class, so later showTip calls here use it.
        val mTipText_ = rootView.findViewById<TextView>(DeezerViewIds.tipText)
        setTipView(mTipText_)

        normalAdapter = PlaylistAdapter(PlayItemClickListener(this))
        if (normalAdapter != null) {
            normalAdapter!!.setCategory("Normal List")
        }
        normalWrapperAdapter = LPRecyclerViewAdapter(normalAdapter)
        resultList?.setLayoutManager(LinearLayoutManager(AppContext.context))
        resultList?.setAdapter(normalWrapperAdapter)
        // Load-more starts disabled. Only showResults turns it on, when a reply carries a
        // next-page URL.
        resultList?.setLoadMoreEnabled(false)
        resultList?.setPullRefreshEnabled(false)
        // The fragment is registered with DeezerSearchHistory, then refreshHistory draws the
        // initial empty-query state.
        DeezerSearchHistory.bindFragment(this)
        refreshHistory()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun updateMediaInfo(notification: LPNotification) {
        if (notification.getType() == LPNotificationType.CURRENT_QUEUE_CHANGED) {
            if ("Deezer2".equals(AppContext.currentSource, ignoreCase = true)) {
                mainHandler.post(Runnable { normalWrapperAdapter?.notifyDataSetChanged() })
            }
        } else if (notification.getType() == LPNotificationType.TRACK_SOURCE_CHANGED || notification.getType() == LPNotificationType.META_DATA_CHANGED) {
            mainHandler.post(Runnable { normalWrapperAdapter?.notifyDataSetChanged() })
        }
    }

    // Maps the checked radio button to its position in the search category list.
    private fun selectTrackById(id: Int) {
        // Any id other than radioTrack1 to radioTrack5 leaves position 0, so an unknown id selects
        // the first category. For example, radioTrack3's id gives position 3 and currentPlayList's
        // item 3.
        var position = 0
        if (id != radioTrack0?.id) {
            if (id == radioTrack1?.id) {
                position = 1
            } else if (id == radioTrack2?.id) {
                position = 2
            } else if (id == radioTrack3?.id) {
                position = 3
            } else if (id == radioTrack4?.id) {
                position = 4
            } else if (id == radioTrack5?.id) {
                position = 5
            }
        }
        var item: LPPlayItem? = null
        if (currentPlayList != null) {
            val list = currentPlayList!!.getList()
            if (list != null) {
                item = list.get(position)
            }
        }
        selectedItem = item as LPDeezerPlayItem?
    }

    private fun loadTrackResults(selectedItem: LPDeezerPlayItem?) {
        // The category's track URL is a format template, and searchQuery is substituted into it.
        // With no selected category, the template is an empty string.
        val track = selectedItem?.getTrackUrl() ?: ""
        var requestUrl: String? = String.format(track, searchQuery)
        // In load-more mode, the formatted URL is replaced by nextPageUrl. With no next page, it
        // ends the refresh with the current item count and sends nothing.
        if (loadingMore) {
            if (nextPageUrl.isNullOrEmpty()) {
                refreshing = false
                resultList?.refreshComplete(normalAdapter?.getItemCount() ?: 0)
                return
            }
            requestUrl = nextPageUrl
        }
        if (requestUrl != null) {
            // The serial is captured before the call, and the callbacks compare it with the field;
            // a later request raises the field.
            val serial = ++requestSerial
            DeezerManager.requestData(requestUrl, object : RetryCallback() {
                override fun onError(exc_: Exception?) {
                    // The captured selectedItem and request serial are compared with the current
                    // fields. If the user has switched category or sent a newer request since this
                    // one went out, this late reply is dropped so it cannot overwrite the new list.
                    if (selectedItem != this@FragDeezerSearch.selectedItem || serial != requestSerial) {
                        return
                    }
                    showResults(null)
                }

                override fun onResult(body_: String?) {
                    if (selectedItem != this@FragDeezerSearch.selectedItem || serial != requestSerial) {
                        return
                    }
                    // The body is parsed into DeezerResult and turned into a list for the category
                    // and URL used. The header's search type is set from DeezerManager.isLoggedIn.
                    val deezerResult: DeezerResult? = JsonUtils.fromJson(body_, DeezerResult::class.java)
                    if (deezerResult != null) {
                        val lpPlayMusicList = deezerResult.getLPPlayMusicList(selectedItem, requestUrl)
                        if (lpPlayMusicList != null) {
                            val header: LPPlayHeader? = lpPlayMusicList.getHeader()
                            if (header != null) {
                                header.setSearchType(DeezerManager.isLoggedIn)
                            }
                            showResults(listOf(lpPlayMusicList))
                            return
                        }
                    }
                    // A body that fails to parse or gives no list is handled like an error, so
                    // showResults receives null.
                    onError(Exception(body_))
                }
            })
        }
    }

    /**
     * An empty or null text becomes an empty string; otherwise the text is trimmed and UTF-8
     * URL-encoded. For example, "  rock and roll " becomes "rock+and+roll".
     */
    private fun applySearchText(text_: String?) {
        if (TextUtils.isEmpty(text_)) {
            searchQuery = ""
        } else {
            searchQuery = text_!!.trim()
        }
        // refreshHistory only posts its work, so it reads searchQuery after the encoding below.
        refreshHistory()
        // A non-empty query returns here and keeps the current results. Only an empty query falls
        // through to clear the result list.
        if (!TextUtils.isEmpty(searchQuery)) {
            try {
                searchQuery = URLEncoder.encode(searchQuery, "utf-8")
                return
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                return
            }
        }
        resultList?.setAdapter(normalWrapperAdapter)
        normalAdapter?.setItems(null)
        normalWrapperAdapter?.notifyDataSetChanged()
    }

    /**
     * currentPlayList is set at once, but labels and selectedItem are set later on the main
     * handler. Only items 0 to 5 get a button, and any further items are ignored. Item 0 becomes
     * the selected category. Buttons for missing items keep the visibility the layout gives them.
     */
    private fun bindPlayList(playMusicList: LPPlayMusicList?) {
        currentPlayList = playMusicList
        mainHandler.post(Runnable {
            if (playMusicList != null) {
                val list = playMusicList.getList()
                if (list != null) {
                    for (i in list.indices) {
                        val item = list.get(i)
                        if (i != 0) {
                            if (i != 1) {
                                if (i != 2) {
                                    if (i != 3) {
                                        if (i != 4) {
                                            if (i == 5) {
                                                radioTrack5?.setVisibility(View.VISIBLE)
                                                radioTrack5?.setText(item.getTrackName())
                                            }
                                        } else {
                                            radioTrack4?.setVisibility(View.VISIBLE)
                                            radioTrack4?.setText(item.getTrackName())
                                        }
                                    } else {
                                        radioTrack3?.setVisibility(View.VISIBLE)
                                        radioTrack3?.setText(item.getTrackName())
                                    }
                                } else {
                                    radioTrack2?.setVisibility(View.VISIBLE)
                                    radioTrack2?.setText(item.getTrackName())
                                }
                            } else {
                                radioTrack1?.setVisibility(View.VISIBLE)
                                radioTrack1?.setText(item.getTrackName())
                            }
                        } else {
                            radioTrack0?.setVisibility(View.VISIBLE)
                            radioTrack0?.setText(item.getTrackName())
                            selectedItem = item as LPDeezerPlayItem?
                        }
                    }
                }
            }
        })
    }

    /**
     * When a request is already in flight, the loading view is not shown again. The new request
     * still gets a higher serial, so the older reply is dropped.
     */
    private fun performSearch() {
        if (TextUtils.isEmpty(searchQuery)) {
            return
        }
        showTip(false, "")
        resultList?.requestLayout()
        KeyboardUtils2.hideKeyboard(activity)
        historyList?.setVisibility(View.GONE)
        emptyView?.setVisibility(View.GONE)
        // Both branches reset loadingMore, so a search always replaces the list from the first
        // page.
        if (refreshing) {
            loadingMore = false
            loadTrackResults(selectedItem)
        } else {
            showLoadingView()
            loadingMore = false
            refreshing = true
            loadTrackResults(selectedItem)
        }
    }

    private fun setClearButtonHidden(hide_: Boolean) {
        val clearButton_ = clearButton
        // 8 and 0 are View.GONE and View.VISIBLE.
        clearButton_?.setVisibility(if (hide_) 8 else 0)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun showResults(playMusicList: List<LPPlayMusicList>?) {
        mainHandler.post(Runnable {
            refreshing = false
            dismissLoadingView()
            resultList?.refreshComplete(normalAdapter?.getItemCount() ?: 0)
            nextPageUrl = null
            // Only the first list's header is checked for a next page, and only when it is an
            // LPDeezerHeader.
            if (playMusicList != null && !playMusicList.isEmpty()) {
                val lPPlayMusicList: LPPlayMusicList? = playMusicList.firstOrNull()
                if (lPPlayMusicList != null) {
                    val header = lPPlayMusicList.getHeader()
                    if (header is LPDeezerHeader) {
                        nextPageUrl = header.getNext()
                    }
                }
            }
            // Load-more appends just the first list, while a fresh search replaces the list with
            // all of them. After an error, null is passed to whichever of the two is used.
            if (loadingMore) {
                normalAdapter?.appendItems(playMusicList?.firstOrNull())
            } else {
                normalAdapter?.setItems(playMusicList)
            }
            resultList?.setLoadMoreEnabled(!nextPageUrl.isNullOrEmpty())
            normalWrapperAdapter?.notifyDataSetChanged()
            // The no-result tip shows only when the list is empty and a query is set; otherwise
            // the tip is hidden.
            showTip(normalAdapter?.getItemCount() == 0 && !searchQuery.isNullOrEmpty(), AppContext.getString(DeezerStrings.searchNoResult))
        })
    }

    /**
     * Posted to the main handler. With a query, the history is hidden, the label is shown, and the
     * empty view shows only if there are no results. Without a query, the tip is hidden and
     * history shows when DeezerSearchHistory returns a non-null list, even an empty one.
     * Otherwise, the label and the empty view show.
     */
    fun refreshHistory() {
        mainHandler.post(Runnable {
            if (!TextUtils.isEmpty(searchQuery)) {
                val count = normalAdapter?.getItemCount() ?: 0
                if (count > 0) {
                    emptyView?.setVisibility(View.GONE)
                } else {
                    emptyView?.setVisibility(View.VISIBLE)
                }
                historyLabelView?.setVisibility(View.VISIBLE)
                historyList?.setVisibility(View.GONE)
                return@Runnable
            }
            showTip(false, "")
            val historyList_ = DeezerSearchHistory.getHistoryPlayLists()
            if (historyList_ != null) {
                historyLabelView?.setVisibility(View.GONE)
                emptyView?.setVisibility(View.GONE)
                historyList?.setVisibility(View.VISIBLE)
                historyAdapter?.setItems(historyList_)
                historyWrapperAdapter?.notifyDataSetChanged()
            } else {
                historyLabelView?.setVisibility(View.VISIBLE)
                emptyView?.setVisibility(View.VISIBLE)
                historyList?.setVisibility(View.GONE)
            }
        })
    }
}
