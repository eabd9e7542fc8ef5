/*
 * Lists shared folders and shows each one's full backslash path, such as \\NAS\Music, in the
 * folderPath view.
 */
package com.galsaza.view.pagesmsccontent.mymusic.samba.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.vifa.home.R
import com.galsaza.view.pagesmsccontent.mymusic.samba.data.model.SharedFolder

/**
 * 共享文件夹Adapter
 */
class SharedFolderListAdapter(): BaseQuickAdapter<SharedFolder, BaseViewHolder>(R.layout.item_nas_smb_folder_list) {

    /**
     * ## 显示共享文件夹全称
     */
    override fun convert(holder: BaseViewHolder, item: SharedFolder) {
        holder.setText(R.id.folderPath, item.fullPath)
    }
}
