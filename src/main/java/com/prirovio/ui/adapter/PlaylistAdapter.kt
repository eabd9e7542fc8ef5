/*
 * Shows Pandora content in a RecyclerView in one of two modes. In flat mode each LPPlayMusicList
 * is a row; otherwise the rows are the entries of the first list only. onBindViewHolder first
 * resets each row's views. It then fills the row either as a track or station item (title, artist,
 * image, optional action button) or as a list row that opens a FragmentPandoraIndex. The setters
 * only store values and never notify the RecyclerView, so a refresh has to be triggered
 * separately. Clicks go to small listener classes that keep the bound item and reach the owning
 * fragment through the adapter.
 */
package com.prirovio.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lib.app.AppContext
import com.common.util.KeyboardUtils2
import com.prirovio.ui.PlaylistColors
import com.prirovio.ui.PlaylistIcons
import com.prirovio.ui.PlaylistIds
import com.prirovio.ui.PlaylistLayouts
import com.prirovio.ui.RemoveIcons
import com.ralvonex.pandoraui.util.PandoraStations
import com.ralvonex.pandoraui.util.SearchHistory
import com.zentalia.baseui.FragmentHelper
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmspandora.bean.LPPandoraPlayItem
import com.zentalia.lpmspandoraui.page.FragmentPandoraIndex
import com.zentalia.lpmspandoraui.view.ModePopup
import com.zentalia.lpmspandoraui.view.PlayPopup
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader
import java.io.Serializable

/**
 * Recycler list adapter for Pandora playlist-like content.
 */
