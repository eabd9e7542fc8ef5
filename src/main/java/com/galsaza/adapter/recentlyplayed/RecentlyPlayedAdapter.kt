/*
 * Binds a list of ContentBean entries to recycled rows for a recently played list.
 * onBindViewHolder either shows a bare date row and stops, or fills in the title, play-state
 * color, icon, subtitle, authorization dimming, source logo and click targets. The edit flag and
 * both listener fields are shared with ItemClickListener, MoreClickListener and the remove
 * button's PlayListClickListener, which read them at click time. setItems and setEditMode only
 * store values and call no notify method, so the caller must refresh the adapter after using them.
 */
package com.galsaza.adapter.recentlyplayed

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lib.app.AppContext
import com.zentalia.lpmsdbkit.bean.ContentBean
import com.utils.glide.ImageLoadConfig
import com.utils.glide.GlideMgtUtil
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.login.AccountSourceHelper.DeezerEntryConverter
import com.galsaza.action.login.MusicServiceLogin
import com.galsaza.view.pagesmsccontent.search.utils.SearchSourceInfo

class RecentlyPlayedAdapter() : RecyclerView.Adapter<RecentlyPlayedAdapter.RecentlyPlayedViewHolder>() {
    /**
     * A null list gives zero rows through getItemCount. A null entry binds nothing and leaves the
     * holder's views as they were.
     */
    private var items: List<ContentBean?>? = null
    /**
     * The click listeners read this when a tap happens, so row and more taps stop working as soon
     * as it changes. The remove button's visibility only changes when the row is bound again.
     */
    internal var editModeEnabled = false
    internal var listener: ItemActionListener? = null
    /**
     * Row taps go to both listener and itemClickListener when both are set, listener first. More
     * taps go only to listener.
     */
    internal var itemClickListener: OnItemClickListener? = null
    /**
     * When this is null, onCreateViewHolder inflates with AppContext.sContext.
     */
    private var context: Context? = null

    /**
     * Rows are inflated with this context (and its theme) instead of the application's.
     */
    constructor(context: Context?) : this() {
        this.context = context
    }

