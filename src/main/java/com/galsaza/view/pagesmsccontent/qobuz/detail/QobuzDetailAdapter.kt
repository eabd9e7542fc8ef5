/*
 * Binds Qobuz detail rows in one of two layouts, chosen by viewMode: "Normal List" gives a
 * track-style row, and any other value gives a gallery tile. getItemViewType returns a layout
 * resource id, and onCreateViewHolder inflates that id directly. onBindViewHolder sets the title,
 * subtitle, hi-res badge, extract label and either a track number or a cover image from the item's
 * concrete type and from parentItem. In list mode, tapping a row calls back into the fragment, and
 * the more button builds a one-item LPPlayMusicList for QobuzMorePopup. In gallery mode, tapping a
 * tile pushes a new FragQobuzDetail for that item.
 */
package com.galsaza.view.pagesmsccontent.qobuz.detail

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lib.app.AppContext
import com.common.util.KeyboardUtils2
import com.zentalia.baseui.FragmentHelper
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.qobuz.QobuzApi
import com.galsaza.action.qobuz.more.QobuzMorePopup
import com.galsaza.app.WAApplication
import com.galsaza.model.AlbumInfo
import com.galsaza.model.qobuz.QobuzBaseItem
import com.galsaza.model.qobuz.QobuzPlaylistItem
import com.galsaza.model.qobuz.artist.ArtistAlbumTracks
import com.galsaza.model.qobuz.artist.SimilarArtistItem
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem
import com.galsaza.model.qobuz.playlist.PlaylistDetailItem
import com.galsaza.view.pagesmsccontent.FragTabBackBase
import java.io.Serializable
import java.util.Locale

