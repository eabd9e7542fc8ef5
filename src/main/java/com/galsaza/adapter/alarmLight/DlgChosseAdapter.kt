/*
 * Feeds a BaseQuickAdapter a fixed list of two choices, built once in init and handed over with
 * setList. convert only writes each item's title into tv_title and colors it with the theme's
 * section color.
 */
package com.galsaza.adapter.alarmLight

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.app.WAApplication
import com.galsaza.model.alarmlight.DlgChooseitem

class DlgChosseAdapter : BaseQuickAdapter<DlgChooseitem, BaseViewHolder>(R.layout.item_dlg_choose, mutableListOf()){

    init {

        // The alarm entry is always first and the bedtime entry second, so list position stays the
        // same across devices.
        val list = mutableListOf<DlgChooseitem>(DlgChooseitem(SkinUtils.getString("Alarm_alarm"),"Alarm"))
        val dev = WAApplication.instance.currentDevice
       //加一个bedtime
        list.add(DlgChooseitem(SkinUtils.getString("sleep_routine"),"BedtimeRoutine"))

        setList(list)
    }

    override fun convert(holder: BaseViewHolder, item: DlgChooseitem) {
        val tv = holder.getView<TextView>(R.id.tv_title)
        tv.text = item.title
        tv.setTextColor(config.ThemeColors.sectionColor)
    }
}
