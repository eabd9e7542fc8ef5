/*
 * Shows the stored search history as a list with a recent-searches header, a clear-all footer and
 * an empty view, and plays or deletes entries on tap. setupList builds the adapter and feeds it
 * only through viewModel.historyList. Posting getSearchHistory() there, either at setup or on a
 * "reload" message from FavoriteObservable, runs the observer that refills the rows. Deletion goes
 * to SearchHistoryRemoveListener and playback to playContentBean, while language and media changes
 * repaint the existing rows.
 */
package com.galsaza.view.pagesmsccontent.search.view

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.common.util.KeyboardUtils2
import com.zentalia.lpmsdbkit.bean.ContentBean
import com.skin.SkinUtils
import com.styleables.ViewIdConstants
import com.vifa.home.R
import com.galsaza.view.pagesmsccontent.menu_favorite.FavoriteObservable
import com.galsaza.view.pagesmsccontent.search.adapter.SearchHistoryAdapter
import config.FeatureFlags
import java.util.Observable
import java.util.Observer

class SearchHistoryFragment : SearchBaseFragment(R.layout.frag_search_history), Observer {
    /**
     * Assigned in setupList, which initView calls. update, updateAppLan and onMediaInfoChanged all
     * read it, so any of them running before initView would throw.
     */
    lateinit var adapter: SearchHistoryAdapter
    override fun loadData() {

    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setupList() {
        // This same list object goes to the adapter and is refilled in place by the history
        // observer below; the observer never hands the adapter a new list.
        val data = mutableListOf<ContentBean>()
        adapter = SearchHistoryAdapter(data)
        val viewGroup = rootView as ViewGroup
        val head = layoutInflater.inflate(
            R.layout.search_adapter_head,
            viewGroup,
            false
        )
        viewModel.historyList.observe(this, object : androidx.lifecycle.Observer<List<ContentBean>> {
            override fun onChanged(list: List<ContentBean>) {
                data.clear()
                data.addAll(list)
                if (data.isNotEmpty()) {
                    // The footer is inflated only when none is attached, so repeated non-empty
                    // emissions do not stack extra clear buttons.
                    if (!adapter.hasFooterLayout()) {
                        val foot = layoutInflater.inflate(
                            R.layout.search_adapter_foot,
                            viewGroup,
                            false
                        )
                        foot.findViewById<Button>(R.id.bt_clear).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View?) {
                                // Clears the stored history and empties the rows at once. The
                                // footer itself is removed only when historyList next delivers an
                                // empty list.
                                viewModel.clearSearchHistory()
                                adapter.setList(mutableListOf<ContentBean>())
                            }
                        })
                        adapter.addFooterView(foot)
                        val button = foot.findViewById<Button>(R.id.bt_clear)
                        button?.text = SkinUtils.getString("search_Clear_recent_searches")
                    }
                } else {
                    adapter.removeAllFooterView()
                }
                adapter.notifyDataSetChanged()
            }
        })
        val recycler = requireView().findViewById<RecyclerView>(ViewIdConstants.recyclerView)
        recycler.adapter = adapter
        adapter.setEmptyView(R.layout.layout_search_empty)
        adapter.emptyLayout?.findViewById<TextView>(R.id.search_msg)?.text =
            SkinUtils.getString("search_Find_your_favorite_music")
        adapter.emptyLayout?.findViewById<TextView>(R.id.search_msg_2)?.text =
            SkinUtils.getString("search_Search_for_song__playlist__artist__album__station_or_podcast_")
        adapter.addHeaderView(head)
        head.findViewById<TextView>(R.id.search_history_recent_searches)?.text =
            SkinUtils.getString("search_Recent_searches")
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val contentBean = this@SearchHistoryFragment.adapter.getItem(position)
                playContentBean(contentBean)
            }
        })
        adapter.addChildClickViewIds(R.id.iv_delete)
        adapter.setOnItemChildClickListener(SearchHistoryRemoveListener(adapter, this, head))
        // Starts the first load: posting the stored history runs the observer registered above,
        // which fills the rows and adds the footer when there are entries.
        viewModel.historyList.postValue(viewModel.getSearchHistory())
    }

    override fun initView() {
        setupList()
        FavoriteObservable.getInstance().addObserver(this)

    }

    // initView runs once per instance (SearchBaseFragment.onViewCreated), so the observer is
    // removed when the fragment itself is destroyed, not with its view.
    override fun onDestroy() {
        FavoriteObservable.getInstance().deleteObserver(this)
        super.onDestroy()
    }


    override fun onResume() {
        super.onResume()
        // Re-applies the localized empty-view texts each time the fragment returns to the
        // foreground.
        updateAppLan()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun update(o: Observable?, arg: Any) {
        // Only String messages are acted on. "refresh" repaints the current rows, and "reload"
        // reads the history again and pushes it through historyList. Any other value is ignored.
        if (arg is String) {
            if (arg.toString() == "refresh") {
                adapter.notifyDataSetChanged()
            } else if ("reload" == arg.toString()) {
                viewModel.historyList.postValue(viewModel.getSearchHistory())
            }
        }
    }

    override fun updateAppLan() {
        super.updateAppLan()
        // Only the two empty-view texts are re-read here. The header title and the clear button
        // keep the text set in setupList.
        if (FeatureFlags.refreshTextsOnLanguageChange) {
            adapter.emptyLayout?.findViewById<TextView>(R.id.search_msg)?.text =
                SkinUtils.getString("search_Find_your_favorite_music")
            adapter.emptyLayout?.findViewById<TextView>(R.id.search_msg_2)?.text =
                SkinUtils.getString("search_Search_for_song__playlist__artist__album__station_or_podcast_")
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onMediaInfoChanged() {
        // The repaint is wrapped in a Runnable and handed to KeyboardUtils2.runOnUiThread instead
        // of running directly in this callback.
        KeyboardUtils2.runOnUiThread(Runnable {
            adapter.notifyDataSetChanged()
        })
    }
}
