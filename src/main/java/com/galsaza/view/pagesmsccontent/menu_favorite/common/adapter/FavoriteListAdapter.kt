package com.galsaza.view.pagesmsccontent.menu_favorite.common.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsrecyclerview.factory.ViewHolderCreator
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder

/**
 * The favourites of one list, a row per item. Every row has the view type the factory gives the
 * list's layout name ("Normal List", "Mix List"); each holder gets the whole list and its position.
 */
class FavoriteListAdapter(
    private val factory: ViewHolderCreator,
    private val layoutType: String
) : RecyclerView.Adapter<BaseViewHolder>() {
    private var musicList: LPPlayMusicList? = null

    /** Replaces the rows; null empties the list. */
    fun setData(list: LPPlayMusicList?) {
        musicList = list
    }

    /** Adds a further page's items after the rows shown; the first page also sets header and account. */
    fun appendData(list: LPPlayMusicList?) {
        val items = list?.list ?: return
        val current = musicList
        if (current == null) {
            musicList = list
            return
        }
        val merged = ArrayList<LPPlayItem>(current.list ?: emptyList())
        merged.addAll(items)
        current.list = merged
    }

    override fun getItemCount(): Int = musicList?.list?.size ?: 0

    override fun getItemViewType(position: Int): Int = factory.getViewType(layoutType)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        factory.createViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false), viewType)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        musicList?.let { holder.bind(it, position) }
    }
}
