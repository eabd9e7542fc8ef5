/*
 * Binds one track row from a play list group, picked by index, and starts playback on tap. A
 * playable tap builds a play list from the group header, the tapped track and the one after it.
 * AppContext.directPlay then decides between playing at once and opening the player.
 */
package com.zentalia.deezer.list

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lib.app.AppContext
import com.garlemex.session.DeezerManager
import com.lib.deezerui.DeezerStrings
import com.garlemex.res.DeezerViewIds
import com.garlemex.res.ThemeColors
import com.garlemex.ui.search.DurationFormatter
import com.common.util.KeyboardUtils2
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.CryptoUtils
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader

class DeezerPlayItemViewHolder(val fragment: Fragment?,
    itemView : View) : BaseViewHolder(itemView) {

    private var imageView: ImageView? = itemView.findViewById(DeezerViewIds.trackImage)
    private var titleView: TextView? = itemView.findViewById(DeezerViewIds.trackName)
    private var subtitleView: TextView? = itemView.findViewById(DeezerViewIds.trackInfo)

    /**
     * Returns null past the end, so the last row passes no next track. For example, tapping index
     * 4 of five tracks asks for index 5, which gives null.
     */
    private fun findPlayItem(obj: LPPlayMusicList?, index: Int) : LPDeezerPlayItem? = if(obj?.list != null && obj.list.size > index) obj.list[index] as LPDeezerPlayItem else null
    override fun bind(obj: LPPlayMusicList?, index: Int) {
        // Unlike findPlayItem, this get is not bounds-checked, so index must be a valid position
        // in obj's list.
        val item = obj?.list?.get(index)
        if(item != null && item is LPDeezerPlayItem){
            this.titleView?.let {
                it.text = item.trackName
                // The ids are compared ignoring case, and only when both are non-empty, so two
                // empty ids never count as the current track.
                if(!TextUtils.isEmpty(item.trackId) && !TextUtils.isEmpty(AppContext.currentTrackId) && item.trackId.equals(AppContext.currentTrackId, ignoreCase = true)){
                    it.setTextColor(AppContext.resources.getColor(ThemeColors.highlight))
                }else{
                    it.setTextColor(AppContext.resources.getColor(ThemeColors.normal))
                }
            }
            this.subtitleView?.let {
                it.text = DurationFormatter.format(item.releaseDate, item.trackDuration, true)
            }
            GlideLoader.loadImage(AppContext.context, imageView, item.trackImage, KeyboardUtils2.getPlaceholder(item), null)
            // Color and alpha are set in both branches on every bind, because a reused holder
            // would otherwise keep the previous track's state.
            if(item.isCanPly){
                this.titleView?.alpha = 1F
                this.subtitleView?.alpha = 1F
            }else{
                this.titleView?.alpha = 0.3F
                this.subtitleView?.alpha = 0.3F
            }
            itemView.setOnClickListener {
                // 点击
                if(!item.isCanPly){
                    CryptoUtils.showToast(AppContext.context, AppContext.getString(DeezerStrings.notPlayable))
                    return@setOnClickListener
                }
                // Without an LPDeezerHeader, a tap on a playable track does nothing.
                val header = obj?.header
                if(header != null && header is LPDeezerHeader){
                    val playMusicList = DeezerManager.buildPlayMusicList(header, item, findPlayItem(obj, index + 1))
                    playMusicList.header?.let {
                        // In direct play, the track name is appended to the header title after a
                        // dash, so "Mix" becomes "Mix-Song".
                        if(AppContext.directPlay){
                            it.headTitle = it.headTitle + "-" + item.trackName
                        }
                    }
                    if(AppContext.directPlay){
                        AppContext.playHandler.play(fragment, playMusicList)
                    }else{
                        AppContext.playHandler.openPlayer(fragment?.activity, playMusicList, item.trackId)
                    }
                }
            }
        }
    }
}
