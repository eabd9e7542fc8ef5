/*
 * Shows a mixed list of headers, devices and virtual folders. Each row's layout is chosen by the
 * item's getItemType value, and the binding is handed to the item itself.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.vifa.home.R;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.item.HomeMusicShareItem;

public class HomeMusicShareAdapter extends BaseMultiItemQuickAdapter<HomeMusicShareItem, BaseViewHolder> {

    public HomeMusicShareAdapter() {
        initItemTypes();
    }

    // 0: 标题, 1: 设备, 2: 虚拟文件夹
    private void initItemTypes() {
        addItemType(0, R.layout.item_home_music_share_header);
        addItemType(1, R.layout.item_home_music_share_device);
        addItemType(2, R.layout.item_home_music_share_virtual_folder);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeMusicShareItem realItem) {
        // Hands the item its own data, so each item subclass binds its layout's views with its
        // typed payload.
        realItem.convert(helper, realItem.getData());
    }
}
