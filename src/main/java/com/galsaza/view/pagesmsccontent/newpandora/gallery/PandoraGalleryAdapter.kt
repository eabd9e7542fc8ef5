/*
 * Binds music lists into a two-column grid of cards, each card built only from the first track of
 * its list. setLists stores the data without notifying the RecyclerView, so the caller must
 * trigger the refresh. onBindViewHolder sizes each card from a cached column width, colours the
 * title when it matches AppContext.currentKeyword, loads the cover with Glide and wires two
 * listeners. A card tap plays the track or opens the playlist, depending on offline mode. The
 * preset icon opens the gallery. Both listeners reach the host fragment through the companion
 * getFragment.
 */
package com.galsaza.view.pagesmsccontent.newpandora.gallery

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
import com.vifa.home.R

class PandoraGalleryAdapter(fragment: Fragment?) : RecyclerView.Adapter<PandoraGalleryAdapter.GalleryViewHolder>() {

    /**
     * Null until setLists is called, and getItemCount reports zero until then.
     */
    private var lists: List<LPPlayMusicList>? = null

    /**
     * Host fragment passed to the launcher calls; it may be null, and then the launcher receives
     * null.
     */
    private var fragment: Fragment? = fragment
    /**
     * Cache for getItemWidth, where zero means not yet computed.
     */
    private var columnWidth: Int = 0

    // Two columns sharing the screen width minus three 16dp gaps
    fun getItemWidth(): Int {
        // Computed once and then reused. For example, a 1080px screen with width_16 at 48px gives
        // (1080 - 144) / 2 = 468px.
        if (columnWidth == 0) {
            columnWidth = (AppContext.sResources.displayMetrics.widthPixels - AppContext.sResources.getDimensionPixelSize(R.dimen.width_16) * 3) / 2
        }
        return columnWidth
    }

    override fun onBindViewHolder(holder: GalleryViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // Each cell shows only the first item of its list. A list with no items clears the cell.
        lists?.let { lists ->
            lists[position]?.let { musicList ->
                musicList.list?.firstOrNull()?.let { item ->
                    holder.getTitle()?.let {
                        it.text = item.trackName
                        // The match ignores case and needs both strings non-empty, so an empty
                        // keyword never highlights a card.
                        if (!TextUtils.isEmpty(item.trackName) && !TextUtils.isEmpty(AppContext.currentKeyword) && item.trackName.equals(AppContext.currentKeyword, true)) {
                            it.setTextColor(AppContext.sResources.getColor(R.color.color_lpms_checked))
                        } else {
                            it.setTextColor(AppContext.sResources.getColor(R.color.color_lpms_main_title));
                        }
                    }
                    holder.getRoot().apply {
                        layoutParams?.let { layoutParams ->
                            if (layoutParams is GridLayoutManager.LayoutParams) {
                                val width = getItemWidth()
                                layoutParams.width = width
                                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                // Makes the cover square, for example 468×468 with the figure
                                // above. A fresh RelativeLayout.LayoutParams replaces any params
                                // the icon had from its layout.
                                holder.getIcon()?.layoutParams = RelativeLayout.LayoutParams(width, width)
                                // Position parity picks the column, which holds only while each
                                // cell spans one of two columns. Positions 0 and 2 get the 16dp
                                // left margin, 1 and 3 get 8dp, and all get a 16dp bottom margin.
                                if (position % 2 == 0) {
                                    layoutParams.setMargins(AppContext.sResources.getDimensionPixelSize(R.dimen.width_16), 0, 0, AppContext.sResources.getDimensionPixelSize(R.dimen.width_16))
                                } else {
                                    layoutParams.setMargins(AppContext.sResources.getDimensionPixelSize(R.dimen.width_8), 0, 0, AppContext.sResources.getDimensionPixelSize(R.dimen.width_16))
                                }
                            }
                        }

                    }
                    GlideLoader.load(AppContext.context, holder.getIcon(), item.trackImage, R.mipmap.play_cover, null)
                    // When the icon is hidden, no new listener is set on it.
                    if (AppContext.hidePresetIcon) {
                        holder.getPresetIcon()?.visibility = View.GONE
                    } else {
                        holder.getPresetIcon()?.visibility = View.VISIBLE
                        holder.getPresetIcon()?.setOnClickListener(GalleryCoverClickListener(musicList, this, holder, position))
                    }
                    holder.getRoot().setOnClickListener(GalleryItemClickListener(item, musicList, this, holder, position))
                } ?: run {
                    holder.getTitle()?.text = ""
                    holder.getIcon()?.setImageResource(R.mipmap.play_cover)
                    holder.getPresetIcon()?.setOnClickListener(null)
                    holder.getRoot().setOnClickListener(null)
                }
            }
        }
    }

    /**
     * Captures the track and its list at bind time, so a tap acts on the data that was shown even
     * if setLists has changed since.
     */
    class GalleryItemClickListener(private val item: LPPlayItem,
                                   private val list: LPPlayMusicList,
                                   private val adapter: PandoraGalleryAdapter,
                                   private val holder: GalleryViewHolder,
                                   private val position: Int
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            // Offline mode opens the whole list in the host fragment. Otherwise playback starts at
            // this track's id on the fragment's activity, which is null if the fragment is null or
            // not attached.
            if (AppContext.isOfflineMode) {
                AppContext.launcher.openPlaylist(getFragment(adapter), list)
            } else {
                AppContext.launcher.playTrack(getFragment(adapter)?.activity, list, item.trackId)
            }
        }
    }

    /**
     * Bound to the preset icon and opens the gallery for the card's list.
     */
    class GalleryCoverClickListener(private val list: LPPlayMusicList,
                                   private val adapter: PandoraGalleryAdapter,
                                   private val holder: GalleryViewHolder,
                                   private val position: Int
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            AppContext.launcher.openGallery(getFragment(adapter), list)
        }
    }

    companion object {
        /**
         * The listeners are nested classes, not inner ones, so they read the adapter's private
         * fragment through here.
         */
        fun getFragment(adapter: PandoraGalleryAdapter): Fragment? {
            return adapter.fragment
        }
    }

    /**
     * Looks its child views up once, at creation; each getter returns null if the inflated layout
     * lacks that id.
     */
    class GalleryViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val root: View = item.apply { }
        private val icon: ImageView? = item.findViewById(R.id.item_pandora_gallery_icon)
        private val title: TextView? = root.findViewById(R.id.item_pandora_gallery_title)
        private val presetIcon: ImageView? = root.findViewById(R.id.item_pandora_gallery_preset)

        fun getRoot(): View {
            return root
        }

        fun getIcon(): ImageView? {
            return icon
        }

        fun getPresetIcon(): ImageView? {
            return presetIcon
        }

        fun getTitle(): TextView? {
            return title
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryViewHolder {
        // Inflates with AppContext.context rather than the parent's context, and with attachToRoot
        // false, as RecyclerView requires.
        return GalleryViewHolder(LayoutInflater.from(AppContext.context).inflate(R.layout.item_new_pandora_gallery, parent, false))
    }

    fun setLists(lists: List<LPPlayMusicList>?) {
        this.lists = lists
    }

    override fun getItemCount(): Int {
        return lists?.size ?: 0
    }

}
