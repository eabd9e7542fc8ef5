/*
 * Binds a mixed list of search results to rows that share one layout, filling a row only when its
 * entry is a QobuzPlayItem. Each item's itemType picks which sub-views show: 3 uses a circular
 * icon, 5 shows artist and play info, 2 shows the artist, and 1 shows subtitle, track count and
 * duration. Tapping a row hides the keyboard and adds the item to SearchHistory, then plays it
 * (type 5) or opens a FragQobuzDetail. The trailing button removes the item from history in delete
 * mode, or opens a more popup for type 5.
 */
package com.galsaza.view.pagesmsccontent.qobuz.search

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lib.app.AppContext
import com.zentalia.wiimu.common.utils.KeyboardUtils
import com.zentalia.baseui.FragmentHelper
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader
import com.vifa.home.R
import com.galsaza.action.account.MusicSourceDispatcher
import com.galsaza.action.qobuz2.AudioQualityHelper
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayItem
import com.galsaza.action.qobuz.more.QobuzMorePopup
import com.galsaza.action.qobuz.QobuzApi
import com.galsaza.model.qobuz.QobuzBaseItem
import com.galsaza.model.qobuz.search.SearchAlbumsItem
import com.galsaza.model.qobuz.search.SearchArtistsItem
import com.galsaza.model.qobuz.search.SearchPlaylistsItem
import com.zentalia.wiimu.common.utils.DateUtils
import com.galsaza.view.pagesmsccontent.qobuz.detail.FragQobuzDetail
import com.galsaza.view.pagesmsccontent.qobuz.history.SearchHistory

/**
 * When showDelete is true, the trailing button shows a delete icon and removes the item from
 * SearchHistory whatever its type.
 */
class QobuzSearchAdapter(private val fragment: FragQobuzSearch?, private val showDelete: Boolean) : RecyclerView.Adapter<QobuzSearchAdapter.ViewHolder>() {
    /**
     * Untyped so any result objects can be passed in; entries that are not QobuzPlayItem leave
     * their row unbound.
     */
    private var items: List<*>? = null

    /**
     * The layout resource id doubles as the view type, so onCreateViewHolder can inflate it
     * directly; every row has this one type.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.item_qobuz_search
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Only swaps the reference; the caller must trigger the RecyclerView refresh.
     */
    fun setItems(items: List<*>?) {
        this.items = items
    }

