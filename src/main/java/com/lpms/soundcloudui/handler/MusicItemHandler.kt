package com.lpms.soundcloudui.handler

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.common.util.KeyboardUtils2
import com.galsaza.action.callback.StringCallback
import com.soundcloud.api.SoundCloudManager
import com.zentalia.lpmdpkit.utils.CryptoUtils
import com.zentalia.lpmssoundcloud.bean.SoundCloudHeader
import com.lib.app.AppContext
import com.lpms.soundcloudui.history.SearchHistoryUtils
import com.vifa.home.R
import com.zentalia.baseui.FragmentHelper
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsrecyclerview.factory.ViewHolderCreator
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem
import com.zentalia.lpmssoundcloudui.page.FragSoundCloudDetail

/**
 * Rows of the SoundCloud lists. "Search History" rows are one-item lists (each shows its only
 * item); every other row is an entry of the page's list. A track plays the list from that row;
 * a playlist, album or user opens its detail page. Rows opened from a search result go into the
 * search history.
 */
class MusicItemHandler(private val fragment: Fragment?) : ViewHolderCreator {

    override fun getViewType(layoutType: String?): Int =
        if ("Search History".equals(layoutType, true)) R.layout.lpms_soundcloud_history_item
        else R.layout.lpms_soundcloud_item

    override fun createViewHolder(itemView: View, viewType: Int): BaseViewHolder =
        ItemHolder(fragment, itemView, viewType == R.layout.lpms_soundcloud_history_item)

    private class ItemHolder(private val fragment: Fragment?, itemView: View, private val history: Boolean) :
        BaseViewHolder(itemView) {
        private val cover: ImageView? = itemView.findViewById(R.id.lpms_soundcloud_item_cover)
        private val title: TextView? = itemView.findViewById(R.id.lpms_soundcloud_item_title)
        private val subtitle: TextView? = itemView.findViewById(R.id.lpms_soundcloud_item_subtitle)

        override fun bind(list: LPPlayMusicList?, position: Int) {
            if (list == null) return
            val index = if (history) 0 else position
            val item = list.list?.getOrNull(index) as? SoundCloudPlayItem ?: return
            title?.text = item.trackName
            // The playing track is highlighted; a reused row gets the normal colour back.
            val playing = !item.trackId.isNullOrEmpty() && item.trackId.equals(AppContext.currentTrackId, true)
            title?.setTextColor(AppContext.resources.getColor(if (playing) R.color.lpms_soundcloud_highlight else R.color.lpms_soundcloud_text))
            subtitle?.text = item.trackArtist ?: ""
            subtitle?.visibility = if (item.trackArtist.isNullOrEmpty()) View.GONE else View.VISIBLE
            cover?.let {
                GlideLoader.loadImage(AppContext.context, it, item.trackImage, KeyboardUtils2.getPlaceholder(item), null)
            }
            itemView.setOnClickListener { open(list, index, item) }
        }

        private fun open(list: LPPlayMusicList, index: Int, item: SoundCloudPlayItem) {
            // Rows listed to pick a playlist for a track add that track to the tapped playlist.
            val father = (list.header as? SoundCloudHeader)?.fatherItem
            if (father != null && father.isAddToPlaylistItem) {
                addToPlaylist(item, father.urn)
                return
            }
            if (!history && list.header?.isSearchType == true) {
                SearchHistoryUtils.add(list, item)
            }
            if (item.itemType == 5) {
                // the list's index counts from 1, as the speaker's StartPlayIndex and PlayQueueWithIndex do
                list.index = index + 1
                AppContext.launcher?.play(fragment, list)
            } else {
                val page = FragSoundCloudDetail()
                page.setPlayItem(item)
                FragmentHelper.addFragment(fragment, page, true)
            }
        }

        private fun addToPlaylist(playlist: SoundCloudPlayItem, trackUrn: String?) {
            SoundCloudManager.addTrackToPlaylist(playlist.trackId, trackUrn, object : StringCallback {
                override fun onSuccess(result: String?) {
                    KeyboardUtils2.runOnUi {
                        CryptoUtils.showToast(AppContext.context, AppContext.getString(R.string.lpms_soundcloud_added))
                        fragment?.let { FragmentHelper.popBackStack(it) }
                    }
                }

                override fun onError(e: Exception?) {
                    KeyboardUtils2.runOnUi {
                        CryptoUtils.showToast(AppContext.context, AppContext.getString(R.string.lpms_soundcloud_add_failed))
                    }
                }
            })
        }
    }
}
