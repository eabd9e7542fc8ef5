/*
 * Binds a list of custom EQ preset names on top of EqPresetAdapter. A check mark appears beside
 * the current preset only while switchOn is set, and row and "more" taps go to the inherited
 * listener unless the adapter is locked.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings.adapter

import android.content.Context
import android.view.View
import com.skin.SkinUtils
import com.vifa.home.R
import config.ThemeColors

class CustomEqAdapter (context: Context) : EqPresetAdapter(context) {

    override fun bindExtras(
        context: Context,
        holder: EqItemViewHolder,
        position: Int
    ) {
        val s = getItemAt(position)
        holder.customCheckView?.visibility = if (switchOn && currentPreset == s) View.VISIBLE else View.GONE
        // The divider is hidden on the last row only.
        holder.splitView?.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
        holder.customLabel?.setText(s)
        holder.customLayout?.setOnClickListener(View.OnClickListener {
            if (locked || listener == null) return@OnClickListener
            listener!!.onCustomSelected(s)
        })
        holder.splitView?.setBackgroundColor(SkinUtils.withAlpha(0.08f,ThemeColors.sectionColor))
        holder.customMoreLayout?.setOnClickListener(View.OnClickListener {
            if (locked || listener == null) return@OnClickListener
            listener!!.onBandChanged(s, position)
        })
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_neweq_custom_item_v2_view
    }
    override fun selectPreset(text: String) {
        currentPreset = text
    }
    /**
     * A null list leaves both items and currentPreset unchanged.
     */
    override fun setPresets(items: ArrayList<String>?, current: String) {
        if (items == null) return
        this.items?.clear()
        this.items?.addAll(items)
        currentPreset = current
    }

    /**
     * Unlike setPresets, this leaves the current preset as it was.
     */
    fun setItems(list: ArrayList<String>?) {
        if (list != null) {
            items?.clear()
            items?.addAll(list)
        }
    }

    override fun applyExtraStyle(holder: EqItemViewHolder) {
        holder.customLayout?.setBackground(null)
    }
}
