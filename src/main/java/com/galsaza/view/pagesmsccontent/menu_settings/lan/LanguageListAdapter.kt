/*
 * Binds each SettingAppLanItem to a row with its display name and a selected or unselected icon,
 * and forwards row taps to one listener. The adapter does not track selection itself: it reads
 * bSelected from the items, and the listener's owner changes those flags and asks for a redraw.
 */
package com.galsaza.view.pagesmsccontent.menu_settings.lan

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.lan.LocaleLan
import config.ThemeColors

class LanguageListAdapter(
    private val context: Context,
) : RecyclerView.Adapter<LanguageListAdapter.LanguageViewHolder>() {

    private var items: List<SettingAppLanItem> = ArrayList()
    private var listener: OnItemClickListener2? = null

    /**
     * Only stores the list and sends no notify, so the caller must trigger a redraw, as
     * updateSelection does.
     */
    fun setItems(items: List<SettingAppLanItem>) {
        this.items = items
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_app_setting_language, null)
        return LanguageViewHolder(view)
    }

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        val item = items[position]
        holder.label?.apply {
            text = LocaleLan.getDisplayName(item.value)
            setTextColor(ThemeColors.sectionColor)
        }
        holder.selectedIcon?.apply {
            val colors: ColorStateList
            // The selected row uses the selected shape tinted with sliderColor for both states,
            // and other rows use the unselected shape tinted with sectionColor.
            if (item.bSelected) {
                setImageDrawable(SkinUtils.getSkinDrawable("shape_security_selected"))
                colors = SkinUtils.createTintColorList(
                    ThemeColors.sliderColor,
                    ThemeColors.sliderColor,
                )
            } else {
                setImageDrawable(SkinUtils.getSkinDrawable("shape_security_unselected"))
                colors = SkinUtils.createTintColorList(
                    ThemeColors.sectionColor,
                    ThemeColors.sectionColor,
                )
            }
            imageTintList = colors

        }
        // The position captured here is the one at bind time, and a tap does nothing until
        // setListener has been called.
        holder.view?.setOnClickListener {
            listener?.onItemClick(position, item)
        }
    }

    override fun getItemCount(): Int = items.size

    fun setListener(listener: OnItemClickListener2) {
        this.listener = listener
    }

    /**
     * Both views are looked up by id once, when the holder is created, and are null if the row
     * layout lacks those ids.
     */
    class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view: View? = itemView
        val label: TextView? = itemView.findViewById(R.id.tv_label)
        val selectedIcon: ImageView? = itemView.findViewById(R.id.iv_selected)
    }

    interface OnItemClickListener2 {
        fun onItemClick(position: Int, item: SettingAppLanItem?)
    }
}
