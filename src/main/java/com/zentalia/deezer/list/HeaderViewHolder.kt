/*
 * Binds a section header row: it sets the row's margins, title and optional "view all" action, and
 * fills a nested RecyclerView with the whole playMusicList as its only entry. The header's flags
 * choose the layout: a track-content parent or an artist mix gives a vertical "Normal List", and
 * anything else gives a horizontal "Gallery". The same choice sets both the adapter category and
 * the layout manager orientation. "View all" opens FragDeezerIndex rooted at a clone of the
 * header's parent item.
 */
package com.zentalia.deezer.list

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentalia.baseui.FragmentHelper
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader
import com.zentalia.lpmsdeezerui.page.FragDeezerIndex
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder
import com.lib.app.AppContext
import com.music.deezer.DeezerDimens
import com.lib.deezerui.DeezerStrings
import com.garlemex.res.DeezerViewIds
import com.garlemex.ui.adapter.PlaylistAdapter
import com.music.deezer.factory.PlaylistTypeFactory

class HeaderViewHolder(val fragment: Fragment?, itemView: View) : BaseViewHolder(itemView) {

    private var titleText: TextView? = itemView.findViewById(DeezerViewIds.headerTitleId)
    private var actionText: TextView? = itemView.findViewById(DeezerViewIds.actionTextId)
    private var recycler: RecyclerView? = itemView.findViewById(DeezerViewIds.recyclerId)

    @SuppressLint("WrongConstant")
    override fun bind(playMusicList: LPPlayMusicList?, position: Int) {
        // Nothing is rebound when the list is null or its header is not an LPDeezerHeader, so the
        // recycled views keep their previous content.
        playMusicList?.let {
            (it.header as? LPDeezerHeader)?.let { header ->
                // 处理列表顶部的特殊间距
                (itemView.layoutParams as? RecyclerView.LayoutParams)?.let { params ->
                    if (position == 0) {
                        // Only the first row gets the top margin; every row gets the bottom
                        // margin. Margins change only when the layout params are
                        // RecyclerView.LayoutParams.
                        params.setMargins(
                            0,
                            AppContext.resources.getDimensionPixelSize(DeezerDimens.marginTop),
                            0,
                            AppContext.resources.getDimensionPixelSize(
                                DeezerDimens.marginBottom
                            ),
                        )
                    } else {
                        params.setMargins(
                            0,
                            0,
                            0,
                            AppContext.resources.getDimensionPixelSize(
                                DeezerDimens.marginBottom
                            ),
                        )
                    }
                }

                // 确定布局方向：水平画廊 (Gallery) 或 垂直列表 (Normal List)
                val isVertical =
                    header.fatherItem?.isContentTracks == true || header.isArtistMix
                // The category string sent to the adapter always agrees with the orientation
                // chosen on the next line.
                val type = if (isVertical) "Normal List" else "Gallery"
                val orientation =
                    if (isVertical) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL

                titleText?.text = header.headTitle
                // Artist mixes hide the view-all action; all other headers show it with the
                // localized label.
                if (header.isArtistMix) {
                    actionText?.visibility = View.GONE
                } else {
                    actionText?.visibility = View.VISIBLE
                    actionText?.text = AppContext.getString(DeezerStrings.viewAllText)
                }

                // The nested adapter gets a one-element list that holds the entire playMusicList,
                // not its individual items.
                val list = arrayListOf(it)
                val typeFactory = PlaylistTypeFactory(fragment)
                val adapter = PlaylistAdapter(typeFactory)
                adapter.setCategory(type)

                // A new layout manager and adapter are created on every bind, so nothing from the
                // previous binding is reused.
                val layoutManager = LinearLayoutManager(AppContext.context)
                layoutManager.orientation = orientation
                recycler?.layoutManager = layoutManager
                adapter.setItems(list)
                recycler?.adapter = adapter

                // 设置“查看全部”点击事件
                actionText?.setOnClickListener {
                    // Adds the index page through FragmentHelper with true as its last argument;
                    // the root item is a clone of the header's parent item, or null when there is
                    // no parent.
                    FragmentHelper.addFragment(
                        fragment,
                        FragDeezerIndex().apply {
                            setRootItem(header.fatherItem?.cloneItem())
                        },
                        true,
                    )
                }
            }
        }
    }
}
