/*
 * Renders a flat list of ContentSettingItem entries as two kinds of RecyclerView rows: section
 * headers for items whose item_type is NONE, and setting rows for every other type.
 * getItemViewType picks the kind, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it from the item at that position. On setting rows, strBGName chooses
 * which corners of the tinted background are rounded and whether the divider shows, so consecutive
 * rows draw as one grouped card. Taps on a setting row go to the registered
 * OnContentSettingClickListener with the position and item, and header rows get no click handler.
 */
package com.galsaza.view.pagesmsccontent.chromecast

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.app.WAApplication
import com.galsaza.utils.ViewUtils2
import com.galsaza.view.pagesmsccontent.menu_settings.ContentSettingItem
import com.galsaza.view.pagesmsccontent.menu_settings.SETTING_ITEM_TYPE
import config.ThemeColors

class ContentSettingAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes shared by getItemViewType and onCreateViewHolder, so both must keep the same
     * mapping: 0 for headers, 1 for setting rows.
     */
    private val contentViewType = 1
    private val groupViewType = 0

    /**
     * Starts empty, so getItemCount returns 0 until setItems is called.
     */
    private var items: List<ContentSettingItem> = ArrayList()

    private var listener: OnContentSettingClickListener? = null

    /**
     * Only swaps the list reference and makes no notify call, so rows already on screen keep their
     * old data until the adapter is notified.
     */
    fun setItems(items: List<ContentSettingItem>) {
        this.items = items
    }

    /**
     * Null clears the callback; click handlers read this field when the tap happens, so a later
     * change applies to rows that are already bound.
     */
    fun setListener(listener: OnContentSettingClickListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Only NONE maps to a header (0); every other type, including OPTION_2, maps to a setting row
     * (1).
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return if (item.item_type == SETTING_ITEM_TYPE.NONE) groupViewType else contentViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is GroupViewHolder -> {
                // Section color at 55% opacity makes headers dimmer than setting-row titles, which
                // are drawn at full opacity.
                holder.getTitleView()?.apply {
                    text = item.title
                    setTextColor(ThemeColors.sectionColor)
                    alpha = 0.55f
                }
            }
            is ContentViewHolder -> {
                // strBGName: "-1" top of a group, "0" middle, "1" bottom, "2" single item
                holder.getBodyLayout()?.apply {
                    // A new drawable is built on each bind, and each branch also sets the divider.
                    // For a group tagged "-1", "0", "1", the rows get a rounded top, square
                    // corners, then a rounded bottom, with dividers under the first two rows only.
                    // Any unknown value leaves no background and hides the divider.
                    background = if (TextUtils.equals(item.strBGName, "-1")) {
                        holder.getDividerView()?.apply {
                            visibility = View.VISIBLE
                        }
                        createTopRoundedBackground()
                    } else if (TextUtils.equals(item.strBGName, "0")) {
                        holder.getDividerView()?.apply {
                            visibility = View.VISIBLE
                        }
                        createRoundedNoneBackground()
                    } else if (TextUtils.equals(item.strBGName, "1")) {
                        holder.getDividerView()?.apply {
                            visibility = View.GONE
                        }
                        createBottomRoundedBackground()
                    } else if (TextUtils.equals(item.strBGName, "2")) {
                        holder.getDividerView()?.apply {
                            visibility = View.GONE
                        }
                        createFullRoundedBackground()
                    } else {
                        holder.getDividerView()?.apply {
                            visibility = View.GONE
                        }
                        null
                    }
                }
                // The divider is tinted with the section color at 8% alpha, and its visibility
                // follows the same strBGName rule: shown for "-1" and "0", hidden for every other
                // value.
                holder.getDividerView()?.apply {
                    setBackgroundColor(ThemeColors.sectionColor)
                    alpha = 0.08f
                    if (TextUtils.equals(item.strBGName, "-1")) {
                        visibility = View.VISIBLE
                    } else if (TextUtils.equals(item.strBGName, "0")) {
                        visibility = View.VISIBLE
                    } else if (TextUtils.equals(item.strBGName, "1")) {
                        visibility = View.GONE
                    } else if (TextUtils.equals(item.strBGName, "2")) {
                        visibility = View.GONE
                    } else {
                        visibility = View.GONE
                    }
                }
                holder.getTitleView()?.apply {
                    text = item.title
                    setTextColor(ThemeColors.sectionColor)
                    alpha = 1f
                }
                // The status text shows only when bShowSubDesc is set. Both branches assign the
                // compound drawables, so a recycled row never keeps the previous item's arrow.
                holder.getStatusView()?.apply {
                    text = item.sub_desc
                    visibility = if (item.bShowSubDesc) View.VISIBLE else View.GONE
                    if (item.item_type === SETTING_ITEM_TYPE.OPTION_2) {
                        setTextColor(ThemeColors.sliderColor)
                        setCompoundDrawables(null, null, null, null)
                    } else {
                        setTextColor(ThemeColors.secondaryTextColor)
                        var drawable = SkinUtils.getDrawable("global_next_highlighted")
                        // setCompoundDrawables draws a drawable only inside its bounds, so they
                        // are set to its minimum size first; a null drawable skips this step and
                        // the end slot stays empty.
                        drawable?.setBounds(
                            0,
                            0,
                            drawable.minimumWidth,
                            drawable.minimumHeight
                        )
                        setCompoundDrawables(null, null, drawable, null)
                    }
                }
                // Visibility comes from bvisibleMore. OPTION_2 rows clear the image, and other
                // rows use icon_more_name when it is non-empty, falling back to the default arrow.
                holder.getMoreIconView()?.apply {
                    visibility = if (item.bvisibleMore) View.VISIBLE else View.GONE
                    if (item.item_type === SETTING_ITEM_TYPE.OPTION_2) {
                        setImageDrawable(null)
                    } else {
                        var drawable = SkinUtils.getDrawable("global_next_highlighted")
                        if (!TextUtils.isEmpty(item.icon_more_name)) {
                            drawable = SkinUtils.getDrawable(item.icon_more_name)
                        }
                        drawable?.setBounds(
                            0,
                            0,
                            drawable.minimumWidth,
                            drawable.minimumHeight
                        )
                        setImageDrawable(drawable)
                    }
                }
                ViewUtils2.refreshSkin(holder.getBodyLayout())
                holder.getBodyLayout()?.apply {
                    // A new handler is attached on every bind and captures this bind's position
                    // and item.
                    setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            listener?.onItemClick(position, item)
                        }

                    })
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Only viewType 0 inflates the header layout; any other value gets the setting-row layout.
        return if (viewType == groupViewType) {
            GroupViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chromecast_manager_group, parent, false)
            )
        } else {
            ContentViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chromecast_manager_content, parent, false)
            )
        }
    }

    /**
     * Looks up the title once when the holder is created; the view is null if the layout has no
     * tv_title, and binding then skips it.
     */
    class GroupViewHolder(contentView: View) : RecyclerView.ViewHolder(contentView) {
        private val contentView: View = contentView
        private val titleView: TextView? = itemView.findViewById(R.id.tv_title)

        fun getTitleView(): TextView? {
            return titleView
        }
    }

    /**
     * Every child lookup is nullable, and each use in onBindViewHolder goes through a safe call,
     * so a missing id only skips that part of the row.
     */
    class ContentViewHolder(contentView: View) : RecyclerView.ViewHolder(contentView) {
        private val contentView: View = contentView
        private val bodyLayout: RelativeLayout? = itemView.findViewById(R.id.body_layout)
        private val titleView: TextView? = itemView.findViewById(R.id.tv_title)
        private val statusView: TextView? = itemView.findViewById(R.id.tv_status)
        private val dividerView: View? = itemView.findViewById(R.id.vline)
        private val moreIconView: ImageView? = itemView.findViewById(R.id.iv_more)

        fun getBodyLayout(): RelativeLayout? {
            return bodyLayout
        }

        fun getMoreIconView(): ImageView? {
            return moreIconView
        }

        fun getStatusView(): TextView? {
            return statusView
        }

        fun getTitleView(): TextView? {
            return titleView
        }

        fun getDividerView(): View? {
            return dividerView
        }
    }


    /**
     * Square-cornered fill for middle rows. All four builders fill with the section color at 4%
     * alpha. The 8-value radii array holds x/y pairs for the top-left, top-right, bottom-right and
     * bottom-left corners, and here all are 0.
     */
    private fun createRoundedNoneBackground(): GradientDrawable {
        val gd = GradientDrawable()
        gd.shape = GradientDrawable.RECTANGLE
        gd.setColor(SkinUtils.getColorWithAlpha(0.04f, ThemeColors.sectionColor))
        val radii = FloatArray(8)
        radii[0] = 0f
        radii[1] = 0f
        radii[2] = 0f
        radii[3] = 0f
        radii[4] = 0f
        radii[5] = 0f
        radii[6] = 0f
        radii[7] = 0f
        gd.cornerRadii = radii
        return gd
    }

    /**
     * Rounds only the bottom-right and bottom-left corners (indices 4–7) by the width_10
     * dimension, so the row closes the bottom of a group.
     */
    private fun createBottomRoundedBackground(): GradientDrawable {
        val gd = GradientDrawable()
        gd.shape = GradientDrawable.RECTANGLE
        gd.setColor(SkinUtils.getColorWithAlpha(0.04f, ThemeColors.sectionColor))
        val borderRadius =
            WAApplication.appResources.getDimension(R.dimen.width_10)
        val radii = FloatArray(8)
        radii[0] = 0f
        radii[1] = 0f
        radii[2] = 0f
        radii[3] = 0f
        radii[4] = borderRadius
        radii[5] = borderRadius
        radii[6] = borderRadius
        radii[7] = borderRadius
        gd.cornerRadii = radii
        return gd
    }


    /**
     * Rounds only the top-left and top-right corners (indices 0–3), so the row opens a group.
     */
    private fun createTopRoundedBackground(): GradientDrawable {
        val gd = GradientDrawable()
        gd.shape = GradientDrawable.RECTANGLE
        gd.setColor(SkinUtils.getColorWithAlpha(0.04f, ThemeColors.sectionColor))
        val borderRadius =
            WAApplication.appResources.getDimension(R.dimen.width_10)
        val radii = FloatArray(8)
        radii[0] = borderRadius
        radii[1] = borderRadius
        radii[2] = borderRadius
        radii[3] = borderRadius
        radii[4] = 0f
        radii[5] = 0f
        radii[6] = 0f
        radii[7] = 0f
        gd.cornerRadii = radii
        return gd
    }

    /**
     * cornerRadius applies one radius to all four corners, for a group of one row.
     */
    private fun createFullRoundedBackground(): GradientDrawable {
        val gd = GradientDrawable()
        gd.shape = GradientDrawable.RECTANGLE
        gd.setColor(SkinUtils.getColorWithAlpha(0.04f, ThemeColors.sectionColor))
        val borderRadius =
            WAApplication.appResources.getDimension(R.dimen.width_10)
        gd.cornerRadius = borderRadius
        return gd
    }


    /**
     * Receives the adapter position and the item of the setting row that was tapped.
     */
    interface OnContentSettingClickListener {
        fun onItemClick(position: Int, item: ContentSettingItem)
    }

}
