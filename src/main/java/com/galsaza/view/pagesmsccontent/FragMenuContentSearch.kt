/*
 * Hosts a search screen with two child fragments, search history and search results, stacked in
 * one container and switched by hide and show rather than by replacement, so each keeps its state.
 * initView reuses or creates both children and builds the type tabs. loadData wires the buttons
 * and the input field. The search key and search type live on the shared viewModel and are read
 * when the result child runs startSearchRequest. showFragmentByTag dereferences both children, so
 * it needs initFragments to have run first.
 */
package com.galsaza.view.pagesmsccontent

import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import com.google.android.material.tabs.TabLayout
import com.zentalia.baseui.FragmentHelper
import com.zentalia.baseui.RootFragment
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.account.LPMSHelperImpl
import com.galsaza.app.WAApplication
import com.galsaza.view.pagesmsccontent.search.adapter.TabSelectionAdapter
import com.galsaza.view.pagesmsccontent.search.view.SearchBaseFragment
import com.galsaza.view.pagesmsccontent.search.view.SearchHistoryFragment
import com.galsaza.view.pagesmsccontent.search.view.SearchResultFragment
import config.FeatureFlags
import kotlinx.android.synthetic.main.frag_menu_content_search.*

class FragMenuContentSearch :
    SearchBaseFragment(R.layout.frag_menu_content_search) {

    private var resultFragment: SearchResultFragment? = null
    private var historyFragment: SearchHistoryFragment? = null

    // Starts false to match initFragments, which always ends with history shown and results
    // hidden.
    private var isShowResult = false

    private val TAG_RESULT = "SEARCH_RESULT_FRAGMENT_TAG"
    private val TAG_HISTORY = "SEARCH_HISTORY_FRAGMENT_TAG"

    // Starts empty, so the first non-empty device uuid seen while visible counts as a change.
    private var currentUUID = ""

    // Looks children up by tag first, so a recreated fragment reuses the ones the FragmentManager
    // restored instead of adding duplicates to the container.
    private fun initFragments() {
        val resultTagged = childFragmentManager.findFragmentByTag(TAG_RESULT)
        if (resultTagged != null && resultTagged is SearchResultFragment) {
            resultFragment = resultTagged
        }
        val historyTagged = childFragmentManager.findFragmentByTag(TAG_HISTORY)
        if (historyTagged != null && historyTagged is SearchHistoryFragment) {
            historyFragment = historyTagged
        }

        // Both children go into the same container. Whether found or created, results end hidden
        // and history shown, which keeps the views in line with isShowResult = false.
        if (resultFragment == null) {
            resultFragment = SearchResultFragment()
            childFragmentManager.beginTransaction()
                .add(R.id.fl_result_container, resultFragment!!, TAG_RESULT)
                .hide(resultFragment!!)
                .commit()
        } else {
            childFragmentManager.beginTransaction()
                .hide(resultFragment!!)
                .commit()
        }

        if (historyFragment == null) {
            historyFragment = SearchHistoryFragment()
            childFragmentManager.beginTransaction()
                .add(R.id.fl_result_container, historyFragment!!, TAG_HISTORY)
                .show(historyFragment!!)
                .commit()
        } else {
            childFragmentManager.beginTransaction()
                .show(historyFragment!!)
                .commit()
        }
    }

    private fun initTabLayout() {
        // Each tab's tag is the integer written to viewModel.searchType. searchType is set to 3
        // here because the Artists tab is added first and so starts out selected.
        tabLayout?.run {
            addTab(newTab().setText(SkinUtils.getString("search_Artists")).setTag(3))
            addTab(newTab().setText(SkinUtils.getString("search_Songs")).setTag(5))
            addTab(newTab().setText(SkinUtils.getString("search_Albums")).setTag(2))
            addTab(newTab().setText(SkinUtils.getString("search_Playlists")).setTag(1))
            addTab(newTab().setText(SkinUtils.getString("search_Stations")).setTag(4))
            addTab(newTab().setText(SkinUtils.getString("search_Shows")).setTag(7))
            viewModel.searchType = 3
            addOnTabSelectedListener(object : TabSelectionAdapter() {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Every tag set above is an Int, so the cast holds for these tabs. In history
                    // mode only the type is stored and used by the next search; in result mode the
                    // search reruns right away with the new type.
                    viewModel.searchType = tab.tag as Int
                    if (isShowResultView()) {
                        requestSearch()
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}
            })
        }
    }

    fun isShowResultView(): Boolean = isShowResult

    fun requestSearch() {
        resultFragment?.startSearchRequest()
    }

    fun showFragmentByTag(showResult: Boolean) {
        // Returning early skips redundant transactions. For example, afterTextChanged calls this
        // with false on each edit that leaves the field empty.
        if (isShowResult == showResult) return
        isShowResult = showResult
        val show = if (showResult) resultFragment else historyFragment
        childFragmentManager.beginTransaction()
            .hide(resultFragment!!)
            .hide(historyFragment!!)
            .show(show!!)
            .commit()
    }

    override fun initView() {
        tv_title?.text = SkinUtils.getString("search_Search")
        (parentFragment as? RootFragment)?.let {
            LPMSHelperImpl.getInstance().setRootFragment(it)
        }

        initFragments()
        initTabLayout()

        et_input.hint = SkinUtils.getString("search_Search")
        vback_rl.visibility = View.INVISIBLE
    }

    override fun onResume() {
        super.onResume()
        updateAppLan()
    }

    override fun updateAppLan() {
        super.updateAppLan()
        // With the flag off, the labels set in initView and initTabLayout stay as they are.
        if (!FeatureFlags.supportsLanguageRefresh) return

        tv_title?.text = SkinUtils.getString("search_Search")
        et_input.hint = SkinUtils.getString("search_Search")
        // Labels are matched by tab tag rather than position, so the right text lands on each tab
        // whatever the tab order.
        tabLayout?.let { tabs ->
            for (i in 0 until tabs.tabCount) {
                tabs.getTabAt(i)?.let { tab ->
                    when (tab.tag) {
                        3 -> tab.text = SkinUtils.getString("search_Artists")
                        5 -> tab.text = SkinUtils.getString("search_Songs")
                        2 -> tab.text = SkinUtils.getString("search_Albums")
                        1 -> tab.text = SkinUtils.getString("search_Playlists")
                        4 -> tab.text = SkinUtils.getString("search_Stations")
                        7 -> tab.text = SkinUtils.getString("search_Shows")
                        8 -> tab.text = SkinUtils.getString("search_Episodes")
                        else -> tab.text = ""
                    }
                }
            }
        }
    }

    override fun loadData() {

        // Cancels editing: shows the collapsed bar, hides the input row, clears the text and
        // returns to history.
        tv_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                rl_search.visibility = View.VISIBLE
                cl_search.visibility = View.INVISIBLE
                // Clearing the text also fires afterTextChanged with an empty value;
                // showFragmentByTag's early return makes the second call a no-op.
                et_input.setText("")
                hideKeyboard()
                showFragmentByTag(false)
            }
        })

        // Opens editing mode: swaps the bar for the input row, focuses the field and shows the
        // keyboard.
        et_search_bar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                rl_search.visibility = View.INVISIBLE
                cl_search.visibility = View.VISIBLE
                et_input.requestFocus()
                toggleKeyboard()
            }
        })

        vback_rl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                hideKeyboard()
                FragmentUtils.popTop(activity)
                (activity as? MusicContentPagersActivity)?.refreshMenuTabs(true)
            }
        })

        btn_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                hideKeyboard()
                val hostActivity = activity
                // The back stack is popped and the menu tabs refreshed only when the host is
                // MusicContentPagersActivity; in any other host the button only hides the
                // keyboard.
                if (hostActivity is MusicContentPagersActivity) {
                    FragmentHelper.popBackStack(FragmentHelper.getRootFragment(this@FragMenuContentSearch))
                    hostActivity.refreshMenuTabs(true)
                }
            }
        })

        et_input.setOnEditorActionListener(object : android.widget.TextView.OnEditorActionListener {
            override fun onEditorAction(v: android.widget.TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Both the "next" and the "search" IME actions start a search
                if (actionId in arrayOf(EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_SEARCH)) {
                    hideKeyboard()

                    // The key is stored before the search starts because the result child reads it
                    // from the viewModel. updateUserInfo runs only when switching from history to
                    // results, not on repeat searches.
                    viewModel.searchKey = et_input.text.toString()
                    if (!isShowResultView()) {
                        showFragmentByTag(true)
                        viewModel.updateUserInfo()
                    }
                    requestSearch()
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs after the search starts.
                return false
            }
        })

        et_input.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                // Only an empty field switches back to history; typing alone never starts a
                // search.
                if (TextUtils.isEmpty(editable.toString())) {
                    showFragmentByTag(false)
                }
            }

        })
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Go back to the search history when another device has been selected
            var UUID = WAApplication.instance.currentDevice?.uuid ?: ""
            // An empty uuid is ignored and leaves currentUUID unchanged. For example, with
            // currentUUID "" and device uuid "A", it becomes "A" and history is shown; later
            // visibility with "A" again changes nothing.
            if (!TextUtils.isEmpty(UUID) && UUID != currentUUID) {
                currentUUID = UUID
                showFragmentByTag(false)
            }
        }
    }
}
