package com.zentalia.wiimu.common.widget.rv.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * A quick adapter of one row layout that is bound to its list right away: when the given group
 * is a RecyclerView, the adapter is set on it on creation.
 */
abstract class PreBaseAdapter<T>(group: ViewGroup, layoutResId: Int) :
    BaseQuickAdapter<T, BaseViewHolder>(layoutResId) {

    init {
        (group as? RecyclerView)?.adapter = this
    }
}