class QobuzDetailAdapter(private val fragment: FragQobuzDetail?) : RecyclerView.Adapter<QobuzDetailAdapter.ItemViewHolder>() {
    /**
     * When this is null, getItemCount reports 0 and nothing is bound.
     */
    var data: MutableList<QobuzBaseItem>? = null
    /**
     * Read on every bind and every view-type lookup, so changing it only takes effect after the
     * adapter is refreshed.
     */
    var viewMode = "Gallery"
    /** 父类item */
    var parentItem: QobuzBaseItem? = null
    /**
     * Appends only when a list has already been set; with a null list the new items are dropped.
     * The caller must refresh the view, because this does not notify the adapter.
     */
    fun addData(data: QobuzDetailData?) {
        data?.data?.let {
            this.data?.addAll(it)
        }
    }
    /** Shows this list (a copy of it; null shows nothing) and redraws every row. */
    fun setData2(list: List<QobuzBaseItem>?) {
        this.data = list?.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * Redraws every row, not just the removed one, so each row's click listener is rebound with
     * its new position. An out-of-range position makes removeAt throw.
     */
    fun removeItem(position: Int) {
        data?.removeAt(position)
        notifyDataSetChanged()
    }

    @SuppressLint("WrongConstant", "SetTextI18n")
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        data?.get(position)?.let { item ->
            //标题
            val isArt = item is SimilarArtistItem
            // Similar-artist items show their name, and every other type shows its title.
            if (isArt) {
                holder.titleText?.text = item.name ?: ""
            } else {
                holder.titleText?.text = item.title ?: ""
            }
            // Resets the colour on every bind because holders are recycled, and a row highlighted
            // earlier would otherwise keep the checked colour.
            holder.titleText?.setTextColor(AppContext.resources.getColor(R.color.color_lpms_main_title, AppContext.context.theme))

            if ("Normal List" == viewMode) {
                // displayable is checked before streamable, so an item that is neither shows
                // "Unavailale" rather than "Extract".
                if (!item.displayable()) {
                    holder.extractText?.setVisibility(View.VISIBLE)
                    holder.extractText?.setText("Unavailale")
                } else if (!item.streamable()) {
                    holder.extractText?.setVisibility(View.VISIBLE)
                    holder.extractText?.setText("Extract")
                } else {
                    holder.extractText?.setVisibility(View.GONE)
                    holder.extractText?.setText("")
                }
                //副标题
                val isPlaylist = item is PlaylistDetailItem
                // Only playlist tracks show an album artist here, though the new-release branch
                // below can show the subtitle again.
                if (isPlaylist) {
                    holder.subtitleText?.setVisibility(View.VISIBLE)
                    holder.subtitleText?.text = (item as PlaylistDetailItem).album_artist_name
                } else {
                    holder.subtitleText?.setVisibility(View.GONE)
                }
                //HiRes标
                holder.hiResImage?.setVisibility(View.GONE)
                // The parent decides the extras. Under a playlist, only hi-res playlist tracks get
                // the badge. Under a new release, a track with version "Live" and title "Song"
                // shows "Song (Live)", plus its performer.
                parentItem?.let {
                    if (it is QobuzPlaylistItem) {
                        if (isPlaylist && (item as PlaylistDetailItem).hires) {
                            holder.hiResImage?.setVisibility(View.VISIBLE)
                        }
                    } else if (it is QobuzNewReleasesItem) {
                        if (item is NewReleaseDetailTracks) {
                            if (!TextUtils.isEmpty(item.version)) {
                                holder.titleText?.text = item.title + " (" + item.version + ")"
                            }
                            holder.subtitleText?.setVisibility(View.VISIBLE)
                            holder.subtitleText?.text = item.performer_name
                        }
                    }
                }

                //highlight
                val received_id = item.id?.trim()?.toString()
                // The row is highlighted when its trimmed id matches the song id reported by the
                // current device's album info.
                if (TextUtils.equals(received_id, WAApplication.instance.currentDevice?.devInfoExt?.albumInfo?.realSongId)) {
                    holder.titleText?.setTextColor(AppContext.resources.getColor(R.color.color_lpms_checked, AppContext.context.theme))
                }

                //点击
                holder.itemView.setOnClickListener {
                    // Captures the position at bind time; removeItem rebinds every row so this
                    // value stays current.
                    fragment?.onItemClick(position)
                }
                //更多
                holder.moreImage?.setOnClickListener {
                    // Returns early when KeyboardUtils2.isFastClick(1000) reports a repeated tap,
                    // so repeated taps open nothing.
                    if (KeyboardUtils2.isFastClick(1000)) {
                        return@setOnClickListener
                    }
                    val musicList = LPPlayMusicList().apply { setAccount(QobuzApi.getAccount()) }
                    val header = LPPlayHeader()
                    // Assumes every list-mode item is an AlbumInfo; any other type would throw
                    // here.
                    header.setHeadTitle((item as AlbumInfo).title)
                    header.setMediaSource("Qobuz")
                    header.setHeadType(5)
                    musicList.setHeader(header)
                    val list = mutableListOf<LPPlayItem>()
                    // A new-release track takes its album id, artist name and artist id from the
                    // parent only when the parent is a QobuzNewReleasesItem; otherwise these stay
                    // empty strings. The cover always comes from the parent's image URL.
                    if (item is NewReleaseDetailTracks) {
                        var albumId = ""
                        var artid = ""
                        var artName = ""
                        (parentItem as? AlbumInfo)?.let {
                            if (it is QobuzNewReleasesItem) {
                                albumId = it.id
                                artName = it.artist_name
                                artid = it.artist_id
                            }
                        }
                        list.add(item.covert2PlayItem(parentItem?.getImageUrl(), artName, artid, (parentItem as? AlbumInfo)?.title, albumId))
                    } else if (item is PlaylistDetailItem) {
                        // For playlist tracks, the row position is stored in trackSize. Any other
                        // type leaves the list empty.
                        list.add(item.covert2PlayItem().apply { trackSize = position })
                    }
                    musicList.setList(list)
                    QobuzMorePopup.show(musicList, fragment)
                }
            } else {
                //副标题
                holder.subtitleText?.setVisibility(View.VISIBLE)
                if (isArt) {
                    holder.hiResImage?.setVisibility(View.GONE)
                    item as SimilarArtistItem
                    var count = 0
                    // albums_count is parsed as an integer, so a non-numeric value throws. An
                    // empty value keeps the count at 0.
                    if (!TextUtils.isEmpty(item.albums_count)) {
                        count = item.albums_count.toString().toInt()
                    }
                    // For example, a count of "3" gives "3 albums" using the plural key, while "1"
                    // or an empty count uses the singular key. The word is lowercased with
                    // Locale.ROOT.
                    holder.subtitleText?.text = "${item.albums_count} ${(if (count > 1) SkinUtils.getString("qobuz_Albums") else SkinUtils.getString("qobuz_album")).lowercase(Locale.ROOT)}"
                } else if (item is ArtistAlbumTracks) {
                    holder.subtitleText?.text = item.artist_name
                    if (item.hires) {
                        holder.hiResImage?.setVisibility(View.VISIBLE)
                    } else {
                        holder.hiResImage?.setVisibility(View.GONE)
                    }
                } else if (item is QobuzNewReleasesItem) {
                    holder.subtitleText?.text = item.artist_name
                    if (item.hires) {
                        holder.hiResImage?.setVisibility(View.VISIBLE)
                    } else {
                        holder.hiResImage?.setVisibility(View.GONE)
                    }
                }
                //点击
                holder.itemView.setOnClickListener {
                    // Opens a fresh detail page. Album and new-release items are marked with
                    // itemType 2. A new release is changed in place, while artist albums and
                    // similar artists are converted first, and a similar artist also sets the
                    // similar-artist flag. Any other type opens the page with no detail item.
                    val fragNext = FragQobuzDetail()
                    if (item is ArtistAlbumTracks) {
                        val coverData = item.coverReleaseItem(item)
                        coverData.itemType = 2
                        fragNext.setDetailItem(coverData)
                    } else if (item is SimilarArtistItem) {
                        fragNext.setDetailItem(item.coverReleaseItem(item))
                        fragNext.setSimilarArtist(true)
                    } else if (item is QobuzNewReleasesItem) {
                        item.itemType = 2
                        fragNext.setDetailItem(item)
                    }
                    // When the fragment is nested, the page is added to the parent fragment.
                    // Otherwise it replaces the R.id.vfrag container in the activity; a null
                    // fragment passes a null activity.
                    fragment?.parentFragment?.let { it1 ->
                        FragmentHelper.addFragment(it1, fragNext, true)
                    } ?: FragTabBackBase.replaceFrag(fragment?.activity, R.id.vfrag, fragNext, true)
                }
            }

            // 序号
            if (item is NewReleaseDetailTracks) {
                holder.posText?.setVisibility(View.VISIBLE)
                holder.iconImage?.setVisibility(View.GONE)
                holder.posText?.setText(item.track_number)
            } else {
                holder.posText?.setVisibility(View.GONE)
                holder.iconImage?.setVisibility(View.VISIBLE)
                GlideLoader.loadImage(AppContext.context, holder.iconImage, item.getImageUrl(), R.drawable.global_images, null)
            }

        }
    }