class PlaylistAdapter(private val fragment: Fragment) :
    RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder>() {
    /**
     * In non-flat mode only the first list is read; null data, an empty list or a null inner list
     * all give zero rows.
     */
    private var items: List<LPPlayMusicList>? = null
    /**
     * Off: rows are entries of items[0].list. On: rows are the LPPlayMusicList objects themselves.
     */
    private var flatMode = false
    /**
     * When set, the action button on track rows removes the item from search history, and it takes
     * priority over the quick-mix and station buttons.
     */
    private var removable = false

    /**
     * The layout depends only on flatMode, because this adapter defines no view types.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaylistViewHolder {
        val view = LayoutInflater.from(AppContext.context)
            .inflate(if (flatMode) PlaylistLayouts.flatItem else PlaylistLayouts.normalItem, parent, false)
        return PlaylistViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: PlaylistViewHolder,
        @SuppressLint("RecyclerView") position: Int
    ) {
        // Example: flatMode off and one list of five tracks, so position 2 binds the third track;
        // in flat mode position 2 binds the third list itself.
        val item: Serializable?
        if (flatMode) {
            item = items?.get(position)
        } else {
            val musicList = items?.firstOrNull()
            item = musicList?.list?.get(position)
        }
        if (item != null) {
            // Holders are recycled, so every view is reset before filling. Without this, a reused
            // row would keep another item's button, subtitle, image or highlight colour.
            holder.moreButton?.setVisibility(View.GONE)
            holder.subtitleView?.setVisibility(View.GONE)
            holder.coverImage?.setVisibility(View.INVISIBLE)
            holder.playIcon?.setVisibility(View.GONE)
            holder.subtitleView?.setVisibility(View.GONE)
            holder.titleView?.setTextColor(
                AppContext.resources.getColor(PlaylistColors.normal)
            )
            // Only track items get an image, subtitle and action button; LPPlayMusicList rows show
            // just a header title and open the list on tap.
            if (item is LPPandoraPlayItem) {
                holder.titleView?.setText(item.trackName)
                // The row whose trackId equals the app's current track id is drawn in the
                // highlight colour; all others keep the normal colour set above.
                if (item.trackId == AppContext.currentTrackId) {
                    holder.titleView?.setTextColor(
                        AppContext.resources.getColor(PlaylistColors.highlight)
                    )
                }
                if (!item.trackArtist.isNullOrEmpty()) {
                    holder.subtitleView?.setVisibility(View.VISIBLE)
                    holder.subtitleView?.setText(item.trackArtist)
                }
                // Item type 3 loads the image into the play-icon view; any other type uses the
                // cover image view, and the unused one stays hidden from the reset.
                if (item.itemType == 3) {
                    holder.playIcon?.setVisibility(View.VISIBLE)
                    GlideLoader.load(
                        AppContext.context,
                        holder.playIcon,
                        item.trackImage,
                        KeyboardUtils2.getPlaceholder(item),
                        null
                    )
                } else {
                    holder.coverImage?.setVisibility(View.VISIBLE)
                    GlideLoader.load(
                        AppContext.context,
                        holder.coverImage,
                        item.trackImage,
                        KeyboardUtils2.getPlaceholder(item),
                        null
                    )
                }
                // Listeners capture this item when it is bound, so each rebind replaces them with
                // listeners for the new item.
                holder.rootView.setOnClickListener(TrackClickListener(item, this, holder))
                // At most one action button is set up: removable beats quick mix, which beats
                // my-station. If none applies, the button stays hidden from the reset above.
                if (removable) {
                    holder.moreButton?.setVisibility(View.VISIBLE)
                    holder.moreButton?.setImageResource(RemoveIcons.remove)
                    holder.moreButton?.setOnClickListener(RemoveClickListener(item))
                } else if (item.isQuickMix) {
                    holder.moreButton?.setVisibility(View.VISIBLE)
                    holder.moreButton?.setImageResource(PlaylistIcons.quickMix)
                    holder.moreButton?.setOnClickListener {
                        ModePopup.show(fragment)
                    }
                } else if (item.isMyStation) {
                    holder.moreButton?.setVisibility(View.VISIBLE)
                    holder.moreButton?.setImageResource(PlaylistIcons.myStation)
                    holder.moreButton?.setOnClickListener(StationClickListener(item, this, holder))
                }
            } else if (item is LPPlayMusicList) {
                holder.titleView?.setText(item.header?.headTitle)
                holder.rootView.setOnClickListener(PlaylistClickListener(item, this, holder))
            }
        }
    }

    fun setData(data: List<LPPlayMusicList>?) {
        items = data
    }

    /**
     * This affects later binds only; holders created earlier keep the layout they were inflated
     * with.
     */
    fun setFlatMode(flatMode: Boolean) {
        this.flatMode = flatMode
    }

    fun setRemovable(removable: Boolean) {
        this.removable = removable
    }

    val data: List<LPPlayMusicList>?
        get() = items

    /**
     * Uses the same position mapping as onBindViewHolder, so both agree on what a row is.
     */
    override fun getItemCount(): Int {
        var count = 0
        if (flatMode) {
            count = items?.size ?: 0
        } else {
            val musicList = items?.firstOrNull()
            count = musicList?.list?.size ?: 0
        }
        return count
    }

    /**
     * Each view is looked up once per holder and typed nullable, so binding reaches it through
     * safe calls.
     */
    class PlaylistViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: View = itemView
        val coverImage: ImageView?
        val playIcon: ImageView?
        val titleView: TextView?
        val subtitleView: TextView?
        val moreButton: ImageView?

        init {
            coverImage = itemView.findViewById(PlaylistIds.coverImage)
            playIcon = itemView.findViewById(PlaylistIds.playIcon)
            titleView = itemView.findViewById(PlaylistIds.titleView)
            subtitleView = itemView.findViewById(PlaylistIds.subtitleView)
            moreButton = itemView.findViewById(PlaylistIds.moreButton)
        }
    }

    /**
     * Attached only to LPPlayMusicList rows, which is why the cast holds. It pushes a
     * FragmentPandoraIndex for that list on top of the adapter's fragment.
     */
    private class PlaylistClickListener(
        private val item: Serializable,
        private val adapter: PlaylistAdapter,
        private val holder: PlaylistViewHolder
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val fragment = adapter.fragment
            val index = FragmentPandoraIndex()
            index.setMusicList(item as LPPlayMusicList)
            FragmentHelper.addFragment(fragment, index, true)
        }
    }

    private class TrackClickListener(
        private val item: Serializable,
        private val adapter: PlaylistAdapter,
        private val holder: PlaylistViewHolder
    ) : View.OnClickListener {
        /**
         * Search results are added to search history first; then PandoraStations plays the item
         * with the adapter's fragment.
         */
        override fun onClick(v: View) {
            if ((item as LPPandoraPlayItem).isSearchItem) {
                SearchHistory.addItem(item)
            }
            PandoraStations.instance.playStation(item, adapter.fragment)
        }
    }

    private class StationClickListener(
        private val item: Serializable,
        private val adapter: PlaylistAdapter,
        private val holder: PlaylistViewHolder
    ) : View.OnClickListener {
        /**
         * Attached only to my-station rows; opens the play popup for that station.
         */
        override fun onClick(v: View) {
            PlayPopup.show(adapter.fragment, item as LPPandoraPlayItem)
        }
    }

    private class RemoveClickListener(private val item: Serializable) : View.OnClickListener {
        /**
         * Attached only in removable mode; it changes search history alone and leaves this
         * adapter's items untouched.
         */
        override fun onClick(v: View) {
            SearchHistory.removeItem(item as LPPandoraPlayItem)
        }
    }
}
