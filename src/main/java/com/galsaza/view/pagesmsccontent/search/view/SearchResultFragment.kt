/*
 * Runs a keyword search and shows the results in sections, each led by a header row.
 * startSearchRequest empties the list, drops the previous subscription and inserts each batch from
 * viewModel.startSearch() where its header sorts. Each batch therefore lands before the trailing
 * headers whose keys sort after its own. Timers on the shared handler hide the spinner and only
 * later re-enable the no-result view, so an empty list is not reported while batches may still
 * arrive. Taps go to the two listener classes, which use countItemsToHeader for in-section
 * indexes.
 */
package com.galsaza.view.pagesmsccontent.search.view

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.skin.SkinUtils
import com.styleables.ViewIdConstants
import com.vifa.home.R
import com.galsaza.view.pagesmsccontent.search.adapter.SearchResultAdapter
import com.galsaza.view.pagesmsccontent.search.model.SearchItem
import config.FeatureFlags
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale

class SearchResultFragment : SearchBaseFragment(R.layout.frag_search_result) {

    lateinit var resultAdapter: SearchResultAdapter

    private val disposables = CompositeDisposable()

    // New results go in front of the trailing section headers that sort after them.
    private fun List<SearchItem>.findHeaderInsertPosition(): Int {
        val locale = Locale.getDefault()
        // Sorting uses the first new item's headerPinyin, uppercased in the default locale, with
        // null treated as empty. The receiver must therefore not be empty.
        val curHeader = this[0].headerPinyin?.uppercase(locale) ?: ""
        var insertPosition = resultAdapter.data.size
        resultAdapter.data.filter {
            it.isHeader
        }.asReversed().takeWhile {
            curHeader < (it.headerPinyin?.uppercase(locale) ?: "")
        }.lastOrNull()?.let {
            insertPosition = resultAdapter.getItemPosition(it)
        }
        return insertPosition
    }

    // Index of the item inside its section, counted back to the section header.
    internal fun Int.countItemsToHeader(): Int {
        // Starts at -1 so the tapped row itself is not counted. For rows [H, a, b], position 2
        // returns 1. A header position returns -1, and with no header above, position p returns p.
        var cnt = -1
        for (i in this downTo 0) {
            val o = resultAdapter.getItemOrNull(i)
            if (o != null && o.isHeader) {
                break
            }
            cnt++
        }
        return cnt
    }

    private fun setupList() {
        resultAdapter = SearchResultAdapter(mutableListOf())
        resultAdapter.setOnItemChildClickListener(SearchResultChildClickListener(resultAdapter, this))
        resultAdapter.setOnItemClickListener(SearchResultItemClickListener(resultAdapter, this))
        val recycler = requireView().findViewById<RecyclerView>(ViewIdConstants.recyclerView)
        recycler.adapter = resultAdapter
        requireView().findViewById<RecyclerView>(ViewIdConstants.recyclerView).itemAnimator = null
        resultAdapter.setEmptyView(R.layout.layout_empty_adapter)
        resultAdapter.emptyLayout?.findViewById<TextView>(R.id.search_no_result)?.text =
            SkinUtils.getString("search_No_search_result")
        requireView().findViewById<SwipeRefreshLayout>(ViewIdConstants.refresh).isRefreshing = false
        // Users cannot pull to refresh; the spinner is driven from code only, and the listener
        // below fires only if the layout is enabled again.
        requireView().findViewById<SwipeRefreshLayout>(ViewIdConstants.refresh).isEnabled = false
        requireView().findViewById<SwipeRefreshLayout>(ViewIdConstants.refresh).setOnRefreshListener {
            startSearchRequest()
        }
    }

    override fun initView() {
        setupList()
    }

    fun startSearchRequest() {
        if (viewModel.searchKey.isEmpty()) {
            return
        }
        requireView().findViewById<SwipeRefreshLayout>(ViewIdConstants.refresh)!!.isRefreshing = true
        // The empty view is suppressed while the list is cleared, so "no result" does not flash
        // before any batch arrives.
        resultAdapter.isUseEmpty = false
        resultAdapter.setList(mutableListOf())
        // Disposes the previous search's subscription so its late batches cannot mix into the new
        // list.
        disposables.clear()
        disposables.add(viewModel.startSearch()
            .filter {
                // Batches arriving while the fragment is not visible are dropped, and they do not
                // reschedule the timers below.
                isVisible
            }.subscribe {
                if (it != null && it.isNotEmpty()) {
                    val pos = it.findHeaderInsertPosition()
                    resultAdapter.addData(pos, it)
                    requireView().findViewById<RecyclerView>(ViewIdConstants.recyclerView)
                        .scrollToPosition(0)
                }
                // Each batch cancels every pending callback on handler and reschedules both
                // timers, so only the last batch's timers run. The spinner stays 2000 ms if the
                // list is still empty and 500 ms otherwise, and the empty view returns 3200 ms
                // after that batch.
                val delay = if (resultAdapter.itemCount == 0) 2000L else 500L
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed({
                    view?.findViewById<SwipeRefreshLayout>(ViewIdConstants.refresh)?.isRefreshing =
                        false
                }, delay)
                handler.postDelayed({
                    resultAdapter.isUseEmpty = true
                    resultAdapter.notifyDataSetChanged()
                }, 3200L)
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes any running search so no further batch reaches the adapter after destruction.
        disposables.clear()
    }

    override fun loadData() {

    }

    override fun onResume() {
        super.onResume()
        updateAppLan()
        resultAdapter.notifyDataSetChanged()
    }

    override fun updateAppLan() {
        super.updateAppLan()
        if (FeatureFlags.refreshTextsOnLanguageChange) {
            resultAdapter.emptyLayout?.findViewById<TextView>(R.id.search_no_result)?.text =
                SkinUtils.getString("search_No_search_result")
        }
    }

    override fun onMediaInfoChanged() {
        refreshAdapter(resultAdapter)
    }

}
