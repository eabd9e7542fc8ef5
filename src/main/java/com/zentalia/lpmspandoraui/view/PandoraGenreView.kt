/*
 * Shows a horizontal list of playlists through PlaylistAdapter, inside a RelativeLayout that
 * inflates its own layout from the app-wide context. Every constructor calls init with the owning
 * fragment, and setData later swaps in new lists.
 */
package com.zentalia.lpmspandoraui.view

import android.annotation.SuppressLint
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lib.app.AppContext
import com.lib.pandora.Ids
import com.lib.pandora.Layouts
import com.prirovio.ui.adapter.PlaylistAdapter
import com.common.util.KeyboardUtils2
import com.zentalia.lpmdpkit.bean.LPPlayMusicList

@SuppressLint("ViewConstructor")
class PandoraGenreView : RelativeLayout {
    private var mRecyclerView: RecyclerView? = null
    private var mAdapter: PlaylistAdapter? = null

    constructor(fragment: Fragment?) : super(AppContext.context) {
        init(fragment)
    }
    constructor(fragment: Fragment?, attrs: AttributeSet?) : super(AppContext.context, attrs) {
        init(fragment)
    }
    constructor(fragment: Fragment?, attrs: AttributeSet?, defStyle: Int) : super(AppContext.context, attrs, defStyle) {
        init(fragment)
    }

    fun init(fragment: Fragment?){
        val rootView = inflate(AppContext.context, Layouts.viewGenre,this)
        mRecyclerView = rootView.findViewById(Ids.genreList)
        // A null fragment makes requireNotNull throw IllegalArgumentException with this message,
        // so the view cannot be built without its page.
        mAdapter = PlaylistAdapter(requireNotNull(fragment) { "PandoraGenreView needs its page" })
        mAdapter?.setFlatMode(true)
        mRecyclerView?.let {
            val layoutManager = LinearLayoutManager(AppContext.context)
            // With horizontal orientation the playlists scroll sideways in a single row.
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            it.layoutManager = layoutManager
        }
        mRecyclerView?.let {
            it.adapter = mAdapter
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(lists: List<LPPlayMusicList>) {
        // The adapter is touched only inside the Runnable handed to
        // KeyboardUtils2.runOnMainThread. The whole data set is redrawn rather than diffed.
        KeyboardUtils2.runOnMainThread(object : Runnable {
            override fun run() {
                mAdapter?.setData(lists)
                mAdapter?.notifyDataSetChanged()
            }
        })
    }
}
