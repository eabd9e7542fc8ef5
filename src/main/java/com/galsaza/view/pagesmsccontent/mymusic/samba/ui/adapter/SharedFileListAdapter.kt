/*
 * Binds SMBFileEntity rows into a list and keeps a lazily built list of LPPlayItems for the song
 * rows. setList replaces the rows and drops that cache, so getPlayItems rebuilds it from the new
 * data on the next call.
 */
package com.galsaza.view.pagesmsccontent.mymusic.samba.ui.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.wiimu.common.CommonUtils
import com.zentalia.wiimu.common.widget.rv.adapter.PreBaseAdapter
import com.vifa.home.R
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.ContainerIcons
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils.MusicTrackUtils
import com.galsaza.view.pagesmsccontent.mymusic.samba.data.model.SMBFileEntity

/**
 * 文件Adapter
 */
class SharedFileListAdapter constructor(group: ViewGroup): PreBaseAdapter<SMBFileEntity>(group, R.layout.common_item_normal) {

    /**
     * ## 按类型取图标
     */
    private fun iconResourceFor(smbFileEntity: SMBFileEntity): Int {
        return ContainerIcons.getPlaceholderResId(smbFileEntity)
    }

    override fun convert(holder: BaseViewHolder, item: SMBFileEntity) {
        // The title colour marks the row whose play item MusicTrackUtils reports as the current
        // device track.
        MusicTrackUtils.setCheckedTextColor(holder.getView<TextView>(R.id.title), MusicTrackUtils.isCurrentDeviceTrack(item.toPlayItem()))
        holder.setImageResource(R.id.icon, iconResourceFor(item))
        holder.setText(R.id.title, item.title)
        holder.setGone(R.id.sub_title, CommonUtils.isEmptyObject(item.subTitle))
        holder.setText(R.id.sub_title, item.subTitle)
        // songs
        holder.setGone(R.id.next_arrow, item.isSong)
        if (!item.isSong) {
            holder.setImageResource(R.id.next_arrow, R.drawable.lpms_icon_next_arrow)
        }
    }

    // 歌曲条目的播放项缓存，setList 时清空
    private var cachedPlayItems: List<LPPlayItem>? = null

    override fun setList(collection: Collection<SMBFileEntity>?) {
        super.setList(collection)
        // Only setList resets the cache; other ways of changing data keep the earlier list until
        // the next setList.
        cachedPlayItems = null
    }

    fun getPlayItems(): List<LPPlayItem> {
        if (cachedPlayItems == null) {
            val items = this@SharedFileListAdapter.data
            cachedPlayItems = items
                .filter {
                    it.isSong
                }
                .map {
                    it.toPlayItem()
                }
        }
        return cachedPlayItems!!
    }
}
