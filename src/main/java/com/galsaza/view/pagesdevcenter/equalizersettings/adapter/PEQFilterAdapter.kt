/*
 * Lists the filter type names from filterTypes and colours the one equal to currentMode with the
 * accent colour, the rest with the section colour.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.vifa.home.R
import config.ThemeColors

class PEQFilterAdapter(private val currentMode:String):BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_peq_filter,filterTypes) {
    override fun convert(holder: BaseViewHolder, item: String) {
        val tvName = holder.getView<TextView>(R.id.tv_name)
        tvName.text = item
        if(item == currentMode){
            tvName.setTextColor(ThemeColors.accentColor)
        }else{
            tvName.setTextColor(ThemeColors.sectionColor)
        }
    }
}
