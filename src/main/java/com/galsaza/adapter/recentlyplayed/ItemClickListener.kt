package com.galsaza.adapter.recentlyplayed

import android.view.View
import com.zentalia.lpmsdbkit.bean.ContentBean

internal class ItemClickListener(
    private val bean: ContentBean?,
    private val adapter: RecentlyPlayedAdapter,
    private val holder: RecentlyPlayedAdapter.RecentlyPlayedViewHolder?
) :
    View.OnClickListener {

    /**
     * Ignores clicks in edit mode. Otherwise it passes the bound bean to the listeners that are
     * set.
     */
    override fun onClick(v: View?) {
        if (adapter.editModeEnabled) {
            return
        }
        if (adapter.listener != null) {
            adapter.listener!!.onItemClick(bean)
        }
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener!!.onItemClick(bean)
        }
    }
}
