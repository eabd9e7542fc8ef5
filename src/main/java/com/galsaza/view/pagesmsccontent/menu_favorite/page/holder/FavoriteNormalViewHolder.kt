/*
 * Binds one favourite row from the track at position in list: name and artist as text, artwork
 * through Glide, and two click listeners that hand the list header, the track, position and
 * fragment to FavoriteActionRouter. FavoriteMixViewHolder extends bind with a source logo.
 */
package com.galsaza.view.pagesmsccontent.menu_favorite.page.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.vifa.home.R
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder
import com.galsaza.view.pagesmsccontent.menu_favorite.action.FavoriteActionRouter

/**
 * A favourite of one source: artwork, name and artist. A tap opens or plays it through its
 * source, the more button shows the source's popup for it.
 */
open class FavoriteNormalViewHolder(private val fragment: Fragment?, itemView: View) : BaseViewHolder(itemView) {
    /**
     * Any of these views may be missing from the layout; each use goes through ?. so binding still
     * works without it.
     */
    private val cover: ImageView? = itemView.findViewById(R.id.favorite_item_cover)
    private val title: TextView? = itemView.findViewById(R.id.favorite_item_title)
    private val subtitle: TextView? = itemView.findViewById(R.id.favorite_item_subtitle)
    private val more: View? = itemView.findViewById(R.id.favorite_item_more)

    override fun bind(list: LPPlayMusicList, position: Int) {
        // A null track list or an out-of-range position returns before any view or listener is
        // set.
        val item = list.list?.getOrNull(position) ?: return
        title?.text = item.trackName ?: ""
        subtitle?.text = item.trackArtist ?: ""
        cover?.let {
            // Null or empty artwork skips Glide and shows the default image at once.
            if (item.trackImage.isNullOrEmpty()) {
                it.setImageResource(R.mipmap.lpms_song_default)
            } else {
                Glide.with(itemView.context).load(item.trackImage).placeholder(R.mipmap.lpms_song_default)
                    .error(R.mipmap.lpms_song_default).into(it)
            }
        }
        // header is captured at bind time, while the row click reads list.account only when
        // tapped; the row click needs both, the more button only header.
        val header = list.header
        itemView.setOnClickListener {
            val account = list.account
            if (header != null && account != null) {
                FavoriteActionRouter.addToFavorites(header, item, account, position, fragment)
            }
        }
        more?.setOnClickListener {
            if (header != null) {
                FavoriteActionRouter.openItem(header, item, position, fragment)
            }
        }
    }
}
