/*
 * Wraps a VirtualFolderItem as a row of type 2 and binds its title and icon resource. Two
 * factories build the payload: create makes a plain folder, and createSharedFolder makes a
 * SharedFolderItem carrying a SharedFolder. Both render the same way, because convert reads only
 * the title and icon.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.item;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.vifa.home.R;
import com.galsaza.view.pagesmsccontent.mymusic.samba.data.model.SharedFolder;

public class HomeMusicShareVirtualFolderItem extends HomeMusicShareItem<VirtualFolderItem> {

    public HomeMusicShareVirtualFolderItem(VirtualFolderItem item) {
        super(item);
    }

    public static HomeMusicShareVirtualFolderItem create(int iconResId, String title) {
        return new HomeMusicShareVirtualFolderItem(new VirtualFolderItem(iconResId, title));
    }

    public static HomeMusicShareVirtualFolderItem createSharedFolder(int iconResId, String title, SharedFolder sharedFolder) {
        // The row's payload is typed as VirtualFolderItem, so code that needs the SharedFolder
        // must check and cast it before calling getFolder.
        return new HomeMusicShareVirtualFolderItem(new SharedFolderItem(iconResId, title, sharedFolder));
    }

    @Override
    public void convert(BaseViewHolder helper, VirtualFolderItem item) {
        helper.setText(R.id.title, item.getTitle());
        helper.setImageResource(R.id.icon, item.getIconResId());
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
