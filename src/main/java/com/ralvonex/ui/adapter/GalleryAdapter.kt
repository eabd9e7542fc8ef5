/*
 * Adapts a list of playlists to a RecyclerView grid, drawing each cell from the playlist's first
 * track. A cell shows that track's name and image, and the name is coloured as selected when its
 * id matches AppContext.currentTrackId. Cells whose layout params come from a GridLayoutManager
 * get a fixed width and a square image from LayoutSizer, with left margins that differ for even
 * and odd positions. Tapping a cell opens the playlist in a fragment or an activity. The menu
 * button shows a playlist menu unless AppContext.hideMenu or useFragmentPlayer is set.
 * setPlaylists only swaps the data, so the grid redraws only after the adapter is notified.
 */
package com.ralvonex.ui.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader
import com.lib.app.AppContext
import com.ralvonex.ui.ColorIds
import com.ralvonex.ui.DefaultImage
import com.ralvonex.ui.GridDimens
import com.ralvonex.ui.LayoutIds
import com.zentalia.wiimu.common.ViewIds
import com.ralvonex.ui.util.LayoutSizer

class GalleryAdapter(private val fragment: Fragment?) :
    RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder>() {

    /**
     * getItemCount treats null as an empty grid.
     */
    private var playlists: List<LPPlayMusicList>? = null

    class GalleryViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val root: View = item
        /**
         * The view lookups may return null, which is why every view access in binding uses safe
         * calls.
         */
        val image: ImageView? = root.findViewById(ViewIds.image)
        val title: TextView? = root.findViewById(ViewIds.title)
        val menuButton: ImageView? = root.findViewById(ViewIds.menuButton)
    }

    /**
     * The bound position is stored inside the click listeners, which is what the suppressed lint
     * check concerns.
     */
    override fun onBindViewHolder(holder: GalleryViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // A missing playlist stops binding. An empty track list clears the cell's title, image
        // and click handlers before binding stops.
        val playList = playlists?.get(position) ?: return
        // Only the first track stands for the whole playlist in the cell.
        val trackItem = playList.list?.firstOrNull()
        if (trackItem == null) {
            holder.title?.text = ""
            holder.image?.setImageResource(DefaultImage.placeholder)
            holder.menuButton?.setOnClickListener(null)
            holder.root.setOnClickListener(null)
            return
        }

        val titleView = holder.title
        if (titleView != null) {
            titleView.text = trackItem.trackName
            // Both ids must be non-empty, so two empty ids never count as the current track. The
            // comparison ignores case.
            if (!TextUtils.isEmpty(trackItem.trackId)
                && !TextUtils.isEmpty(AppContext.currentTrackId)
                && trackItem.trackId.equals(AppContext.currentTrackId, ignoreCase = true)
            ) {
                titleView.setTextColor(AppContext.resources.getColor(ColorIds.selected))
            } else {
                titleView.setTextColor(AppContext.resources.getColor(ColorIds.normal))
            }
        }

        // Sizing applies only to GridLayoutManager params; other params are left as they are. The
        // cell width and the square image both use LayoutSizer.itemSize().
        holder.root.layoutParams?.also {
            if (it is GridLayoutManager.LayoutParams) {
                val viewSize = LayoutSizer.itemSize()
                it.width = viewSize
                it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                val imageLp = RelativeLayout.LayoutParams(viewSize, viewSize)
                if (holder.image != null) {
                    holder.image.layoutParams = imageLp
                }
                // Even positions get spacing on the left and odd positions get sideSpacing. For
                // example, positions 0 and 2 use spacing and positions 1 and 3 use sideSpacing.
                // Every cell gets spacing at the bottom and no top or right margin.
                if (position % 2 == 0) {
                    it.setMargins(
                        AppContext.resources.getDimensionPixelSize(GridDimens.spacing),
                        0,
                        0,
                        AppContext.resources.getDimensionPixelSize(GridDimens.spacing)
                    )
                } else {
                    it.setMargins(
                        AppContext.resources
                            .getDimensionPixelSize(GridDimens.sideSpacing),
                        0,
                        0,
                        AppContext.resources.getDimensionPixelSize(GridDimens.spacing)
                    )
                }
            }
        }
        GlideLoader.load(
            AppContext.context,
            holder.image,
            trackItem.trackImage,
            DefaultImage.placeholder,
            null
        )
        // When the button is hidden, its listener from an earlier bind is not cleared, but the
        // button cannot be tapped.
        if (AppContext.hideMenu || AppContext.useFragmentPlayer) {
            holder.menuButton?.visibility = View.GONE
        } else {
            holder.menuButton?.visibility = View.VISIBLE
            holder.menuButton?.setOnClickListener(
                MenuClickListener(playList, this, holder, position)
            )
        }

        // The root listener is set again on every bind, so a recycled view never keeps the
        // previous playlist's handler.
        holder.root.setOnClickListener(
            TrackClickListener(
                trackItem, playList, this, holder, position
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryViewHolder {
        // Inflates with AppContext.context rather than the parent's context. attachToRoot is false
        // because RecyclerView attaches the view itself.
        val view = LayoutInflater.from(AppContext.context)
            .inflate(LayoutIds.gallery, parent, false)
        return GalleryViewHolder(
            view
        )
    }

    fun setPlaylists(playlists: List<LPPlayMusicList>?) {
        this.playlists = playlists
    }

    override fun getItemCount(): Int {
        return playlists?.size ?: 0
    }

    private class MenuClickListener(
        private val playItem: LPPlayMusicList,
        private val adapter: GalleryAdapter,
        private val holder: GalleryViewHolder,
        private val pos: Int
    ) : View.OnClickListener {

        /**
         * Opens the menu for the whole playlist, using the adapter's fragment as host.
         */
        override fun onClick(v: View?) {
            AppContext.fragmentLauncher.showMenu(adapter.fragment, playItem)
        }
    }

    private class TrackClickListener(
        private val item: LPPlayItem,
        private val list: LPPlayMusicList?,
        private val adapter: GalleryAdapter,
        private val holder: GalleryViewHolder,
        private val pos: Int
    ) : View.OnClickListener {

        /**
         * Routes the same way as StationPlayCallback: the fragment player gets only the list, and
         * the activity also gets the clicked track's id.
         */
        override fun onClick(v: View?) {
            if (AppContext.useFragmentPlayer) {
                AppContext.fragmentLauncher.openFragment(adapter.fragment, list)
            } else {
                AppContext.fragmentLauncher.openActivity(
                    adapter.fragment?.activity,
                    list,
                    item.trackId
                )
            }
        }
    }
}
