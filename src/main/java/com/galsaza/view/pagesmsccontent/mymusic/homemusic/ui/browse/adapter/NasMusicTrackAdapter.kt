/*
 * Binds one row per NasPlayItem, and every choice depends on whether the item is a song. convert
 * sets the texts, the highlight, the trailing icon and the picture. arrowResId picks the trailing
 * icon, using server to decide whether a container can show its bookmark state.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zentalia.wiimu.common.CommonUtils
import com.zentalia.wiimu.common.utils.ViewUtils
import com.vifa.home.R
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.bookmark.BookmarkManager
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasPlayItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils.DidlContentUtils
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils.MusicTrackUtils

/**
 * Rows of a browsed container on server: tracks (the playing one highlighted, the arrow opens the
 * track actions) and containers (the arrow shows and toggles the bookmark where one is allowed).
 * The list is the one in rv.
 */
class NasMusicTrackAdapter(
    private val rv: RecyclerView,
    private val server: NasServer?
) : BaseQuickAdapter<NasPlayItem, BaseViewHolder>(R.layout.item_phone_music_track_music) {

    private fun bindText(tv: TextView, text: String?) {
        tv.text = text ?: ""
        // Null or empty text hides the view, so a container row, whose subtitle is passed as null,
        // shows its title alone.
        ViewUtils.setVisibleIf(tv, CommonUtils.isNotEmptyObject(text))
    }

    private fun arrowResId(item: NasPlayItem): Int {
        return when {
            // Songs are checked first, so a song never gets a bookmark icon even if its item type
            // is recoverable.
            item.isSong -> R.drawable.select_lpms_item_more
            // With no server, or an item type that is not recoverable, the row falls through to
            // the plain next arrow.
            server != null && DidlContentUtils.isRecoverableCode(item.itemType) ->
                BookmarkManager.getBookmarkIconForState(server.uuid, item.trackId, true)
            else -> R.drawable.lpms_icon_next_arrow
        }
    }

    override fun convert(holder: BaseViewHolder, item: NasPlayItem) {
        val title: TextView = holder.getView(R.id.title)
        bindText(title, item.trackName)
        bindText(holder.getView(R.id.subTitle), if (item.isSong) item.trackArtist else null)
        // A row is highlighted only when it is a song and the one currently playing; containers
        // always get the unhighlighted colour.
        MusicTrackUtils.setCheckedTextColor(title, item.isSong && MusicTrackUtils.isCurrentlyPlaying(item))
        holder.setImageResource(R.id.nextArrow, arrowResId(item))
        // The same drawable serves as both placeholder and error image, so a missing or failed
        // trackImage shows the song or folder icon.
        val placeholder = if (item.isSong) R.drawable.x_default_track else R.drawable.icon_usbdisk_folder
        Glide.with(context)
            .load(item.trackImage)
            .placeholder(placeholder)
            .error(placeholder)
            .into(holder.getView<ImageView>(R.id.icon))
    }
}