    override fun onBindViewHolder(holder: RecentlyPlayedViewHolder, @SuppressLint("RecyclerView") position: Int) {
        if (items == null) {
            return
        }
        // The position is in range because getItemCount reads the same list.
        val bean = items!![position]
        if (bean == null) {
            return
        }
        val source = bean.getSource()
        val isEmpty = source == null || source.isEmpty()
        // An entry with a null or empty source and a non-empty create time is a date separator.
        // Only the date is shown and binding stops here. For example, source "" with a create time
        // shows the date, while a source such as "newTuneIn" hides it even if a create time is
        // present.
        if (isEmpty) {
            val created = bean.getCreateTime()
            val hasCreatedTime = created != null && !created.isEmpty()
            if (hasCreatedTime) {
                holder.getDate()?.setVisibility(View.VISIBLE)
                holder.getDate()?.setText(bean.getCreateTime())
                return
            }
        }
        // Reached by every non-separator row, so a recycled separator holder loses its visible
        // date.
        holder.getDate()?.setVisibility(View.GONE)

        // 编辑按钮
        if (editModeEnabled) {
            holder.getRemove()?.setVisibility(View.VISIBLE)
            // The remove listener is only attached in edit mode. Outside edit mode the button is
            // hidden, but any listener attached earlier stays on the view.
            holder.getRemove()?.setOnClickListener(PlayListClickListener(bean))
        } else {
            holder.getRemove()?.setVisibility(View.GONE)
        }

        // 标题
        holder.getTitle()?.setText(bean.getTrackName())
        // The title turns to the checked color while this entry is the one playing, and to the
        // main title color otherwise.
        val isPlaying = DeezerEntryConverter.isPlaying(
            bean.getSource(),
            bean.getTrackId(),
            bean.getTrackName(),
            DeezerEntryConverter.getContentKey(bean),
            bean.getHeaderType()
        )
        if (isPlaying) {
            holder.getTitle()?.setTextColor(AppContext.sResources.getColor(R.color.color_lpms_checked, AppContext.sContext.getTheme()))
        } else {
            holder.getTitle()?.setTextColor(AppContext.sResources.getColor(R.color.color_lpms_main_title, AppContext.sContext.getTheme()))
        }


        // Header type 3 shows the round icon. The square icon is made INVISIBLE so it keeps its
        // space, and `icon` is switched so the image loads below target the round view.
        val is_myFavorite = bean.getHeaderType()==3


        // 图标
        var icon = holder.getIcon()
        if (is_myFavorite) {
            holder.getIcon()?.setVisibility(View.INVISIBLE)
            holder.getIconCircle()?.setVisibility(View.VISIBLE)
            icon = holder.getIconCircle()
        } else {
            holder.getIcon()?.setVisibility(View.VISIBLE)
            holder.getIconCircle()?.setVisibility(View.GONE)
        }

        val headerType = bean.getHeaderType()
        val contentTypeNames = SearchSourceInfo.contentTypeNames
        // The subtitle is the type name for the header type. When the map has no entry for that
        // type, the localized "content_Collection" string is used.
        var description = contentTypeNames[headerType]
        if (description == null) {
            description = SkinUtils.getString("content_Collection")
        }
        holder.getSubtitle()?.setText(description)

        // Rows whose source account doesn't match get the unauthorized image, 40% alpha and a
        // disabled more button. The else branch puts alpha and enabled back because holders are
        // reused.
        if (!MusicServiceLogin.isSourceAccountMatch(bean)) {
            icon?.setImageResource(R.mipmap.pic_unauthorized)
            holder.getContainer()?.setAlpha(0.4f)
            holder.getMore()?.setEnabled(false)
        } else {
            if (icon != null) {
                val contentIcons = SearchSourceInfo.contentTypeIcons
                var headerIconResourceId = contentIcons[bean.getHeaderType()]
                if (headerIconResourceId == null) {
                    headerIconResourceId = R.mipmap.lpms_playlist_default
                }
                // Loads into whichever view `icon` now points to. The type's icon, or the playlist
                // default when the type has none, is both the placeholder and the error image.
                GlideMgtUtil.loadStringRes(
                    AppContext.sContext, icon,
                    bean.getTrackImage(),
                    ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                        .setCrossFade(true)
                        .setSkipMemoryCache(false)
                        .setAsBitmap(true)
                        .setPlaceHolderResId(headerIconResourceId)
                        .setErrorResId(headerIconResourceId)
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                        .build(),
                    null
                )
            }
            holder.getContainer()?.setAlpha(1f)
            holder.getMore()?.setEnabled(true)
        }

        val source_ = bean.getSource()
        val sourceLogos = SearchSourceInfo.titleLogos
        // -1 stands for a source with no logo, which hides the source icon.
        val sourceResourceId: Int = sourceLogos[source_] ?: -1
        if (sourceResourceId != -1) {
            holder.getSourceIcon()?.setVisibility(View.VISIBLE)
            holder.getSourceIcon()?.setImageResource(sourceResourceId)
        } else {
            holder.getSourceIcon()?.setVisibility(View.GONE)
        }

        // 整行点击
        holder.getContainer()?.setOnClickListener(ItemClickListener(bean, this, holder))

        // 右侧更多
        var type = DeezerEntryConverter.getMoreType(bean)
        // newTuneIn items never show the more button
        if ("newTuneIn".equals(bean.getSource(), ignoreCase = true)) {
            type = 0
        }

        // Clickable is reset first so a recycled holder only ends up clickable on the type 1 path.
        holder.getMore()?.setClickable(false)
        if (type == 1) {
            holder.getMore()?.setVisibility(View.VISIBLE)
            holder.getMore()?.setClickable(true)
            holder.getMore()?.setImageResource(R.drawable.select_lpms_item_more)
            holder.getMore()?.setOnClickListener(MoreClickListener(bean, this, holder))
        } else if (type == 2) {
            holder.getMore()?.setVisibility(View.VISIBLE)
            holder.getMore()?.setImageResource(R.drawable.lpms_icon_next_arrow)
        } else {
            holder.getMore()?.setVisibility(View.INVISIBLE)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentlyPlayedViewHolder {
        var view: View? = null
        // The parent is passed with attachToRoot false so the row gets the parent's layout params,
        // while RecyclerView attaches it itself.
        view = LayoutInflater.from(context ?: AppContext.sContext).inflate(R.layout.item_recently_played_normal, parent, false)
        return RecentlyPlayedViewHolder(view)
    }

    fun setItems(items: List<ContentBean?>?) {
        // Only the reference is kept. Later changes to the caller's list show up on the next bind.
        this.items = items
    }

    fun setEditMode(editMode: Boolean) {
        // Rows already on screen keep their remove button state until they are bound again.
        editModeEnabled = editMode
    }

    fun setListener(listener: ItemActionListener?) {
        this.listener = listener
    }

    /**
     * For pages that only open the clicked row; the more button then stays without a listener.
     */
    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.itemClickListener = listener
    }

    override fun getItemCount(): Int {
        // Null items count as an empty list.
        return if (items == null) 0 else items!!.size
    }

    /**
     * Looks each view up once per inflated row. A field is null when the layout has no view with
     * that id, and onBindViewHolder reaches every field through a safe call.
     */
    class RecentlyPlayedViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val date: TextView?
        private val remove: ImageView?
        private val container: View?
        private val icon: ImageView?
        private val iconCircle: ImageView?
        private val title: TextView?
        private val sourceIcon: ImageView?
        private val subtitle: TextView?
        private val more: ImageView?

        init {
            date = item.findViewById<TextView?>(R.id.item_recently_played_mix_date)
            remove = item.findViewById<ImageView?>(R.id.item_recently_played_remove_icon)
            container = item.findViewById<View?>(R.id.item_recently_played_container)
            icon = item.findViewById<ImageView?>(R.id.item_recently_played_icon)
            iconCircle = item.findViewById<ImageView?>(R.id.item_recently_played_icon_circle)
            title = item.findViewById<TextView?>(R.id.item_recently_played_title)
            sourceIcon = item.findViewById<ImageView?>(R.id.item_recently_played_source_icon)
            subtitle = item.findViewById<TextView?>(R.id.item_recently_played_subtitle)
            more = item.findViewById<ImageView?>(R.id.item_recently_played_more)
        }

        fun getDate(): TextView? {
            return date
        }

        fun getRemove(): ImageView? {
            return remove
        }

        fun getContainer(): View? {
            return container
        }

        fun getIcon(): ImageView? {
            return icon
        }

        fun getIconCircle(): ImageView? {
            return iconCircle
        }

        fun getTitle(): TextView? {
            return title
        }

        fun getSourceIcon(): ImageView? {
            return sourceIcon
        }

        fun getSubtitle(): TextView? {
            return subtitle
        }

        fun getMore(): ImageView? {
            return more
        }
    }

    /**
     * Row click only; clicks in edit mode are ignored as for ItemActionListener.
     */
    interface OnItemClickListener {
        fun onItemClick(bean: ContentBean?)
    }

    /**
     * 操作事件回调接口
     */
    interface ItemActionListener {
        /**
         * 点击item回调
         */
        fun onItemClick(bean: ContentBean?)

        /**
         * 点击more回调
         */
        fun onMoreClick(bean: ContentBean?)
    }
}
