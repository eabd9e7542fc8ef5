/*
 * Shows a list of ExploreAudioItem rows from a single layout, each with a title, an icon tinted
 * with the slider color and a divider. The list may be null, and then getItemCount reports zero.
 * Taps report the item and its position to the listener passed to setListener.
 */
package com.galsaza.view.pagesmsccontent.chromecast

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.skin.SkinUtils
import com.vifa.home.R
import config.ThemeColors

class ExploreAudioAdapter(private val context: Context) :
    RecyclerView.Adapter<ExploreAudioAdapter.ExploreViewHolder>() {

    /**
     * Null and empty both give zero rows.
     */
    private var items: ArrayList<ExploreAudioItem>? = ArrayList()

    private var listener: OnExploreItemClickListener? = null

    /**
     * Stores the reference without notifying, so the caller must refresh the adapter.
     */
    fun setItems(items: ArrayList<ExploreAudioItem>?) {
        this.items = items
    }

    fun setListener(listener: OnExploreItemClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        // A null list counts as 0 rows, and a list of 3 counts as 3.
        return if (items == null) 0 else items!!.size
    }

    override fun onBindViewHolder(holder: ExploreViewHolder, position: Int) {
        // Null only when the list is null; the title and icon then get null inputs.
        val item = items?.get(position)
        holder.getTitleView()?.apply {
            text = item?.title
            setTextColor(ThemeColors.sectionColor)
        }
        holder.getIconView()?.apply {
            setImageDrawable(SkinUtils.getTintedDrawable(item?.icon_more, ThemeColors.sliderColor))
        }
        holder.getRootView()?.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    listener?.onItemClick(item, position)
                }
            })
        }
        // The last row has no divider line below it
        holder.getDividerView()?.apply {
            // With 4 rows, itemCount - 1 is 3, so positions 0–2 show a divider and position 3
            // hides it.
            visibility = if (position >= itemCount - 1) View.GONE else View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExploreViewHolder {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return ExploreViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_chromecast_explore_audio, parent, false)
        )
    }

    class ExploreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rootView: View? = itemView
        private val titleView: TextView? = itemView.findViewById(R.id.tv_title)
        private val iconView: ImageView? = itemView.findViewById(R.id.iv_link)
        private val dividerView: View? = itemView.findViewById(R.id.vline)

        fun getIconView(): ImageView? {
            return iconView
        }

        fun getTitleView(): TextView? {
            return titleView
        }

        fun getRootView(): View? {
            return rootView
        }

        fun getDividerView(): View? {
            return dividerView
        }
    }

    interface OnExploreItemClickListener {
        fun onItemClick(item: ExploreAudioItem?, pos: Int)
    }

}
