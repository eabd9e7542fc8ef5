/*
 * Shows the Pandora stations the speaker returns in a two-column grid, with a loading view while
 * the list is fetched. initView builds the grid and its adapter once per inflated layout. initData
 * runs on every onCreateView, fetches the list again from PandoraPrefs and hands the result to
 * showStations. A failed fetch is shown like an empty list, so the user sees the no-stations text
 * rather than an error.
 */
package com.galsaza.view.pagesmsccontent.newpandora

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galsaza.action.pandora2.PandoraPrefs
import com.galsaza.action.playlist.callback.MusicListCallback
import com.galsaza.view.pagesmsccontent.newpandora.gallery.PandoraGalleryAdapter
import com.skin.SkinUtils
import com.vifa.home.R
import com.zentalia.baseui.FragmentHelper
import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/**
 * The signed-in user's Pandora stations, two to a row; a station plays on the speaker from its
 * cell. The settings button opens the account page (sign-out). The list is asked of the speaker
 * each time the page is shown.
 */
class FragPandoraIndex : FragPandoraBase() {
    private var backButton: View? = null
    private var settingButton: View? = null
    private var titleText: TextView? = null
    private var emptyText: TextView? = null
    private var stationsView: RecyclerView? = null
    private var adapter: PandoraGalleryAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.frag_new_pandora_index
    }

    override fun initView() {
        backButton = rootView.findViewById(R.id.pandora_header_back)
        settingButton = rootView.findViewById(R.id.pandora_setting)
        titleText = rootView.findViewById(R.id.pandora_title)
        emptyText = rootView.findViewById(R.id.pandora_empty)
        stationsView = rootView.findViewById(R.id.pandora_stations)
        titleText?.text = "Pandora"
        emptyText?.text = SkinUtils.getString("pandora_No_stations")
        adapter = PandoraGalleryAdapter(this)
        // The span count 2 puts two station cells to a row, so eight stations fill four rows.
        stationsView?.layoutManager = GridLayoutManager(context, 2)
        stationsView?.adapter = adapter
    }

    override fun bindSlots() {
        backButton?.setOnClickListener { FragmentHelper.popBackStack(this@FragPandoraIndex) }
        settingButton?.setOnClickListener {
            FragmentHelper.addFragment(this@FragPandoraIndex, FragPandoraSetting(), true)
        }
    }

    override fun initData() {
        showLoadingView()
        PandoraPrefs.fetchRadioList(object : MusicListCallback {
            override fun onSuccess(list: List<LPPlayMusicList>) {
                // Posting to rootView runs showStations on the main thread, where the adapter and
                // views may be touched, whatever thread the callback arrives on.
                rootView.post { showStations(list) }
            }

            override fun onError(exception: Exception?) {
                rootView.post { showStations(emptyList()) }
            }
        })
    }

    private fun showStations(list: List<LPPlayMusicList>) {
        dismissLoadingView()
        adapter?.setLists(list)
        adapter?.notifyDataSetChanged()
        // The no-stations text shows only for an empty list; one or more stations hide it.
        emptyText?.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }
}
