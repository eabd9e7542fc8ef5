/*
 * Shows each device in a firmware update list with its name. When the device has update info, its
 * state picks what else appears: status text, progress bar and percentage, a retry button with
 * tips, or a check mark. Theme colors are applied once per view holder when it is created. convert
 * rewrites every visibility and text on each bind because holders are reused.
 */
package com.galsaza.view.pagesdevconfig.devicesForceOTA.adapter

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.widget.ImageView
import android.widget.ProgressBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.skin.SkinResourcesUtils
import com.vifa.home.R
import com.galsaza.model.DeviceItem
import config.ThemeColors

@SuppressLint("DefaultLocale")
class UpdateDeviceAdapter(data: MutableList<DeviceItem>) :BaseQuickAdapter<DeviceItem, BaseViewHolder>(
    R.layout.force_update_item,data){

    private val updatingText:String by lazy { SkinResourcesUtils.getString("force_ota_updating") }

    private val failText: String by lazy { SkinResourcesUtils.getString("force_ota_try_again") }

    override fun convert(holder: BaseViewHolder, item: DeviceItem) {
        // A device whose updateInfo is null shows only its name.
        holder.setText(R.id.device_name,item.Name)
        // Every status view is hidden explicitly so nothing from the row this holder showed before
        // stays visible.
        if (item.updateInfo == null) {
            holder.setVisible(R.id.update_item_checked,false)
                .setVisible(R.id.update_status,false)
                .setVisible(R.id.update_progressbar,false)
                .setVisible(R.id.tv_update_progress,false)
                .setGone(R.id.update_retry,true)
                .setGone(R.id.update_retry_tips,true)
        }
        item.updateInfo?.let { updateInfo ->
            val progress=updateInfo.progress
            val state=updateInfo.state
            // state 1: update in progress
            val visible= state == 1
            holder.setText(R.id.tv_update_progress,"$progress%")
                .setText(R.id.update_retry,failText)
                .setText(R.id.update_status,updatingText)
                .setVisible(R.id.update_item_checked,state == 4)
                .setGone(R.id.update_retry,state != 3)
                .setGone(R.id.update_retry_tips,state != 3)
            holder.setVisible(R.id.update_status,visible)
                .setVisible(R.id.update_progressbar,visible)
                .setVisible(R.id.tv_update_progress,visible)
            // The bar gets the same number the text shows, so a progress of 40 gives "40%" and a
            // bar progress of 40.
            holder.getView<ProgressBar>(R.id.update_progressbar).progress=progress
        }
    }

    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        super.onItemViewHolderCreated(viewHolder, viewType)
        // Colors depend only on the theme and not on the item, so they are set once per holder
        // instead of on every bind.
        viewHolder.setTextColor(R.id.device_name,ThemeColors.sectionColor)
            .setTextColor(R.id.update_status,ThemeColors.secondaryTextColor)
            .setTextColor(R.id.tv_update_progress,ThemeColors.secondaryTextColor)
        viewHolder.getView<ImageView>(R.id.update_item_checked)
            .setColorFilter( ThemeColors.accentColor)
        viewHolder.getView<ProgressBar>(R.id.update_progressbar)
            .progressTintList=ColorStateList.valueOf(ThemeColors.accentColor)
    }
}