    @SuppressLint("WrongConstant", "SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null list binds nothing.
        val o = items?.let { it[position] } ?: return
        if (o is QobuzPlayItem) {
            holder.title?.text = o.trackName
            if (o.trackId == AppContext.currentTrackId) {
                holder.title?.setTextColor(AppContext.context.getColor(R.color.color_lpms_checked))
            } else {
                holder.title?.setTextColor(AppContext.context.getColor(R.color.color_lpms_main_title))
            }
            // Tracks which image view the cover goes into; type 3 switches it to the circular view
            // before loading.
            var iconView: ImageView? = holder.icon
            // Visibility and the button icon are reset on every bind because holders are recycled,
            // so a row reused from another item type does not keep stale views.
            holder.icon?.visibility = View.VISIBLE
            holder.iconCircle?.visibility = View.INVISIBLE
            holder.extract?.visibility = View.GONE
            holder.subtitle?.visibility = View.GONE
            holder.tracksCount?.visibility = View.GONE
            holder.duration?.visibility = View.GONE
            // The arrow is the default; type 5 replaces it with the more icon, and delete mode
            // overrides both because it is applied after the switch.
            holder.more?.setImageResource(R.drawable.lpms_icon_next_arrow)
            when (o.itemType) {
                3 -> {
                    holder.icon?.visibility = View.INVISIBLE
                    holder.iconCircle?.visibility = View.VISIBLE
                    iconView = holder.iconCircle
                }

                5 -> {
                    holder.more?.setImageResource(R.drawable.select_lpms_item_more)
                    holder.subtitle?.visibility = View.VISIBLE
                    holder.subtitle?.text = o.trackArtist
                    // A null playInfo fails the == true check, so extract stays hidden for null or
                    // empty text.
                    if (o.playInfo?.isNotEmpty() == true) {
                        holder.extract?.visibility = View.VISIBLE
                        holder.extract?.text = o.playInfo
                    }
                }

                2 -> {
                    holder.subtitle?.visibility = View.VISIBLE
                    holder.subtitle?.text = o.trackArtist
                }

                1 -> {
                    holder.subtitle?.visibility = View.VISIBLE
                    holder.subtitle?.text = o.subTitle
                    // Track count shows only when non-empty, and duration only when above zero, so
                    // a 0 duration hides it.
                    if (o.tracksCount?.isNotEmpty() == true) {
                        holder.tracksCount?.visibility = View.VISIBLE
                        holder.tracksCount?.text = o.tracksCount
                    }
                    if (o.trackDuration > 0) {
                        holder.duration?.visibility = View.VISIBLE
                        holder.duration?.text = DateUtils.formatDuration(o.trackDuration)
                    }
                }
            }
            // Applied after the type switch so the delete icon always wins.
            if (showDelete) {
                holder.more?.setImageResource(R.drawable.lpms_icon_search_history_delete)
            }
            holder.more?.setOnClickListener {
                if (showDelete) {
                    SearchHistory.removeItem(o)
                } else if ((o as QobuzPlayItem).itemType == 5) {
                    if (KeyboardUtils.isFastClick(1000L)) return@setOnClickListener
                    val tracks = LPPlayMusicList()
                    tracks.account = QobuzApi.getAccount()
                    val header = LPPlayHeader()
                    header.headTitle = o.trackName
                    header.mediaSource = "Qobuz"
                    header.headType = 5
                    tracks.header = header
                    tracks.list = listOf(o)
                    QobuzMorePopup.show(tracks, fragment)
                }
            }
            holder.itemView.setOnClickListener {
                KeyboardUtils.hideKeyboard(this@QobuzSearchAdapter.fragment?.getActivity())
                // The item enters history before playback or navigation, for every item type.
                SearchHistory.addItem(o)
                if (o.itemType == 5) {
                    // Playback uses the quality chosen for this item together with its track id.
                    val quality = AudioQualityHelper.getQuality(o)
                    MusicSourceDispatcher.getInstance().playTrack(this@QobuzSearchAdapter.fragment?.getActivity(), quality, o.getTrackId())
                } else {
                    val detail = FragQobuzDetail()
                    // Artist mode is set only for itemType 3.
                    detail.setArtistMode(o.itemType == 3)
                    // The converted object is mapped by its runtime type; any other result gives
                    // null, which is passed on as the detail's base item.
                    val alb = o.convertToAlbum()
                    val qobuzAlbum = if (alb is SearchAlbumsItem) {
                        alb.coverReleaseItem(alb)
                    } else if (alb is SearchArtistsItem) {
                        alb.coverReleaseItem(alb)
                    } else if (alb is SearchPlaylistsItem) {
                        alb.covert(alb)
                    } else null
                    detail.setBaseItem(qobuzAlbum as QobuzBaseItem?)
                    FragmentHelper.addFragment(this@QobuzSearchAdapter.fragment, detail, true)
                }
            }
            // Set on each bind so a recycled row does not keep the badge of its previous item.
            holder.hiRes?.visibility = if (o.hires) View.VISIBLE else View.GONE
            // Loads into whichever of the two icon views is visible, with a placeholder chosen
            // from the item.
            GlideLoader.loadImage(AppContext.glideContext, iconView, o.trackImage, KeyboardUtils.getPlaceholder(o), null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // viewType is the layout id returned by getItemViewType.
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return ViewHolder(view)
    }

    /**
     * Each view is looked up once per holder and kept nullable, so a layout lacking an id yields
     * null and the safe calls in binding skip it.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val root: View = view
        val icon: ImageView? = root.findViewById(R.id.item_qobuz_icon)
        val iconCircle: ImageView? = root.findViewById(R.id.item_qobuz_icon_circle)
        val title: TextView? = root.findViewById(R.id.item_qobuz_title)
        val extract: TextView? = root.findViewById(R.id.item_qobuz_extract)
        val subtitle: TextView? = root.findViewById(R.id.item_qobuz_subtitle)
        val tracksCount: TextView? = root.findViewById(R.id.item_qobuz_tracks_count)
        val duration: TextView? = root.findViewById(R.id.item_qobuz_duration)
        val hiRes: ImageView? = root.findViewById(R.id.item_qobuz_hi_res)
        val more: ImageView? = root.findViewById(R.id.item_qobuz_more)
    }
}
