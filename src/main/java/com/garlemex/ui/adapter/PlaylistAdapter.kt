/*
 * Shows LPPlayMusicList groups in a RecyclerView in one of two modes, chosen by the category
 * string. For "Reveal" and "Search History", each group is one row. For any other category, the
 * rows are the tracks of the first group, and every row is bound to that group with its position,
 * so the holder picks the track. The TypeFactory's type is used directly as the layout to inflate.
 */
package com.garlemex.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsrecyclerview.factory.TypeFactory
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder

class PlaylistAdapter(private val typeFactory: TypeFactory) : RecyclerView.Adapter<BaseViewHolder>() {

    private var items: List<LPPlayMusicList>? = null
    private var sortType: String? = "Reveal"

    // Outside "Reveal" and "Search History" every row comes from the first list
    private fun isCustomMode(): Boolean {
        return sortType != "Reveal" && sortType != "Search History"
    }

    fun setItems(items: List<LPPlayMusicList>?) {
        this.items = items
    }

    fun setCategory(category: String?) {
        this.sortType = category
    }

    fun appendItems(items: LPPlayMusicList?) {
        if (items == null) {
            return
        }
        // Appends in place to the first group's track list. Nothing happens before items are set,
        // and the caller must still notify the adapter.
        this.items?.firstOrNull()?.list?.addAll(items.list)
    }

    fun getData(): List<LPPlayMusicList>? {
        return items
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return typeFactory.onCreateViewHolder(view, viewType)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = if (isCustomMode()){
            items?.get(0)
        } else {
            items?.get(position)
        }
        holder.bind(item, position)
    }

    override fun getItemCount(): Int = this.items?.let {
        return if(isCustomMode()) it.firstOrNull()?.list?.size ?: 0 else it.size

    } ?: 0

    override fun getItemViewType(position: Int): Int = typeFactory.getType(sortType)
}
