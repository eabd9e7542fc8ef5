/*
 * Presents the security (auth) options as a single-choice list and writes the chosen option's auth
 * string into the activity-scoped APViewModel. onCreateView inflates the layout and sets up the
 * step header. initView then flags the item that matches the current authLiveData value and builds
 * the SecurityAdapter. Only after that does bindSlots attach the click handler, because the
 * handler uses the lateinit adapter. Selection lives in two places that must stay in step:
 * selectedIndex here and the isSelected flag on each list item.
 */
package com.galsaza.view.pagesmsccontent.easylink.hiddenssid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.view.pagesmsccontent.FragmentUtils
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.adapter.SecurityAdapter
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.viewModel.APViewModel

class FragSelectSecurity : FragDirectLinkBase() {
    private lateinit var cview: View
    private lateinit var securityAdapter: SecurityAdapter
    /**
     * -1 means no row is selected.
     */
    private var selectedIndex: Int = -1
    /**
     * Scoped to the activity, so the auth posted here is visible to any other fragment of the same
     * activity that requests APViewModel.
     */
    private val apViewModel by activityViewModels<APViewModel>()

    fun bindSlots() {
        securityAdapter.setOnItemClickListener { _, _, position ->
            if (selectedIndex == position) return@setOnItemClickListener
            val current = securityAdapter.itemCount
            // deselect the previously selected item, if still in range
            if (selectedIndex >= 0 && current > selectedIndex) {
                securityAdapter.getItem(selectedIndex).isSelected = false
                securityAdapter.notifyItemChanged(selectedIndex)
            }
            selectedIndex = position
            // Example: with selectedIndex 1, tapping row 3 clears item 1 and redraws it, then
            // flags item 3, so only those two rows are redrawn.
            securityAdapter.getItem(selectedIndex).isSelected = true
            securityAdapter.notifyItemChanged(position)
            // postValue delivers on the main thread later, so authLiveData.value can still hold
            // the old auth right after this call.
            apViewModel.authLiveData.postValue(securityAdapter.getItem(position).auth)
        }
    }


    fun initView() {
        val recyclerView = cview.findViewById<RecyclerView>(R.id.recycleView)
        // A null value becomes the empty string, and if no item's auth matches, selectedIndex
        // keeps its previous value while every flag is cleared.
        val selected = apViewModel.authLiveData.value ?: ""
        val list = apViewModel.securityList
        // Every flag is rewritten, so a selection left over from an earlier visit is cleared; if
        // several items share the auth, all are flagged but selectedIndex ends at the last one.
        list.forEachIndexed { index, item ->
            if (selected == item.auth) {
                selectedIndex = index
                item.isSelected = true
            } else {
                item.isSelected = false
            }
        }
        securityAdapter = SecurityAdapter(list)
        recyclerView.adapter = securityAdapter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // With a null parent, the root's layout_ attributes are not applied.
        cview = inflater.inflate(R.layout.frag_hidden_ssid_select_security, null)
        bindSlots4StepPrevNext(cview)
        showHeaderTitleView(cview, true)
        showPrevViewInVisible(cview, true)
        showNextViewInVisible(cview, false)
        setHeaderTitle(cview, SkinUtils.getString("Security"))
        initView()
        bindSlots()
        updateTheme()
        return cview
    }

    fun updateTheme() {
        applyTheme(cview)
    }

    override fun onClickPrev() {
        super.onClickPrev()
        FragmentUtils.popTop(activity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