    /**
     * viewType is a layout resource id from getItemViewType, so no mapping is needed here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QobuzDetailAdapter.ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Returning the layout id as the view type keeps list and gallery holders in separate
        // recycling pools.
        return if ("Normal List" == viewMode) R.layout.item_qobuz_normal else R.layout.item_qobuz_gallery
    }

    /**
     * Every view is nullable because both layouts share this holder. findViewById returns null for
     * an id missing from the inflated layout, and the ?. calls in onBindViewHolder then skip that
     * view.
     */
    class ItemViewHolder(mItem: View) : RecyclerView.ViewHolder(mItem) {
        // 子项列表
        val childrenList: RecyclerView? = mItem.findViewById(R.id.item_qobuz_reveal_children_rv)
        // 作品
        val workText: TextView? = mItem.findViewById(R.id.item_qobuz_work)
        // 序号
        val posText: TextView? = mItem.findViewById(R.id.item_qobuz_pos)
        // 图标
        val iconImage: ImageView? = mItem.findViewById(R.id.item_qobuz_icon)
        // 标题
        val titleText: TextView? = mItem.findViewById(R.id.item_qobuz_title)
        // extract
        val extractText: TextView? = mItem.findViewById(R.id.item_qobuz_extract)
        //副标题
        val subtitleText: TextView? = mItem.findViewById(R.id.item_qobuz_subtitle)
        // hi res image.
        val hiResImage: ImageView? = mItem.findViewById(R.id.item_qobuz_hi_res)
        // 更多
        val moreImage: ImageView? = mItem.findViewById(R.id.item_qobuz_more)
    }

    /**
     * A Serializable carrier for one page of items plus flags that describe which kind of list it
     * is; addData reads only its data.
     */
    class QobuzDetailData : Serializable {
        var isSimilarArtistList: Boolean = false
        // true: 艺人的专辑列表.
        var isDiscographyList: Boolean = false
        // true: 艺人的 similar album 列表.
        var isSimilarAlbumList: Boolean = false
        var data: List<QobuzBaseItem>? = null
        var headLessTitle: String? = null
    }

}
