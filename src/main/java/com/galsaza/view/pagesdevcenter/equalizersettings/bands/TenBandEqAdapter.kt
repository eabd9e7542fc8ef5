/*
 * Ten-band variant of the preset adapter that swaps in a different top layout. In any row whose
 * layout holds a nested list, it fills that list with the ten-band custom presets. That nested
 * list takes the same background style as the other row panels.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings.bands

import android.content.Context
import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.view.pagesdevcenter.equalizersettings.adapter.CustomEqAdapter
import com.galsaza.view.pagesdevcenter.equalizersettings.adapter.EqPresetAdapter
import com.galsaza.view.pagesdevcenter.equalizersettings.model.EQType

class TenBandEqAdapter(context: Context) : EqPresetAdapter(context) {
    override fun getLayoutId(viewType: Int): Int {
        return if (viewType == topViewType) {
            R.layout.item_neweq_top_v2_view
        } else {
            super.getLayoutId(viewType)
        }
    }

    /**
     * A new layout manager and adapter are built on every bind, copying currentPreset, switchOn,
     * listener and locked, so the nested list reflects this adapter's state at bind time. Rows
     * without rv_custom_eq are skipped.
     */
    override fun bindExtras(context: Context, holder: EqItemViewHolder, position: Int) {
        val customEqList = holder.customEqList
        if (customEqList != null) {
            customEqList.layoutManager = LinearLayoutManager(context)
            val customEqAdapter = CustomEqAdapter(context)
            customEqAdapter.setPresets(EqHelper.getCustoms(EQType._10band) as ArrayList<String>?, currentPreset)
            customEqAdapter.switchOn = switchOn
            customEqAdapter.listener = listener
            customEqAdapter.locked = locked
            customEqList.adapter = customEqAdapter
        }
    }

    override fun applyExtraStyle(holder: EqItemViewHolder) {
        holder.customEqList?.background = SkinUtils.getDrawable(
            "bg_ticket_item",
            SkinUtils.getAlphaColor(0.16f, Color.parseColor("#747480")),
        )
    }
}
